/*
 * Downloads a playlist XML document and turns it into a list of PlayList entries in one
 * pull-parser pass. Each entry is built from successive start tags: a first "musica" opens it, a
 * second one sets its title, "id", "interprete" and "album" fill fields, and "hora" adds it to the
 * list. Any exception is printed and null is returned instead of a partial list, and the input
 * stream goes to IOUtilities.closeStream in every case.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Xml;

import com.quamevan.baseapplication.model.PlayList;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class PlayListXmlParser {

	private static final String TAG = "PlayListXmlParser";
	private static final String LIST = "lista";
	private static final String MUSIC = "musica";
	private static final String ID = "id";
	private static final String INTERPRETE = "interprete";
	private static final String ALBUM = "album";
	private static final String HORA = "hora";

	public static ArrayList<PlayList> parse(Context applicationContext, String url) {

		InputStream in = null;
		try {
			ArrayList<PlayList> listOfMelodies = new ArrayList<PlayList>();
			PlayList playList = null;

			XmlPullParser xmlPullParser = Xml.newPullParser();

			in = HttpManager.loadUrl(url);

			xmlPullParser.setInput(in, null);

			int event = xmlPullParser.getEventType();
			// The first "musica" tag opens an entry, the next one carries the song title
			boolean condition = false;
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName;
				switch (event) {
				case XmlPullParser.START_TAG:
					tagName = xmlPullParser.getName();

					// The flag alternates on each "musica" tag, so these tags must come in pairs.
					// For example, tags one and two open an entry and name it, and tag three opens
					// the next entry.
					if (tagName.equalsIgnoreCase(MUSIC) && !condition) {
						playList = new PlayList();
						condition = true;
					} else if (tagName.equalsIgnoreCase(MUSIC) && condition) {
						condition = false;
						playList.setMusica(xmlPullParser.nextText().trim());
					} else if (tagName.equalsIgnoreCase(ID)) {
						if (playList != null)
							playList.setId(Integer.valueOf(xmlPullParser.nextText()));
					} else if (tagName.equalsIgnoreCase(INTERPRETE)){
						playList.setInterprete(xmlPullParser.nextText().trim());
					} else if (tagName.equalsIgnoreCase(ALBUM)) {
						playList.setAlbum(xmlPullParser.nextText());
					} else if (tagName.equalsIgnoreCase(HORA)) {
						// Only "hora" appends. An entry without that tag is never added, and one
						// with two "hora" tags is added twice as the same object.
						playList.setHora(xmlPullParser.nextText());
						listOfMelodies.add(playList);
					}
					break;
				}
				event = xmlPullParser.next();
			}
			return listOfMelodies;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(in);
		}
		return null;
	}
}
