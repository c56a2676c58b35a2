/*
 * Downloads an event schedule and groups its events under EventoDate entries. A "date" element
 * opens a group dated by its first attribute; inside it, "id" starts an Evento, "name" fills it,
 * and "start" sets the start time, copies the group's formatted date and appends the event to the
 * group. The group joins the result list at its date end tag. On any exception null is returned.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Xml;

import com.quamevan.baseapplication.model.Evento;
import com.quamevan.baseapplication.model.EventoDate;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class EventsXmlParser {
	private static final String DATE = "date";
	private static final String EVENT = "event";
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String START = "start";
	private static final String DAY = "day";
	
	private static final String TAG = "EventsXmlParser";
	
	public static ArrayList<EventoDate> parse(Context context, String url){
		InputStream in = null;
		try{
			ArrayList<EventoDate> listOfDates = new ArrayList<EventoDate>();
			EventoDate datas = null;
			Evento event = null;

			XmlPullParser parser = Xml.newPullParser();
			in = HttpManager.loadUrl(url);
			parser.setInput(in, null);
			
			int tag = parser.getEventType();
			
			while (tag != XmlPullParser.END_DOCUMENT) {
				if (tag == XmlPullParser.START_TAG) {
					String name = parser.getName();
					
					if (name.equalsIgnoreCase(DATE)) {
						datas = new EventoDate();
						// Index 0 takes the first attribute whatever its name, so the date must be
						// the first attribute of the date element.
						datas.setDate(parser.getAttributeValue(0));
					} else if (name.equalsIgnoreCase(ID)) {
						event = new Evento();
						event.setId(parser.nextText());
					} else if(name.equalsIgnoreCase(NAME)){
						event.setName(parser.nextText());
					} else if(name.equalsIgnoreCase(START)){
						// start must come after an id and inside a date element, because it uses
						// both the current event and the current group.
						event.setHoraInicio(parser.nextText());
						event.setData(datas.getDateFormatted());
						datas.getEventos().add(event);
					} 
				} else if (tag == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(DATE)) {					
					// Because the group is added at its end tag, a date element with no events
					// still appears in the list as an empty group.
					if(datas != null)
						listOfDates.add(datas);
				}
						
				tag = parser.next();
			}
			
			return listOfDates;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(in);
		}
		return null;
	}

}
