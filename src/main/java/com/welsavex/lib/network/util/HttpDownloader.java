package com.welsavex.lib.network.util;

import com.welsavex.lib.util.Log;
import com.soldarix.lib.sdcard.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

@SuppressWarnings("deprecation")
public class HttpDownloader
{
    private static final String TAG = "HttpDownloader";
    private volatile boolean    mIsStop = false;
    /**
     * Holds the latest connection so that stop() can disconnect it. A pending read then fails, and
     * the catch block ends the download.
     */
    private volatile URLConnection conn;
    
    public boolean downloadFile(String url, String targetPath)
    {
        Log.d(TAG, "downloadFile url=" + url);
        Log.d(TAG, "downloadFile targetPath=" + targetPath);

        boolean output = false;
        if (this.mIsStop)
        {
            Log.e(TAG, "downloadFile fails, this is stopped");
            return output;
        }
        
        // Null or empty arguments return false before any folder is created.
        if (url == null || url.equals("") || targetPath == null || targetPath.equals(""))
        {
            return output;
        }
        
        // Make folder for target path
        FileUtils.makeFoldersFromFilePath(targetPath);

        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try
        {
            conn = HttpUtils.getHttpConnection(url);
            in = new BufferedInputStream(conn.getInputStream(), 8192);
            // false means overwrite, so an existing file at targetPath is truncated before the
            // first byte arrives.
            out = new BufferedOutputStream(new FileOutputStream(targetPath, false));

            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                // The flag is checked once per chunk of up to 8192 bytes, after the read. The
                // chunk just read is dropped, bytes already written stay in the file, and the
                // download reports failure.
                if (this.mIsStop)
                {
                    Log.w(TAG, "cancel downloading at step: downloadFile-1");
                    break;
                }
                
                out.write(buf, 0, len);
            }
            
            output = !this.mIsStop;
        }
        catch (Exception e)
        {
            Log.printStackTrace(e);
        }
        finally
        {
            FileUtils.closeStreamSilently(in, out);
        }

        return output;
    }
    
    /**
     * Uses a fresh instance for each call, so nothing outside can stop this download.
     */
    public static boolean downloadFileStatic(String url, String targetPath)
    {
        HttpDownloader downloader = new HttpDownloader();
        return downloader.downloadFile(url, targetPath);
    }
    
    /**
     * Download data from URL and return it as byte array
     * 
     * @param url
     * @return
     */
    public static byte[] downloadByteDataStatic(String url)
    {
        HttpDownloader downloader = new HttpDownloader();
        return downloader.downloadByteData(url);
    }
    
    /**
     * Download data from URL then return received data as bytes,
     * not write this to SDcard.
     * 
     * @param url
     * @return Received data, return NULL if fail
     */
    public byte[] downloadByteData(String url)
    {
        // Returns null when stopped, also during the read loop, when the URL is null or empty, or
        // on any exception.
        Log.d(TAG, "downloadThumbnailData url=" + url);
        if (this.mIsStop)
        {
            Log.e(TAG, "downloadThumbnailData fails, this is stopped");
            return null;
        }
        
        if (url == null || url.equals(""))
        {
            return null;
        }
        
        byte[] output = null;
        ByteArrayOutputStream out = null;
        BufferedInputStream in = null;
        try
        {
            conn = HttpUtils.getHttpConnection(url);
            in = new BufferedInputStream(conn.getInputStream(), 8192);
            out = new ByteArrayOutputStream(8192);

            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                if (this.mIsStop)
                {
                    Log.w(TAG, "cancel downloading at step: downloadFile-1");
                    break;
                }
                
                out.write(buf, 0, len);
            }
            
            output = this.mIsStop ? null : out.toByteArray();
        }
        catch (Exception e)
        {
            Log.printStackTrace(e);
        }
        finally
        {
            FileUtils.closeStreamSilently(in, out);
            // The connection is released here, and also when the read fails.
            disconnect();
        }

        return output;
    }
    
    /**
     * The flag stays set until reset(), so this instance refuses new downloads until then.
     */
    public void stop()
    {
        this.mIsStop = true;
        disconnect();
    }

    private void disconnect() {
        if (this.conn != null && this.conn instanceof HttpURLConnection){
            ((HttpURLConnection) conn).disconnect();
        } else if (this.conn != null && this.conn instanceof HttpsURLConnection){
            ((HttpsURLConnection) conn).disconnect();
        }
    }

    public void reset()
    {
        this.mIsStop = false;
    }
}
