/*
 * Static stream helpers for copying and for closing or flushing quietly, plus a lookup that
 * downloads a properties file from a URL and returns one key's value.
 */
package com.quamevan.baseapplication.util;

import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

final public class IOUtilities {

    public static final int IO_BUFFER_SIZE = 4 * 1024;
    public static final String TAG = "IOUtilities";

    public static File getExternalFile(String path) {
        File ext = Environment.getExternalStorageDirectory();
        return new File(ext, path);
    }

    public static void copy(InputStream in, OutputStream out)
            throws IOException {
        // Copies in 4 KB chunks until end of stream; neither stream is closed or flushed here, so
        // the caller owns both.
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    public static void closeStream(Closeable stream) {
        // A null stream is allowed, and any IOException raised while closing is discarded.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    public static void flushStream(Flushable stream) {
        if (stream != null) {
            try {
                stream.flush();
            } catch (IOException e) {
            }
        }
    }
    
    public static String readyPropertie(final String path, final String urlStream) {
   	 
    	String currentUrlStrem = null;
		InputStream is = null;
		
    	try {
    		//pegar o arquivo Properties na web
			is = new URL(path).openStream();
			Properties props = new Properties();
			// A malformed URL raises an IOException subclass, so it also ends up logged with a
			// null result.
			props.load(is);
			
			//obter a url do arquivo m3u8 
			currentUrlStrem =  props.getProperty( urlStream );
		} catch (IOException e) {			
			Log.e(IOUtilities.TAG, "Erro ao obter a Url de stream.", e);
		} finally {
			// The stream is closed in finally, so it is released on both success and failure.
			closeStream( is );
		}
    	
    	return currentUrlStrem; 
    }    
}
