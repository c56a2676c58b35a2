/*
 * Downloads a listing and builds Audio items from "content" elements, reading each one's id,
 * publication date, and a title taken from the value that follows an AS_TITLE key. When a content
 * element closes, the item's media address is fetched through AgileAudioItemParser from
 * xmlMidiaUrl + id + ".xml", so every item costs one more request, made one after another. Any
 * exception, including a date that does not parse, discards the whole list and returns null.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Xml;

import com.quamevan.baseapplication.model.Audio;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class AudioAgileXmlParser {
	
	public static ArrayList<Audio> parse(Context context, String url, String xmlMidiaUrl){
		InputStream in = null;
		try{
			ArrayList<Audio> audios = new ArrayList<Audio>();
			// Placeholder that receives any fields seen before the first content element; it is
			// replaced at each content start and only added at a content end tag.
			Audio audio = new Audio();
			
			XmlPullParser parser = Xml.newPullParser();
			in = HttpManager.loadUrl(url);
			parser.setInput(in, null);
			
			int tag = parser.getEventType();
			boolean keyIsTitle = false;
			
			while (tag != XmlPullParser.END_DOCUMENT) {
				if (tag == XmlPullParser.START_TAG) {
					String name = parser.getName();
					
					if (name.equalsIgnoreCase("content")) {
						audio = new Audio();
					} else if (name.equalsIgnoreCase("publicationDate")) {
						// The pattern expects a numeric offset in the Z form; a ParseException
						// lands in the catch, so the method returns null.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
						audio.setDate(sdf.parse(parser.nextText()));
					} else if (name.equalsIgnoreCase("id")) {
						audio.setId(parser.nextText());
					} else if (name.equalsIgnoreCase("key")) {
						if(parser.nextText().equals("AS_TITLE")){
							keyIsTitle = true;
						}
					} else if (name.equalsIgnoreCase("value") && keyIsTitle) {
						audio.setTitle(parser.nextText());
						keyIsTitle = false;
					}
					
				} else if (tag == XmlPullParser.END_TAG) {
					String name = parser.getName();
					
					if (name.equalsIgnoreCase("content")) {
						// For example, xmlMidiaUrl ".../items/" and id "42" request
						// ".../items/42.xml"; the nested result ("" or null) is stored as it
						// comes.
						audio.setMidiaUrl(AgileAudioItemParser.parse(context, String.format("%s%s.xml", xmlMidiaUrl, audio.getId())));
						audios.add(audio);
					}
				}
				
				tag = parser.next();
			}
			
			return audios;
		}catch(Exception e){
			
		} finally {
			IOUtilities.closeStream(in);
		}
		
		return null;
	}
}
