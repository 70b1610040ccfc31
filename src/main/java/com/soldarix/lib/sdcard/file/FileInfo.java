/*
 * Holds a file's path, name, size and type text. Setting a path fills the other fields from the
 * file on disk. The size text is rebuilt from the byte count through FileUtils.createFileSize
 * whenever the count is set.
 */
package com.soldarix.lib.sdcard.file;

import com.welsavex.lib.util.Log;

import java.io.File;

public class FileInfo {
	protected String filePath;
	protected String fileName;
	protected String fileSizeStr;
	protected long fileSizeLong;
	protected String mimeType;
	
	public FileInfo(){
		
	}
	
	public FileInfo(String filepath) {
		setFilePath(filepath);
	}
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String filename) {
		this.fileName = filename;
	}
	public String getFileSizeStr() {
		// Reads the disk only when no size text exists yet but a path does; a missing file has
		// length 0, giving "0B".
		if(fileSizeStr==null && filePath != null){
			try {
				File file = new File(filePath);
				setFileSizeLong(file.length());
			} catch (Exception e) {
				Log.printStackTrace(e);
			}
		}
		return fileSizeStr;
	}
	public void setFileSizeStr(String fileSizeStr) {
		this.fileSizeStr = fileSizeStr;
	}
	public long getFileSizeLong() {
		return fileSizeLong;
	}
	public void setFileSizeLong(long fileSizeLong) {
		this.fileSizeLong = fileSizeLong;
		this.fileSizeStr = FileUtils.createFileSize(fileSizeLong);
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	public void setFilePath(String filePath) {
		this.filePath= filePath;
		if(filePath==null)
			return;
		File file = new File(filePath);
		String filename = file.getName();
		if(filename != null){
			// A name set before the path is kept.
			if(fileName==null){
				setFileName(filename);
			}
			// Stores the text after the last dot as the type, or the whole name when there is no
			// dot: "a.tar.gz" gives "gz".
			String ext = filename.substring(filename.lastIndexOf('.')+1, filename.length());
			setMimeType(ext);
			setFileSizeLong(file.length());
		}
	}
	
	public String getFilePath() {
		return filePath;
	}
	
}
