/*
 * Downloads one news record and fills a single News from it. The first "id" creates the object.
 * "type" elements set flags: SMALL_PHOTO makes the next width, height and content belong to a
 * photo, and TEXTO makes the next content the article HTML. Photo content becomes an image URL
 * through the url_image string resource and clears the photo flag, while text content ends parsing
 * at once. On an exception null is returned.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Xml;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.News;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class NewsDetailXmlParser {
	private static final String RECORD = "record";
	private static final String ID = "id";
	private static final String TIME = "datepublished_hour";
	private static final String DATE = "datepublished_date";
	private static final String TITLE = "title";
	private static final String DATEPUBLISHED = "datepublished";
	private static final String ORIGEM = "origem";
	private static final String TYPE = "type";
	private static final String CONTENT = "content";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	
	private static final String SMALL_PHOTO = "SMALL_PHOTO";
	private static final String TEXTO = "TEXTO";
	
	private static final String TAG = "NewsDetailXmlParser";
	
	public static News parse(Context context, String url){
		InputStream in = null;
		try{
			News news = null;
			
			XmlPullParser parser = Xml.newPullParser();
			in = HttpManager.loadUrl(url);
			parser.setInput(in, null);
			
			int tag = parser.getEventType();
			
			// These flags are set by type values and read by the content branch below; isText is
			// never cleared.
			boolean isPhoto = false, isText = false;
			
			while (tag != XmlPullParser.END_DOCUMENT) {
				if (tag == XmlPullParser.START_TAG) {
					String name = parser.getName();
					
					// Only the first id creates the News; later id elements fall through to the
					// other branches and do not replace it.
					if (name.equalsIgnoreCase(ID) && news == null) {
						news = new News();
						news.setId(parser.nextText());
					} else if (name.equalsIgnoreCase(DATE)) {
						news.setDate(parser.nextText());
					} else if (name.equalsIgnoreCase(TITLE)) {
						news.setTitle(parser.nextText());
					} else if (name.equalsIgnoreCase(DATEPUBLISHED)) {
						news.setDatePublished(parser.nextText());
					} else if (name.equalsIgnoreCase(ORIGEM)) {
						news.setOrigem(parser.nextText());
					} else if (name.equalsIgnoreCase(TYPE)) {
						String value = parser.nextText();
						// Type values are compared with case, unlike element names.
						if(value.equals(SMALL_PHOTO)){
							isPhoto = true;
						} else if(value.equals(TEXTO)){
							isText = true;
						}
					} else if (name.equalsIgnoreCase(TIME)) {
						news.setTime(parser.nextText());
					} else if (isPhoto && name.equalsIgnoreCase(WIDTH)) {
						news.setWidth(parser.nextText());
					} else if (isPhoto && name.equalsIgnoreCase(HEIGHT)) {
						news.setHeight(parser.nextText());
					} else if(name.equalsIgnoreCase(CONTENT)){
						if(isPhoto){
							// trim removes surrounding whitespace before the path is formatted
							// into R.string.url_image. Clearing isPhoto means a later content is
							// no longer treated as a photo.
							news.setPhotoUrl(context.getString(R.string.url_image, parser.nextText().trim()));
							isPhoto = false;
						} else if(isText){
							news.setHtml(parser.nextText());
							// Leaving the loop here skips everything after the HTML. Since isPhoto
							// is checked first, a content element read while both flags are set
							// goes to the photo.
							break;
						}
					}
				}
				
						
				tag = parser.next();
			}
			
			return news;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(in);
		}
		return null;
	}

}
