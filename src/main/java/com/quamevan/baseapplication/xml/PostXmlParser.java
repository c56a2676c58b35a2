/*
 * Reads an RSS-style feed from a URL into Post objects. An "item" start tag sets insidePost, and
 * while it is set, "title" creates a new Post and the following "pubDate", "description" and
 * "link" tags fill it. An "item" end tag clears the flag and appends the current Post. The stream
 * is opened directly with java.net.URL, and a failure there is only logged, leaving in null. Any
 * later exception is logged and null is returned.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.quamevan.baseapplication.model.Post;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PostXmlParser {

	private static final String TAG = "BlogXmlParser";
	private final static String ITEM = "item";
	private final static String DATE = "pubDate";
	private final static String NAME = "title";
	private final static String MESSAGE = "description";
	private final static String URLS = "urls";
	private final static String URL = "link";

	static public ArrayList<Post> parse(Context applicationContext, String url) {
		InputStream in = null;
		try {
			ArrayList<Post> listOfPosts = new ArrayList<Post>();
			Post post = null;

			XmlPullParser xmlPullParser = Xml.newPullParser();

			try {
				URL ulr = new URL(url);
				in = ulr.openStream();
			} catch (Exception e) {
				Log.e("Buffer Error", "Error converting result " + e.toString());
			}

			xmlPullParser.setInput(in, null);

			int event = xmlPullParser.getEventType();
			boolean insidePost = false;

			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName;

				switch (event) {

				case XmlPullParser.START_TAG:

					tagName = xmlPullParser.getName();

					// A Post is created only by "title", so the title must come first inside each
					// item. A "title" before any item, such as the channel's, is skipped because
					// insidePost is still false.
					if (tagName.equalsIgnoreCase(ITEM))
						insidePost = true;

					if (tagName.equals("user_mentions"))
						System.out.println();

					if (insidePost) {
						// A description is stored only while the current one trims to empty, so
						// the first non-blank description of each Post wins.
						if (tagName.equalsIgnoreCase(NAME)) {
							post = new Post();
							post.setTitle(xmlPullParser.nextText());
						} else if (tagName.equalsIgnoreCase(DATE))
							post.setDate(xmlPullParser.nextText());
						else if (tagName.equalsIgnoreCase(MESSAGE)
								&& post.getDescription().trim().equals(""))
							post.setDescription(xmlPullParser.nextText());
						else if (tagName.equalsIgnoreCase(URL)) {
							try {
								String link = xmlPullParser.nextText();
								// Empty or blank links are dropped. A parse error while reading
								// the link text is swallowed so the rest of the feed is still
								// parsed.
								if (link != null && !link.trim().equals(""))
									post.getUrls().add(link);
							} catch (XmlPullParserException xmlE) {
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:

					tagName = xmlPullParser.getName();

					// The end tag is matched case-sensitively, unlike the case-insensitive
					// start-tag check.
					if (ITEM.equals(tagName)) {
						insidePost = false;
						listOfPosts.add(post);
					}
					break;
				}

				event = xmlPullParser.next();
			}

			return listOfPosts;
		} catch (Exception e) {
			Log.e("PostsXmlParser", "Erro : " + e.getMessage());
		} finally {
			IOUtilities.closeStream(in);
		}
		return null;
	}

}
