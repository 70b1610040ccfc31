package ivc.merida.server;

import ivc.merida.common.Def;
import ivc.merida.data.DataItem;
import ivc.merida.data.LocationItem;
import ivc.merida.util.JsonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class Receive {
	// For getting response from the server
	private BufferedReader mReader;

	/**
	 * Gets the location type list from the server.
	 *
	 * @return String[]: the response string list.
	 */
	public String[] getLocationTypeList() {
	  // Stays null when the request, the read or the trim throws, so callers must check for null
	  // before using the list.
	  String[] locationTypeList = null;

		try {
			// Pass URL for request get location type list from server.
			URL url = new URL(Def.URL_LOCATION_TYPES);

			// Request information to the server URL.
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(20000);
			connection.setDoInput(true);

			// Get response input stream from the server.
			InputStream input = connection.getInputStream();

			// For reading response from the server.
			mReader = new BufferedReader(new InputStreamReader(input));
			StringBuffer sb = new StringBuffer();

			// Get each line response from the reader and append to StringBuffer.
			String line = null;
			while ((line = mReader.readLine()) != null) {
				sb.append(line);
				// Line breaks are replaced by '\r' so the trim below can count exactly one
				// trailing character after the closing bracket.
				sb.append('\r');
			}
			// Strip the enclosing brackets and the trailing line break.
			String string = sb.substring(1, sb.length() - 2);

			// Split the response into the string list and remove the quotes.
			locationTypeList = string.split(",");
			// The split is a plain comma split, so a quoted value that itself contains a comma
			// becomes two entries. Only double quotes are removed here, and surrounding spaces are
			// kept.
			for (int i = 0; i < locationTypeList.length; i++) {
				locationTypeList[i] = locationTypeList[i].replace("\"", "");
			}

			// close input stream and return data response.
			input.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failure part-way through skips the close call on the input stream.
		return locationTypeList;
	}

	/**
	 * Gets the location list from the server.
	 *
	 * @return String[]: the response string list.
	 */
	public String[] getLocationStringList() {
		// Stays null on any exception, in the same way as the location type list.
		String[] locationList = null;

		try {
			// Pass URL for request get location list from server.
			URL url = new URL(Def.URL_LOCATION_LIST);

			// Request information to the server URL.
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(20000);
			connection.setDoInput(true);

			// Get response input stream from the server.
			InputStream input = connection.getInputStream();

			// For reading response from the server.
			mReader = new BufferedReader(new InputStreamReader(input));
			StringBuffer sb = new StringBuffer();

			// Get each line response from the reader and append to StringBuffer.
			String line = null;
			while ((line = mReader.readLine()) != null) {
				sb.append(line);
				sb.append('\r');
			}

			// Strip the enclosing brackets and the trailing line break.
			String string = sb.substring(1, sb.length() - 2);

			// Split the response into the string list and remove the quotes.
			locationList = string.split(",");
			for (int i = 0; i < locationList.length; i++) {
				locationList[i] = locationList[i].replace("\"", "");
			}

			// close input stream and return data response.
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return locationList;
	}

	/**
	 * Decodes an information JSON string into a DataItem.
	 *
	 * @param jsonString the JSON string, may be null
	 * @return the decoded item, or null if jsonString is null
	 */
	public DataItem decodeInformationData(String jsonString) {
	  if (jsonString == null) {
	    return null;
	  }

		// The item is created before parsing, so malformed JSON or a missing "information" key
		// still returns an empty DataItem, never null.
		DataItem dataItem = new DataItem();
		try {
			// Pass jsonString to JSONObject.
			JSONObject json = JsonUtils.toJson(jsonString);

			// Check jsonObject data and retrieve
			if (json.has("information")) {
				JSONObject information = json.getJSONObject("information");
				if (information.has("id")) {
					// The sample data sends "id" as a quoted string such as "1". getInt converts
					// it, and a non-numeric id throws, which leaves the fields after it unset.
					dataItem.setId(information.getInt("id"));
				}
				if (information.has("title")) {
					dataItem.setTitle(information.getString("title"));
				}
				if (information.has("icon")) {
					dataItem.setIcon(information.getString("icon"));
				}
				if (information.has("content")) {
					dataItem.setContent(information.getString("content"));
				}
				if (information.has("information_type")) {
					dataItem.setDataType(information.getString("information_type"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataItem;
	}

	/**
	 * Test function, returns hard-coded sample information items.
	 *
	 * @return the list of decoded items
	 */
	public ArrayList<DataItem> getInformationObjectList() {
		String[] orgData = { "{\"information\":{\"id\":\"1\",\"title\":\"information 1\",\"icon\":\"http://res2.windows.microsoft.com/resbox/en/windows%20vista/main/499e7708-1942-421f-a3cf-1061a3600221_15.png\",\"information_type\":\"news\",\"content\":\"<h2>Title</h2><br><p>Description here</p>\"}}",
		  "{\"information\":{\"id\":\"1\",\"title\":\"Information 2\",\"icon\":\"http://res2.windows.microsoft.com/resbox/en/windows%20vista/main/499e7708-1942-421f-a3cf-1061a3600221_15.png\",\"information_type\":\"coupon\",\"content\":\"<h2>Title</h2><br><p>Description here</p>\"}}"};

		// orgData holds sample information JSON strings.
		// Decode every string to DataItem using decodeInformationData.
		// Add DataItem to data list
		ArrayList<DataItem> dataList;
    // The array is a non-empty literal, so this branch only matters if the sample data is emptied.
    if (orgData.length == 0){
      return null;
    } else {
      dataList = new ArrayList<DataItem>();
      for (int i = 0; i < orgData.length; i++) {
        DataItem dataItem = decodeInformationData(orgData[i]);
        dataList.add(dataItem);
      }
      return dataList;
    }
	}

	/**
	 * Decodes a location JSON string into a LocationItem.
	 *
	 * @param jsonString the JSON string, may be null
	 * @return the decoded item, or null if jsonString is null
	 */
	public LocationItem decodeLocation(String jsonString) {
    if (jsonString == null) {
      return null;
    }
		// As with decodeInformationData, malformed input gives an empty item instead of null.
		LocationItem locationItem = new LocationItem();

		try {
			// Pass jsonString to JSONObject.
			JSONObject json = JsonUtils.toJson(jsonString);

			// Check jsonObject data and retrieve.
			if (json.has("location")) {
				JSONObject location = json.getJSONObject("location");
				if (location.has("id")) {
					locationItem.setId(location.getInt("id"));
				}
				if (location.has("name")) {
					locationItem.setName(location.getString("name"));
				}
				if (location.has("address")) {
					locationItem.setAddress(location.getString("address"));
				}
				if (location.has("latitude")) {
					// The coordinates arrive as quoted strings, for example "10.802223", and
					// getDouble turns them into doubles. A bad value stops the remaining fields
					// from being set.
					locationItem.setLatitude(location.getDouble("latitude"));
				}
				if (location.has("longitude")) {
					locationItem.setLongitude(location.getDouble("longitude"));
				}
				if (location.has("content")) {
					locationItem.setContent(location.getString("content"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locationItem;
	}

	/**
	 * Test function, returns hard-coded sample location items.
	 *
	 * @return the list of decoded locations
	 */
	public ArrayList<LocationItem> getLocationObjectList(String... params) {
		String[] orgData = { "{\"location\":{\"id\":\"1\",\"name\":\"123sdfsdf123sdfsdfsdf\",\"address\":\"1 Sample Street, Example City\",\"latitude\":\"10.802223\",\"longitude\":\"106.64341\",\"content\":\"description of item\"}}"
		};

		// orgData holds sample location JSON strings.
		// Decode every string to LocationItem using decodeLocation.
		// Add LocationItem to location list
		ArrayList<LocationItem> locationItemArrayList;
    if (orgData.length == 0){
      return null;
    } else {
      locationItemArrayList = new ArrayList<LocationItem>();
      for (int i = 0; i < orgData.length; i++) {
        LocationItem locationItem = decodeLocation(orgData[i]);
        locationItemArrayList.add(locationItem);
      }
      return locationItemArrayList;
    }
	}
}
