/*
 * Reads an InputStream fully into a String, and closes streams, readers and sockets while
 * swallowing close errors. readStringWithOutLine decodes UTF-8 line by line and drops the line
 * breaks, while readStringWithLine collects the raw bytes and decodes them once. Both return null
 * on a null stream or a read error, and both close the input when asked. The closeStreamSilently
 * overloads do that cleanup and let callers close in finally blocks without a catch of their own.
 */
package com.welsavex.lib.network.util;

import com.welsavex.lib.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;

public class IOUtil {

    public static String readStringWithOutLine(InputStream is, boolean autoCloseStream) {
        String s = null;
        BufferedInputStream in = null;
        InputStreamReader reader = null;
        BufferedReader br = null;

        try {
            if (is == null) {
                return s;
            }

            reader = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            String line = null;

            // readLine strips the terminators, so "a\nb\r\nc" becomes "abc". An empty stream gives
            // an empty string, not null.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }

            s = builder.toString();
        } catch (Exception ex) {
            Log.e("IOUtil", "ReadString exception: " + ex.getMessage());
            Log.printStackTrace(ex);
        } finally {
            // This also runs when is was null, and the helpers skip null arguments, so nothing
            // happens then.
            if (autoCloseStream) {
                closeStreamSilently(is, null);
                closeStreamSilently(in, null);
                closeStreamSilently(reader);
                closeStreamSilently(br);
            }
        }
        return s;
    }

    /**
     * Keeps line breaks and decodes the whole stream at once with the platform default charset, so
     * a character split between two reads stays whole. A null stream returns null, and nothing is
     * closed.
     */
    public static String readStringWithLine(InputStream is, boolean autoCloseStream) {
        String s = null;
        ByteArrayOutputStream out = null;

        if (is != null) {
            try {
                out = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                // Copies in chunks of up to 8192 bytes until read returns -1. The bytes are
                // decoded only after the end is reached.
                for (int i; (i = is.read(b)) != -1; ) {
                    out.write(b, 0, i);
                }
                s = out.toString();
            } catch (Exception ex) {
                Log.e("IOUtil", "ReadString exception: " + ex.getMessage());
                Log.printStackTrace(ex);
            } finally {
                if (autoCloseStream) {
                    closeStreamSilently(is, null);
                }
            }
        }
        return s;
    }

    /**
     * Closing a Reader ignoring exceptions
     *
     * @param reader
     *            The Reader is need closing
     */
    public static void closeStreamSilently(Reader reader) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Closing streams ignoring exceptions
     *
     * @param is
     *            The InputStream is need closing
     * @param os
     *            The OutputStream is need closing
     */
    public static void closeStreamSilently(InputStream is, OutputStream os) {
        // Each close has its own try, so a failure closing the input still lets the output be
        // closed.
        try {
            if (is != null) {
                is.close();
            }
        } catch (Exception ignored) { }

        try {
            if (os != null) {
                os.close();
            }
        } catch (Exception ignored) { }
    }

    public static void closeSocketSilently(Socket lSocket) {
        try {
            if (lSocket != null) {
                lSocket.close();
            }
        } catch (Exception ignored) { }
    }
}
