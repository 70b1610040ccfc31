/*
 * Fetches marker data for a target from the server and builds full image URLs. loadFishingShowData
 * first sends a statistics GET request whose reply is discarded. It then parses the top-screen
 * JSON and turns each entry's Marker object into a Marker.
 */
package ivc.merida.util;

import android.content.Context;

import com.welsavex.lib.network.util.HttpUtils;
import com.welsavex.lib.util.Log;

import ivc.merida.common.Def;
import ivc.merida.data.Marker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeridaManager {

	public static ArrayList<Marker> loadFishingShowData(Context context,String target_id,String country) {
		ArrayList<Marker> list = null;
		try {
			list = new ArrayList<Marker>();
			// Only the request is made; its response is not read.
			HttpUtils.executeHttpGETMethod(String.format(Def.URL_STATISTIC,target_id,country));
			String data = HttpUtils.executeHttpGETMethod(Def.URL_TOP_SCREEN + target_id);
			Log.e("jsonObject","json ="+data);

			JSONObject jsonObject = new JSONObject(data);

       
			// A reply without a Markers array yields an empty list rather than null.
			if(jsonObject.has("Markers")){
                JSONArray arrays = jsonObject.getJSONArray("Markers");

                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject coObject = arrays.getJSONObject(i);
                    if (coObject.has("Marker")) {
                        // A single malformed marker is logged and skipped so the rest still load.
                        try {
                            Marker marker = new Marker(coObject.getJSONObject("Marker"));
                            list.add(marker);
                        } catch (Exception e) {
                            Log.printStackTrace(e);
                        }
                    }
                }
            }

		} catch (Exception e) {
			Log.d("FishingShowManager", e.getMessage());
			// Any network or parse failure returns null, so callers must tell null (failed) from
			// empty (no markers).
			list = null;
		}

		return list;
	}



	public static String getImageUrl(String imageShortUrl) {
		String result = Def.API_MAIN_URL+imageShortUrl;
		// A short URL starting with "./" is joined with "/" instead, e.g. "./img/a.png" gives the
		// base plus "/img/a.png".
		if ( result.contains(Def.API_MAIN_URL + "./") ){
			result = result.replace(Def.API_MAIN_URL + "./", Def.API_MAIN_URL + "/");
		}
		return result;
	}
}
