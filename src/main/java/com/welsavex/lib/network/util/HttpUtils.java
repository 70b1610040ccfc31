/*
 * Builds and runs HTTP requests with HttpURLConnection and returns response bodies as streams or
 * strings. getHttpConnection makes a configured GET connection, and the GET and POST stream
 * helpers open it; the POST one switches the method and writes a form body. The String helpers
 * pass that stream to IOUtil.readStringWithLine, which reads it to the end and closes it. Failures
 * are logged and turned into null results rather than thrown, except a null URL, which throws
 * IllegalArgumentException.
 */
package com.welsavex.lib.network.util;

import android.content.ContentValues;
import android.os.Build;

import com.welsavex.lib.util.Log;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtils {

    /** Request connection time out value */
    public static final int TIMEOUT_CONNECTION = 15000;
    /** Request data time out value */
    public static final int TIMEOUT_READ       = 60000;

    /**
     * If an exception is thrown it is only logged, and conn is returned as it stands at that
     * point, so a URL that can't be parsed or opened gives null.
     */
    public static HttpURLConnection getHttpConnection(String url) {
        if (url == null) {
            throw new IllegalArgumentException("'url' must not be null.");
        }

        HttpURLConnection conn = null;

        try {
            // Disable connection reuse
            disableConnectionReuseIfNecessary();

            URL tmp = new URL(url);

            // Both branches produce an HttpURLConnection. The prefix check only decides which cast
            // is used. A connection is a GET; the POST helper turns its own into a POST.
            if (url.startsWith("https://")) {
                conn = (HttpsURLConnection) tmp.openConnection();
                conn.setRequestMethod("GET");
            } else {
                conn = (HttpURLConnection) tmp.openConnection();
                conn.setRequestMethod("GET");
            }

            // Asks for an uncompressed body, so the bytes read from the stream are the resource's
            // bytes as sent. The timeouts are in milliseconds: 15 s to connect and 60 s between
            // reads.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(TIMEOUT_CONNECTION);
            conn.setReadTimeout(TIMEOUT_READ);

            conn.setUseCaches(false);
            conn.setDoInput(true);

            conn.setRequestProperty("Accept", "application/json");
        } catch (Exception ex) {
            Log.e("HttpUtils", ex.getMessage());
            Log.printStackTrace(ex);
        }

        return conn;
    }
    
    public static InputStream executeHttpGETMethodStream(String url)
    {
        if (url == null)
        {
            throw new IllegalArgumentException("'url' must not be null.");
        }

        InputStream is = null;

        try
        {
            // If getHttpConnection returned null, or the server answers with an error status,
            // getInputStream throws here and the method returns null. The caller owns the returned
            // stream and must close it.
            HttpURLConnection conn = getHttpConnection(url);
            is = conn.getInputStream();
        }
        catch (Exception e)
        {
            Log.e("HttpUtils", "executeHttpGetMethod exception " + e.getMessage());
            Log.printStackTrace(e);
        }

        return is;
    }
    
    public static String executeHttpGETMethod(String url)
    {
        if (url == null)
        {
            throw new IllegalArgumentException("'url' must not be null.");
        }

        // Reads the whole body with its line breaks kept, then closes the stream, and returns null
        // when no stream could be opened.
        return IOUtil.readStringWithLine(executeHttpGETMethodStream(url), true);
    }

    public static InputStream executeHttpPOSTMethodStream(String url, ContentValues params)
    {
        if (url == null) {
            throw new IllegalArgumentException("'url' must not be null.");
        }

        InputStream is = null;

        try {
        	HttpURLConnection conn = getHttpConnection(url);
        	conn.setRequestMethod("POST");
        	// Output has to be enabled before getOutputStream is called below, or that call
        	// throws.
        	conn.setDoOutput(true);
        	
        	// Build string request params
    		String urlParameters = "";
    		int k=0;
    		// Joins the URL-encoded params as key=value pairs with "&". For example, {a=1, b=x y}
    		// gives "a=1&b=x+y". A null value becomes "key=null". The order is whatever valueSet()
    		// yields.
    		for (Map.Entry<String, Object> s : params.valueSet()) {
    			String tmp = URLEncoder.encode(s.getKey(), "UTF-8") + "="
    					+ URLEncoder.encode(String.valueOf(s.getValue()), "UTF-8");
    			if(k>0)
    				urlParameters += "&"+tmp;
    			else
    				urlParameters = tmp;
    			k++;
    		}
    		
    		conn.setRequestMethod("POST");
    		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    		conn.setRequestProperty("charset", "utf-8");
    		// URL-encoded text is ASCII only, so this byte count equals what writeBytes sends at
    		// one byte per char. With no params the body is empty and the length is 0.
    		conn.setRequestProperty("Content-Length", Integer.toString(urlParameters.getBytes().length));
    		conn.setUseCaches(false);
    		
    		// Writing and closing the body sends the request, and getInputStream then waits for
    		// the response.
    		DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
    		wr.writeBytes(urlParameters);
    		wr.flush();
    		wr.close();
    		
    		is = conn.getInputStream();
        } catch (Exception e) {
            Log.e("HttpUtils", "executeHttpPOSTMethod exception " + e.getMessage());
            Log.printStackTrace(e);
        }

        return is;
    }
    
    public static String executeHttpPOSTMethod(String url, ContentValues params)
    {
        if (url == null) {
            throw new IllegalArgumentException("'url' must not be null.");
        }

        return IOUtil.readStringWithLine(executeHttpPOSTMethodStream(url, params), true);
    }

    /**
     * Get item last name from item location URL
     *
     * @param itemURL
     *            Location of an item on server
     *
     * @return item last name or null if itemURL is null
     */
    public static String getLastName(String itemURL)
    {
        if (itemURL == null)
        {
            return null;
        }

        int index = itemURL.lastIndexOf("/");
        if (index >= 0)
        {
            return itemURL.substring(index + 1, itemURL.length());

        }

        return itemURL;
    }

    /**
     * Disables HTTP keep-alive on Froyo and older.
     */
    public static void disableConnectionReuseIfNecessary()
    {
        // The system property changes the setting for every later connection in the process, not
        // just one.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
        {
            System.setProperty("http.keepAlive", "false");
        }
    }

	public static void closeConnection(URLConnection conn) {
		// Does nothing for a null connection or one that is not an HttpURLConnection.
		if (conn != null && conn instanceof HttpURLConnection){
			((HttpURLConnection) conn).disconnect();
		} else if (conn != null && conn instanceof HttpsURLConnection){
			((HttpsURLConnection) conn).disconnect();
		}
	}
}
