/*
 * Builds an AppConfig from an XML file fetched by URL or read from a raw resource. Both entry
 * points hand the stream to parseFile, and on failure they log and return null. parseFile expects
 * a "config" element, an optional "url_regions" text, and "region" elements with a name attribute.
 * Every other element becomes a name-to-text entry in the current region's map, and each region's
 * map is stored under its name attribute, so a repeated name replaces the earlier map.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.quamevan.baseapplication.model.AppConfig;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigXmlParser {
	
	private static final String TAG = "ConfigXmlParser";
	
	public static AppConfig parse(String url){
		InputStream in = null;
		try{
			AppConfig appConfig;
			in = HttpManager.loadUrl(url);
			
			appConfig = parseFile(in);
		
			return appConfig;
		}catch(Exception e){
			Log.e(TAG, e.toString());
		} finally {
			IOUtilities.closeStream(in);
		}
		return null;
	}
	
	/**
	 * raw is a resource id that is opened through the context's resources.
	 */
	public static AppConfig parse(Context context, int raw){
		try{
			AppConfig appConfig;
			InputStream in = context.getResources().openRawResource(raw);
			
			appConfig = parseFile(in);
		
			IOUtilities.closeStream(in);
			return appConfig;
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	private static AppConfig parseFile(InputStream in) throws XmlPullParserException, IOException{
		AppConfig appConfig;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);

		int tag = parser.getEventType();
		
		// regions is created at the config start tag, so config must come before any region
		// element.
		Map<String, Map<String, String>> regions = null;
		String urlRegion = null;
		String region = null;
		Map<String, String> map = null;
		
		while (tag != XmlPullParser.END_DOCUMENT) {
			if (tag == XmlPullParser.START_TAG) {
				String name = parser.getName();
				
				if (name.equalsIgnoreCase("config")) {
					regions = new HashMap<String, Map<String,String>>();
				} else if (name.equalsIgnoreCase("url_regions")) {
					// nextText consumes the text up to the end tag, so the loop goes on after
					// url_regions.
					urlRegion = parser.nextText();
				} else if (name.equalsIgnoreCase("region")) {					
							map = new HashMap<String, String>();
							// A null namespace reads the plain name attribute. A region without
							// one is stored under a null key, which HashMap allows.
							region = parser.getAttributeValue(null, "name");
				} else {
					// Any element not matched above is read as a leaf: for example, <host>a</host>
					// inside a region stores host→a. nextText throws if the element holds child
					// elements.
					map.put(name, parser.nextText());
				}
			} else if (tag == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("region")) {						
					regions.put(region, map);
			}
					
			tag = parser.next();
		}
	
		// The AppConfig is built only after the whole document has been read; a parse exception
		// reaches the callers instead.
		appConfig = new AppConfig();
		appConfig.setRegions(regions);
		appConfig.setUrlRegions(urlRegion);
		
		return appConfig;
	}

}
