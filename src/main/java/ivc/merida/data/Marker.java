/*
 * Holds one marker record as ten public string fields that can be filled from a server JSON object
 * or passed between Android components as a Parcelable. The Parcel constructor must read the
 * fields in exactly the order writeToParcel writes them, and CREATOR is what Android calls to
 * rebuild an instance from a Parcel.
 */
package ivc.merida.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Marker implements Parcelable {

	public String markerid;
	public String userid;
	public String targetid;
	public String markername;
	public String status;
	public String modified_date;
	public String targetpath;
	public String contentpath;
	public String added_date;
	public String type_id;

	/**
	 * Leaves every field null.
	 */
	public Marker() {

	}

	/**
	 * All ten fields are strings, so reading them in a different order than writeToParcel would
	 * place values in the wrong fields without any error.
	 */
	public Marker(Parcel in) {
		markerid = in.readString();
		userid = in.readString();
		targetid = in.readString();
		markername = in.readString();
		status = in.readString();
		modified_date = in.readString();
		targetpath = in.readString();
		contentpath = in.readString();
		added_date = in.readString();
		type_id = in.readString();
	}

	/**
	 * Each key is optional: a missing key leaves its field null instead of raising JSONException.
	 */
	public Marker(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("markerid"))
			markerid = jsonObject.getString("markerid");

		if (jsonObject.has("userid"))
			userid = jsonObject.getString("userid");

		if (jsonObject.has("targetid"))
			targetid = jsonObject.getString("targetid");

		if (jsonObject.has("markername"))
			markername = jsonObject.getString("markername");

		if (jsonObject.has("status"))
			status = jsonObject.getString("status");

		if (jsonObject.has("modified_date"))
			modified_date = jsonObject.getString("modified_date");

		if (jsonObject.has("targetpath"))
			targetpath = jsonObject.getString("targetpath");

		if (jsonObject.has("contentpath"))
			contentpath = jsonObject.getString("contentpath");

		if (jsonObject.has("added_date"))
			added_date = jsonObject.getString("added_date");

		if (jsonObject.has("type_id"))
			type_id = jsonObject.getString("type_id");
	}

	@Override
	public int describeContents() {
		// Nothing special, such as a file descriptor, is written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(markerid);
		dest.writeString(userid);
		dest.writeString(targetid);
		dest.writeString(markername);
		dest.writeString(status);
		dest.writeString(modified_date);
		dest.writeString(targetpath);
		dest.writeString(contentpath);
		dest.writeString(added_date);
		dest.writeString(type_id);
	}

	/**
	 * The Parcelable contract needs this static field; newArray lets Android allocate typed arrays
	 * of markers.
	 */
	public static final Parcelable.Creator<Marker> CREATOR = new Parcelable.Creator<Marker>() {
		public Marker[] newArray(int size) {
			return new Marker[size];
		}

		public Marker createFromParcel(Parcel source) {
			return new Marker(source);
		}
	};

}
