/*
 * Static helpers for files on local storage: checking names and paths, building dated or joined
 * paths, formatting sizes, copying a stream to a file, and deleting folder trees. The file savers
 * chain together: saveFile with a folder, name and extension builds the path with buildFile. The
 * path-only saveFile then creates parent folders with makeFoldersFromFilePath, copies the stream
 * and closes both streams.
 */
package com.soldarix.lib.sdcard.file;

import android.text.TextUtils;

import com.welsavex.lib.util.DateTimeUtils;
import com.welsavex.lib.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Date;

public class FileUtils {
	// check the below word doesn't use for file name
	private static final String[] ILLEGAL_CHARACTERS = { "/", "\n", "\r", "\t",
			"\0", "\f", "`", "?", "*", "\\", "<", ">", "|", "\"", ":" };

	// return true -> is legal word of file, false -> is NOT file name
	// check legal filename
	public static boolean isFileName(String filename) {
		// Null, blank or whitespace-only names are rejected before the filter runs.
		if (filename != null) {
			// delete right, left " " space
			filename = filename.trim();
			// return false if String is empty
			if (TextUtils.isEmpty(filename))
				return false;
			// A single name is checked by calling accept directly with a null folder, so no
			// directory is listed.
			FilenameFilter filter = new FilenameFilter() {
				// return false if String is empty or has one of the
				// ILLEGAL_CHARACTERS, otherwise true
				@Override
				public boolean accept(File dir, String filename) {
					boolean isFile = false;
					if (filename.length() != 0) {
						for (String string : ILLEGAL_CHARACTERS)
							if (filename.contains(string))
								return isFile;
						return true;
					}
					return isFile;
				}
			};
			return filter.accept(null, filename);
		}
		return false;
	}

	/**
	 * Adds up plain-file lengths depth-first through every subfolder; a missing folder gives 0.
	 */
	public static long getFolderSize(File dir) {
		long size = 0;
		if (dir != null && dir.exists()) {
			// listFiles returns null when dir is a plain file or cannot be read; that adds nothing.
			File[] files = dir.listFiles();
			for (File file : files != null ? files : new File[0]) {
				if (file.isFile()) {
					size += file.length();
				} else
					size += getFolderSize(file);
			}
		}
		return size;
	}

	/**
	 * Only the last path segment is checked, so "/sdcard/.cache" counts but "/sdcard/.cache/a"
	 * does not.
	 */
	public static boolean isSpecialFolder(File file) {
		String fullPath = file.getAbsolutePath();
		String fileName = fullPath.substring(
				fullPath.lastIndexOf("/") + 1, fullPath.length());
		// *** /.abcdef
		boolean isSpecialFolder = fileName.startsWith(".");
		return isSpecialFolder;
	}

	// returns true if the path exists
	public static boolean checkFilePathIsValid(String path) {
		if (path == null || path.equals(""))
			return false;

		boolean isValid = false;
		try {
			File s = new File(path);
			if (s.exists())
				isValid = true;
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return isValid;
	}

	/**
	 * check file is valid or not
	 * 
	 * @param path
	 * @return
	 */
	public static boolean checkFileIsValid(String path) {
		if (path == null || path.equals(""))
			return false;

		boolean isValid = false;
		if (FileUtils.checkFilePathIsValid(path)) {
			File s = new File(path);
			if (s.length() != 0)
				isValid = true;
		}
		return isValid;
	}

	/**
	 * Inserts a yyyyMMddHHmmss timestamp before the extension: "/s/photo.jpg" with a null ext
	 * becomes "/s/photo_<timestamp>.jpg", and "/s/notes" becomes "/s/notes_<timestamp>". A given
	 * ext replaces the old one and is written after a dot, so it must not start with one.
	 */
	public static String createFilePath(String filepath, String ext) {
		String newpath = null;
		if (filepath == null || filepath.equals(""))
			return newpath;
		String tmp[] = filepath.split("/");
		if (tmp != null && tmp.length > 0) {
			String filename = tmp[tmp.length - 1];
			int index = filename.lastIndexOf('.');
			String tm = DateTimeUtils.convertDateToString(new Date(),
					"yyyyMMddHHmmss");
			if (index < 0)
				newpath = filepath + "_" + tm;
			else {
				File s = new File(filepath);
				String folderpath = s.getParent();
				if (ext == null) {
					ext = filename.substring(index + 1, filename.length());
				}
				String name = filename.substring(0, index);
				newpath = folderpath + "/" + name + "_" + tm + "." + ext;
				Log.d("QMZ", "auto create new path=" + newpath);
			}
		}
		return newpath;
	}

	/**
	 * get file extension
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileExtension(String path) {
		String ext = null;
		if (path == null || path.equals(""))
			return ext;

		File s = new File(path);
		ext = getFileExtension(s);
		return ext;
	}

	public static String getFileExtension(File file) {
		String ext = null;
		if (file == null || file.isDirectory())
			return ext;

		String name = file.getName();
		ext = getFileExtensionByFileName(name);
		return ext;
	}

	public static String getFileExtensionByFileName(String name) {
		String ext = null;
		if ((name != null) && !name.equals("")) {
			int index = name.lastIndexOf('.');
			// With no dot, the index is -1, so the whole name comes back: "README" gives "README".
			ext = name.substring(index + 1, name.length());
		}
		return ext;
	}

	public static String createFileSize(String path) {
		String size = null;
		if (path == null || path.equals(""))
			return size;

		File s = new File(path);
		if (s.exists())
			size = createFileSize(s);
		return size;
	}

	public static String createFileSize(File file) {
		String size = null;
		if (file == null || !file.exists())
			return size;
		long value = file.length();
		size = createFileSize(value);
		return size;
	}

	/**
	 * Sizes under 1024 print as whole bytes, and larger ones with one decimal: 1023 gives "1023B",
	 * 1536 gives "1.5KB", 1048576 gives "1.0MB". MB is the largest unit used.
	 */
	public static String createFileSize(long size) {
		DecimalFormat df = new DecimalFormat("##0.0");
		String result;

		if (size < 1024)
			result = size + "B";
		else if (size < 1024 * 1024)
			result = df.format(size / 1024f) + "KB";
		else
			result = df.format(size / 1024f / 1024f) + "MB";

		return result;
	}

	/**
	 * get folder path from filepath ex: filepath: /Users/someuser/example.jpg
	 * 
	 * @param filepath
	 * @return /Users/someuser
	 */
	public static String getFolderPath(String filepath) {
		String folderpath = "";

		if (filepath == null || filepath.equals(""))
			return folderpath;

		// A bare file name without "/" has no folder part.
		folderpath = filepath.substring(0, Math.max(filepath.lastIndexOf("/"), 0));

		return folderpath;
	}

	/**
	 * Each stream is closed on its own, so a failure closing the input still lets the output
	 * close; close errors are dropped.
	 */
	public static void closeStreamSilently(InputStream in, OutputStream out) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}

		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Succeeds at once if the file exists; otherwise it creates the parent folders. A bare name
	 * has no parent, so it returns false.
	 */
	public static boolean makeFoldersFromFilePath(String filepath) {
		boolean isBuilt = false;
		if (filepath == null) {
			return isBuilt;
		}

		File file = new File(filepath);
		if (!file.exists()) {
			isBuilt = makeFoldersFromFolderPath(file.getParent());
		} else {
			isBuilt = true;
		}
		return isBuilt;
	}

