/*
 * Fetches an XML document with OkHttp and copies one image address into the thumb of the PlayList
 * it is given. Once an image start tag with size="medium" is seen, the text of the next start tag
 * becomes the thumb and scanning stops. The same PlayList is returned even when no such image is
 * found. Null is returned on an unsuccessful HTTP status, a missing body or any exception, and the
 * response is closed in finally.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Xml;

import com.quamevan.baseapplication.model.PlayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;

public class ImagePlayListXmlParser {
	
	private static final String IMAGE = "image";
	private static final String SMALL = "small";
	private static final String MEDIUM = "medium";
	private static final String LARGE = "large";
	
	private static final String TAG = "ImagePlayListXmlParser";

	/**
	 * videoId is used directly as the request URL.
	 */
	public static PlayList parse(Context context, String videoId, PlayList playList) {
		Response response = null;
		try {
			XmlPullParser parser = Xml.newPullParser();

			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder().url(videoId).build();
			// execute() blocks until the response arrives, so this must run off Android's main
			// thread, where network calls throw NetworkOnMainThreadException.
			response = client.newCall(request).execute();
			if (!response.isSuccessful()) {
				return null;
			}

			ResponseBody body = response.body();
			if (body == null) {
				return null;
			}

			parser.setInput(body.byteStream(), null);

			int tag = parser.getEventType();
			boolean isPhoto = false;

			while (tag != XmlPullParser.END_DOCUMENT) {
				if (tag == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equalsIgnoreCase(IMAGE) && !isPhoto) {
						// A missing size attribute gives null, which is checked before the
						// comparison.
						if (parser.getAttributeValue("", "size") != null && parser.getAttributeValue("", "size").equals("medium")) {
							isPhoto = true;
						}
					} else {
						if (isPhoto) {
							playList.setThumb(parser.nextText());
							break;
						}
					}
				}
				tag = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (response != null) response.close();
		}
		return playList;
	}
}
