/*
 * Mutable holder for one location's name, address, coordinates and text, filled through setters.
 * Latitude and longitude are stored as given, with no range check, and stay 0.0 until set.
 */
package ivc.merida.data;

/**
 * A shop location shown on the map.
 */
public class LocationItem {
	private int id;
	private String name;
	private String address;
	private double latitude;
	private double longitude;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
