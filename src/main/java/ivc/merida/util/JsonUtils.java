package ivc.merida.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();


    /**
     * method for changing from string to json object
     * @param jsonString
     * @return
     */
    public static JSONObject toJson(String jsonString)
            throws JSONException {
        // Blank or whitespace-only input throws, and null input throws NullPointerException.
        if(jsonString.trim().equals("")){
            throw new JSONException("string is empty");
        }

        // create json object from string
        JSONObject jsobject = null;
        // Malformed JSON is logged and thrown on to the caller.
        try {
            jsobject = new JSONObject(jsonString);
        } catch (JSONException e) {
            android.util.Log.e(TAG, "-toJson- ", e);
            throw e;
        }
        return jsobject;
    }

}
