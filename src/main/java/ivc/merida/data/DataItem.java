/*
 * Plain holder for one entry's fields, filled all at once by the full constructor or piecemeal
 * through the setters. Nothing is validated, so any string may be null and any int zero.
 */
package ivc.merida.data;

/**
 * One history, news or coupon entry. toString gives the title, so an ArrayAdapter's filter
 * matches titles.
 */
public class DataItem {
	private int id;
	private String title;
	private String date;
	private String time;
	private String icon;
	private String contentPath;
	private String content;
	private int typeId;
	private String dataType;

	/**
	 * Leaves every field at its default, null strings and zero ints, for the setters to fill.
	 */
	public DataItem() {

	}

	public DataItem(int id, String title, String date, String time, String icon,
			String contentPath, String content, int typeId, String dataType) {
		this.id = id;
		this.title = title;
		this.date = date;
		this.time = time;
		this.icon = icon;
		this.contentPath = contentPath;
		this.content = content;
		this.typeId = typeId;
		this.dataType = dataType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContentPath() {
		return contentPath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	@Override
	public String toString() {
		// Returns the title unchanged, so an item with a null title gives null here.
		return title;
	}
}
