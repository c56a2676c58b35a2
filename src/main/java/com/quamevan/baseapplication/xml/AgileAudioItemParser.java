/*
 * Downloads an XML document and pulls out one media address stored as a key/value pair: a "key"
 * element whose text is ASD_FILE sets a flag, and the next "value" element supplies the address,
 * with a fixed resource path rewritten to an absolute host. AudioAgileXmlParser calls it once for
 * each audio item.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Xml;

import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class AgileAudioItemParser {
	
	public static String parse(Context context, String url){
		InputStream in = null;
		try{
			// Starts empty, so a document with no ASD_FILE key returns "", while null is returned
			// only when an exception is caught.
			String midiaUrl = "";
			
			XmlPullParser parser = Xml.newPullParser();
			in = HttpManager.loadUrl(url);
			parser.setInput(in, null);
			
			int tag = parser.getEventType();
			boolean keyIsMidiaUrl = false;
			
			while (tag != XmlPullParser.END_DOCUMENT) {
				if (tag == XmlPullParser.START_TAG) {
					String name = parser.getName();
					
					if (name.equalsIgnoreCase("key")) {
						// The flag stays set until a value element is read, so the first value
						// after the key is taken even if other elements come between them.
						if(parser.nextText().equals("ASD_FILE")){
							keyIsMidiaUrl = true;
						}
					} else if (name.equalsIgnoreCase("value") && keyIsMidiaUrl) {
						midiaUrl = parser.nextText().replace("/deliverty/main/resources","http://cdn.example/resources");
						keyIsMidiaUrl = false;
					}
					
				}
				
				tag = parser.next();
			}
			
			return midiaUrl;
		}catch(Exception e){
			
		} finally {
			IOUtilities.closeStream(in);
		}
		
		return null;
	}
}
