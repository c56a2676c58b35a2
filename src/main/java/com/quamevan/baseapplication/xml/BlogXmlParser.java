/*
 * Downloads an XML listing and builds Blog entries from "record" elements. The first record is
 * skipped, and fields are read only while an "ativo" element is open. isFirst swallows that first
 * record, item marks a record in progress, and ativo is set by an ativo start tag and cleared by
 * its end tag. A blog is added when a record closes while both item and ativo are true. On any
 * exception null is returned.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Xml;

import com.quamevan.baseapplication.model.Blog;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class BlogXmlParser {
	private static final String ITEM = "record";
	private static final String NAME = "nome";
	private static final String URL = "url";
	private static final String IMAGE = "foto";
	private static final String ATIVE = "ativo";
	
	private static final String TAG = "BlogXmlParser";
	
	public static ArrayList<Blog> parse(Context context, String url){
		InputStream in = null;
		try{
			ArrayList<Blog> blogs = new ArrayList<Blog>();
			Blog blog = null;
			
			XmlPullParser parser = Xml.newPullParser();
			in = HttpManager.loadUrl(url);
			parser.setInput(in, null);
			
			int tag = parser.getEventType();
			// The first record start tag only clears isFirst, so that record never sets item and
			// none of its fields are kept.
			boolean isFirst = true, item = false, ativo = false;
			while (tag != XmlPullParser.END_DOCUMENT) {
				if (tag == XmlPullParser.START_TAG) {
					String name = parser.getName();

					if (name.equalsIgnoreCase(ITEM)) {
						if (isFirst) {
							isFirst = false;
						} else {
							item = true;
						}
					}
					if(name.equals("user_mentions")){
						System.out.println();
					}
					// Fields count only inside an ativo element; until then the else branch just
					// watches for one. The ativo start tag is matched without regard to case, but
					// its end tag is matched exactly.
					if(item && ativo){
						if (name.equalsIgnoreCase(NAME)) {
							blog = new Blog();
							blog.setTitle(parser.nextText());
						} else if (name.equalsIgnoreCase(URL)) {
							blog.setUrl(String.format("http://%s", parser.nextText()));
						} else if (name.equalsIgnoreCase(IMAGE) && blog.getUrl() != null) {
							blog.setImage(String.format("%s/files/%s",blog.getUrl(), parser.nextText()));
						}
					} else {
						if (name.equalsIgnoreCase(ATIVE)) {
							ativo = true;
						}
					}
					
				} else if (tag == XmlPullParser.END_TAG && ATIVE.equals(parser.getName())) {
					ativo = false;
				} else if (tag == XmlPullParser.END_TAG && ITEM.equals(parser.getName()) && item && ativo) {
						blogs.add(blog);
						// Clearing item means a new record start is needed before fields count
						// again.
						item = false;
				}
				
				tag = parser.next();
			}
			
			return blogs;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(in);
		}
		return null;
	}

}
