/*
 * Reads a compiled XML resource, chosen by the apptag resource id, into a list of Emissora
 * stations. Each station starts at an ID element and is added when STREAMING is reached, so the
 * fields between those two fill the current station and STREAMING must come last. Numbers are
 * converted with Integer.valueOf and Double.valueOf; a malformed value throws, is logged as a
 * warning, and the method returns null. Once obtained, the resource parser is closed in finally.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.quamevan.baseapplication.model.Emissora;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class EmissorasXmlParser {
	private static final String ID = "ID";
	private static final String STATE = "STATE";
	private static final String TITLE = "TITLE";
	private static final String SUBTITLE = "SUBTITLE";
	private static final String LATITUDE = "LATITUDE";
	private static final String LONGITUDE = "LONGITUDE";
	private static final String STREAMING = "STREAMING";
	private static final String FRIENDLY = "FRIENDLY";
	
	private static final String LOG_TAG = "EmissorasXmlParser";
	
	public static ArrayList<Emissora> parse(Context context, Integer apptag){
		XmlResourceParser in = null;
		try {
			ArrayList<Emissora> listOfEmissoras = new ArrayList<Emissora>();
			Emissora emissora = null;

			// The parser comes from the resources and is closed when done.
			in = context.getResources().getXml(apptag);
			int tag = in.getEventType();

			while ( tag != XmlPullParser.END_DOCUMENT){
				if (tag == XmlPullParser.START_TAG){
					String name = in.getName();

					if (name.equalsIgnoreCase(ID)){
						emissora = new Emissora();
						// ID begins a new station, and its text must be an integer such as "12".
						emissora.setId(Integer.valueOf(in.nextText()));
					} else if(name.equalsIgnoreCase(STATE)){
						emissora.setLocationState(in.nextText());
					}  else if(name.equalsIgnoreCase(TITLE)){
						// TITLE text is stored as the frequency, and SUBTITLE below is stored as
						// the name.
						emissora.setFrequency(in.nextText());
					}  else if(name.equalsIgnoreCase(SUBTITLE)){
						emissora.setName(in.nextText());
					}  else if(name.equalsIgnoreCase(LATITUDE)){
						// Double.valueOf accepts "-23.55" but throws NumberFormatException on a
						// comma decimal such as "-23,55".
						emissora.setLatitude(Double.valueOf(in.nextText()));
					}  else if(name.equalsIgnoreCase(LONGITUDE)){
						emissora.setLongitude(Double.valueOf(in.nextText()));
					}  else if(name.equalsIgnoreCase(FRIENDLY)){
						emissora.setFriendlyName(in.nextText());
					}  else if(name.equalsIgnoreCase(STREAMING)){
						emissora.setUrlStreamingHls(in.nextText());
						// Stations are added only here, so one without a STREAMING element is left
						// out of the list.
						listOfEmissoras.add(emissora);
					}
				}

				tag = in.next();
			}
			return listOfEmissoras;
		} catch (Exception e) {
			Log.w(LOG_TAG, "Erro ao fazer o parser do xml de emmissoras: ", e);
		} finally {
			if (in != null) in.close();
		}

		return null;
	}
}
