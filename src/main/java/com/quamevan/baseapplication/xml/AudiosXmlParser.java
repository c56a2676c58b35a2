/*
 * Downloads an XML listing and turns it into Audio objects by matching element names without
 * regard to case. Element order carries the structure: CHANNEL starts a new Audio, the following
 * fields fill it, and TITULO adds it to the list. A record therefore needs CHANNEL first and
 * TITULO last, and fields that come after TITULO write onto an item already in the list. On any
 * exception the stack trace is printed and null is returned.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Xml;

import com.quamevan.baseapplication.model.Audio;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class AudiosXmlParser {
	/**
	 * Element names are compared with equalsIgnoreCase, so "titulo" and "Titulo" also match these
	 * constants.
	 */
	private static final String ID = "ID";
	private static final String TITULO = "TITULO";
	private static final String CHANNEL = "CHANNEL";
	private static final String DATA_PUBLICACAO = "DATA_PUBLICACAO";
	private static final String DESCRICAO = "DESCRICAO";
	private static final String MIDIA = "MIDIA";
	
	private static final String TAG = "AudiosXmlParser";
	
	public static ArrayList<Audio> parse(Context context, String url){
		
		InputStream in = null;
		try{
			ArrayList<Audio> audios = new ArrayList<Audio>();
			// Receives fields that appear before the first CHANNEL; it reaches the list only if a
			// TITULO comes before any CHANNEL.
			Audio audio = new Audio();
			
			XmlPullParser parser = Xml.newPullParser();
			in = HttpManager.loadUrl(url);
			parser.setInput(in, null);
			
			int tag = parser.getEventType();
			
			while (tag != XmlPullParser.END_DOCUMENT) {
				if (tag == XmlPullParser.START_TAG) {
					String name = parser.getName();
					
					if (name.equalsIgnoreCase(CHANNEL)) {
						audio = new Audio();
						audio.setChannel(parser.nextText());
					} else if (name.equalsIgnoreCase(DATA_PUBLICACAO)) {
						// The publication date is stored as raw text, with no parsing here.
						audio.setDate(parser.nextText());
					} else if (name.equalsIgnoreCase(DESCRICAO)) {
						audio.setDescription(parser.nextText());
					} else if (name.equalsIgnoreCase(ID)) {
						audio.setId(parser.nextText());
					} else if (name.equalsIgnoreCase(MIDIA)) {
						audio.setMidiaUrl(parser.nextText());
					} else if (name.equalsIgnoreCase(TITULO)) {
						audio.setTitle(parser.nextText());
						audios.add(audio);
					}
				}
						
				tag = parser.next();
			}
			
			return audios;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(in);
		}
		return null;
	}

}
