/*
 * Parses a Twitter-style status XML timeline into Twitter objects. Start tags fill the current
 * object: "created_at" opens one while waitingDate is set, "text" and "id" are kept only while
 * that field is still blank, "name" and "profile_image_url" overwrite, and nested "url" tags
 * inside "urls" collect links. A "status" end tag completes the object. If no link was collected,
 * the first URL found in the message is added, then the object is appended and the flags reset.
 * Exceptions are printed and null is returned.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Xml;

import com.quamevan.baseapplication.model.Twitter;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class TwitterXmlParser {

	private static final String TAG = "TwitterXmlParser";

	private final static String STATUS = "status";
	private final static String DATE = "created_at";
	private final static String MESSAGE = "text";
	private final static String ID = "id";
	private final static String NAME = "name";
	private final static String PHOTO = "profile_image_url";
    private final static String URLS = "urls";
    private final static String URL = "url";
	
	public static ArrayList<Twitter> parse(Context applicationContext, String url) {
		InputStream in = null;
		try {
			ArrayList<Twitter> listOfTwitters = new ArrayList<Twitter>();
			Twitter twitter = null;

			XmlPullParser xmlPullParser = Xml.newPullParser();

			in = HttpManager.loadUrl(url);

			xmlPullParser.setInput(in, null);
			
			int event = xmlPullParser.getEventType();
			// Only the first "created_at" of each status starts a new object. Later ones, such as
			// a nested user's, are ignored until the status end tag sets this flag again.
			boolean waitingDate = true;

            boolean insideUrls = false;
            boolean insideUrl = false;

			// Matches an http or https scheme, a host of letters, digits, hyphens and dots, and
			// optional path segments. It is used only as a fallback when a status has no link
			// entities.
			Pattern p = Pattern.compile("\\bhttps?://[a-zA-Z0-9\\-.]+(?:(?:/[a-zA-Z0-9\\-._?,'+\\&%$=~*!():@\\\\]*)+)?");
			Matcher m = null;
			
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG:

					String tagName = xmlPullParser.getName();

					// Any other tag seen before the first "created_at" is applied to a null
					// twitter, and the resulting exception makes the whole parse return null.
					if (tagName.equalsIgnoreCase(DATE) && waitingDate) {
						twitter = new Twitter();
                        twitter.setDate(xmlPullParser.nextText());
                        waitingDate = false;
                    } else if (tagName.equalsIgnoreCase(MESSAGE) && twitter.getMessage().trim().equals("")) {
                        twitter.setMessage(xmlPullParser.nextText());
                    } else if (tagName.equalsIgnoreCase(ID) && twitter.getId().trim().equals("")) {
                        twitter.setId(xmlPullParser.nextText());
                    } else if (tagName.equalsIgnoreCase(NAME)) {
                        twitter.setName(xmlPullParser.nextText());
                    } else if (tagName.equalsIgnoreCase(URLS)) {
                        insideUrls = true;
                    } else if (tagName.equalsIgnoreCase(PHOTO))  {
                        twitter.setPhoto(xmlPullParser.nextText());
                    } else if (tagName.equalsIgnoreCase(URL) && insideUrls && !insideUrl) {
                        // Outer "url" element; the nested "url" holds the address
                        insideUrl = true;
                    } else if (tagName.equalsIgnoreCase(URL) && insideUrls && insideUrl) {
                        // Failing to read a link returns null at once, which discards every status
                        // collected so far.
                        try {
                            String link = xmlPullParser.nextText();
                            if (link != null && !link.trim().equals("")) {
                                twitter.getUrls().add(link);
                            }
                        } catch (Exception e) {
                            return null;
                        }
                        // Clearing the flag lets the next outer and inner "url" pair in the same
                        // list be read.
                        insideUrl = false;
                    }

					break;

				case XmlPullParser.END_TAG:

					// A url after the urls list, such as the user's, is not a link.
					if (URLS.equals(xmlPullParser.getName())) {
						insideUrls = false;
					}
					if (STATUS.equals(xmlPullParser.getName())) {
                        // The fallback runs only when the "urls" entities gave nothing, and it
                        // adds at most the first match in the message.
                        if (twitter.getUrls().size() < 1) {
                            m = p.matcher(twitter.getMessage());
                            if (m.find()) {
                                twitter.getUrls().add(m.group());
                            }
                        }
                        listOfTwitters.add(twitter);
                        waitingDate = true;
                        // Resetting these flags keeps url-nesting state from leaking into the next
                        // status.
                        insideUrls = false;
                        insideUrl = false;
                    }
					break;
				}

				event = xmlPullParser.next();
			}

			return listOfTwitters;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(in);
		}
		return null;
	}

}