	public static boolean makeFoldersFromFolderPath(String folderPath) {
		boolean isMade = false;
		if (folderPath == null) {
			return isMade;
		}

		File folder = new File(folderPath);
		if (folder.exists()) {
			isMade = true;
		} else {
			isMade = folder.mkdirs();
		}
		return isMade;
	}

	/**
	 * Returns the absolute path on success or null on failure. The caller's input stream is always
	 * closed here, and on a copy error the partly written file is deleted.
	 */
	public static String saveFile(InputStream in, String filepath) {
		String path = null;
		InputStream inputStream = in;
		OutputStream output = null;
		File file = null;
		try {
			boolean created = makeFoldersFromFilePath(filepath);
			if (!created) {
				Log.w("FileUtils", "saving file is error, making folders is fails");
				return path;
			}

			file = new File(filepath);
			output = new FileOutputStream(file);

			byte[] buffer = new byte[8 * 1024];
			int read;

			while ((read = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, read);
				output.flush();
			}

			output.flush();
			output.close();
			Log.d("FileUtil", "New file created!");
			path = file.getAbsolutePath();
		} catch (Exception e) {
			Log.printStackTrace(e);
			if (file != null) {
				file.delete();
			}
		} finally {
			closeStreamSilently(in, output);
		}
		return path;
	}

	/**
	 * Errors from building the path, such as a null folder, are logged and give null.
	 */
	public static String saveFile(InputStream in, String folderPath,
			String filename, String ext) {
		String path = null;
		try {
			File outfile = buildFile(folderPath, filename, ext);

			path = saveFile(in, outfile.getAbsolutePath());
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return path;
	}

	/**
	 * The extension is appended as given with no dot added, so callers pass ".jpg". For example,
	 * "/s/pics", "a", ".jpg" gives "/s/pics/a.jpg".
	 */
	public static File buildFile(String folderpath, String filename, String ext) {
		if (folderpath.lastIndexOf(File.separator) != (folderpath.length() - 1)) {
			folderpath += File.separator;
		}

		File outfile = new File(folderpath + filename + ext);

		return outfile;
	}

	/**
	 * Removes children depth-first before the folder itself, because a folder that is not empty
	 * cannot be deleted. Per-child failures are ignored.
	 */
	public static void deleteFolder(String path) {
		if (path == null) {
			return;
		}

		File myNewFolder = new File(path);
		File[] files = myNewFolder.listFiles();
		// listFiles gives null for a missing or unreadable path, which has nothing to delete.
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				if (files[i].isDirectory()) {
					deleteFolder(files[i].getAbsolutePath());
				}
				files[i].delete();
			} catch (Exception e) {

			}
		}

		myNewFolder.delete();
	}

	/**
	 * Only plain files directly inside are removed; subfolders and their contents stay.
	 */
	public static void deleteFilesInFolder(String path) {
		if (path == null) {
			return;
		}

		File myNewFolder = new File(path);
		File[] files = myNewFolder.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				if (files[i].isDirectory()) {
					continue;
				}
				files[i].delete();
			} catch (Exception e) {

			}
		}
	}
}
