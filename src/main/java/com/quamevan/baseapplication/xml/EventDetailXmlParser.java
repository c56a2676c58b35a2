/*
 * Downloads an XML document and returns an Evento holding the text of its description element. A
 * new Evento is made at each description, so with several the last one wins. With none, the empty
 * Evento created at the start is returned, and null comes back only after an exception.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Xml;

import com.quamevan.baseapplication.model.Evento;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class EventDetailXmlParser {
	private static final String DESCRIPTION = "description";
	
	private static final String TAG = "EventDetailXmlParser";
	
	public static Evento parse(Context context, String url){
		InputStream in = null;
		try{
			Evento event = new Evento();
			
			XmlPullParser parser = Xml.newPullParser();
			in = HttpManager.loadUrl(url);
			parser.setInput(in, null);
			
			int tag = parser.getEventType();
			
			while (tag != XmlPullParser.END_DOCUMENT) {
				if (tag == XmlPullParser.START_TAG) {
					String name = parser.getName();
					
					if (name.equalsIgnoreCase(DESCRIPTION)) {
						event = new Evento();
						event.setDetalhe(parser.nextText());
					}
				}
				tag = parser.next();
			}
			
			return event;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(in);
		}
		return null;
	}

}
