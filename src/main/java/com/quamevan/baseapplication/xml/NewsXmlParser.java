/*
 * Downloads a news listing and builds one News per item. After a "news" element sets a flag, "id"
 * starts a new item and "date" fills it. title, friendly_title and time fill the current item, and
 * time adds it to the list, so time must close each item. The flag is never cleared, so every
 * later id starts an item. On any exception the error is logged and null is returned.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.quamevan.baseapplication.model.News;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class NewsXmlParser {
	private static final String ID = "id";
	private static final String NEWS = "news";
	private static final String TIME = "time";
	private static final String DATE = "date";
	private static final String TITLE = "title";
	private static final String FRIENDLY_TITLE = "friendly_title";
	
	private static final String TAG = "NewsXmlParser";
	
	public static ArrayList<News> parse(Context context, String url){

		InputStream in = null;
		try{
			ArrayList<News> news = new ArrayList<News>();
			News blog = null;
			
			XmlPullParser parser = Xml.newPullParser();
			in = HttpManager.loadUrl(url);
			parser.setInput(in, null);
			
			int tag = parser.getEventType();
			
			boolean isNews = false;
			
			
			while (tag != XmlPullParser.END_DOCUMENT) {
				if (tag == XmlPullParser.START_TAG) {
					String name = parser.getName();
					
					if(name.equalsIgnoreCase(NEWS)){
						isNews = true;
					} else if ((name.equalsIgnoreCase(ID) && isNews)) {
						blog = new News();
						blog.setId(parser.nextText());
					} else if (name.equalsIgnoreCase(DATE) && isNews) {
						blog.setDate(parser.nextText());
					} else if (name.equalsIgnoreCase(TITLE) && blog.getTitle() == null) {
						blog.setTitle(parser.nextText());
					} else if (name.equalsIgnoreCase(FRIENDLY_TITLE)) {
						blog.setFriendlyTitle(parser.nextText());
					} else if (name.equalsIgnoreCase(TIME)) {
						blog.setTime(parser.nextText());
						// Items are added only here, so one without a time element is left out of
						// the list.
						news.add(blog);
					}
				}
				tag = parser.next();
			}
			
			return news;
		}catch(Exception e){
			Log.e(TAG, "Error trying to load the articles xml", e);
		} finally {
			IOUtilities.closeStream(in);
		}
		return null;
	}

}
