/*
 * Reads a now-playing XML feed into one Streaming object, using one of two layouts chosen by
 * applicationId. For the special application id, the feed is decoded as ISO-8859-1, the first
 * "nome" tag gives the program name with any CDATA wrapper removed, and a configured regex then
 * sets the alternative-stream flag. For other ids, the feed is decoded as UTF-8 and "programa",
 * "musica", "artista" and "album" are read until "album" ends parsing. Exceptions yield null, and
 * the stream is closed in finally.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Xml;

import com.quamevan.baseapplication.model.Streaming;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.Consts;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class StreamingXmlParser {

	private static final String TAG = "StreamingXmlParser";
	private static final String PROGRAM = "programa";
	private static final String MUSIC = "musica";
	private static final String ARTIST = "artista";
	private static final String ALBUM = "album";
	private static final String PROGRAM_GAUCHA = "nome";
	
	/**
	 * The greedy group captures everything between the first "<![CDATA[" and the last "]]>" in the
	 * text.
	 */
	static private Pattern cdataPatter = Pattern.compile("<!\\[CDATA\\[(.+)]]>");

	static private String removeCDATA(String text) {
		// Text without "CDATA", or text that names CDATA but does not match the pattern, is
		// returned unchanged. For example, "<![CDATA[Show]]>" returns "Show".
		if (text.contains("CDATA") && cdataPatter != null) {
			Matcher matcher = cdataPatter.matcher(text);
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		return text;
	}
	
	static public Streaming parse(Context applicationContext, String url, int applicationId) {
		InputStream in = null;
		try {
			Streaming streaming = new Streaming();


			XmlPullParser xmlPullParser = Xml.newPullParser();

			in = HttpManager.loadUrl(url);

			// The encoding is forced here, so the feed's own declaration does not choose the
			// decoding.
			if (applicationId == Consts.RADIO_GAUCHA) {
				xmlPullParser.setInput(in, "ISO-8859-1");
			} else {
				xmlPullParser.setInput(in, "UTF-8");
			}

			int event = xmlPullParser.getEventType();
			// The label lets break leave the while loop and not just the switch, so the rest of
			// the document is never read.
			parsing:
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName;

				switch (event) {

				case XmlPullParser.START_TAG:

					tagName = xmlPullParser.getName();

					if (applicationId == Consts.RADIO_GAUCHA) { // Rádio Gaúcha
						if (tagName.equalsIgnoreCase(PROGRAM_GAUCHA)) {
							streaming = new Streaming();
							streaming.setProgram(removeCDATA(xmlPullParser.nextText()));
							break parsing;
						}
					} else {
						// Each "programa" replaces the Streaming, so values set before it are
						// lost. "album" is the stop tag, so any tags after it are ignored.
						if (tagName.equalsIgnoreCase(PROGRAM)) {
							streaming = new Streaming();
							streaming.setProgram(xmlPullParser.nextText());
						} else if (tagName.equalsIgnoreCase(MUSIC))
							streaming.setMusic(xmlPullParser.nextText());
						else if (tagName.equalsIgnoreCase(ARTIST))
							streaming.setArtistName(xmlPullParser.nextText());
						else if (tagName.equalsIgnoreCase(ALBUM)) {
							streaming.setAlbum(xmlPullParser.nextText());
							break parsing;
						}
					}
					break;
				}

				event = xmlPullParser.next();
			}
			
			if (applicationId == Consts.RADIO_GAUCHA) {
				ConfigManager configManager = new ConfigManager(applicationContext);
				String regex = configManager.getConfigValueForKey("regex_alternative_stream");
				// When the config has no "regex_alternative_stream" key, the flag is left at its
				// default. Because matches() needs the whole program name to fit the regex, a
				// partial match sets false.
				if (regex != null) {
					if (streaming.getProgram().matches(regex)) {
						streaming.setUseAlternativeStream(true);
					} else {
						streaming.setUseAlternativeStream(false);
					}
				}
			}

			return streaming;
		} catch (Exception e) {
			return null;
		} finally {
			IOUtilities.closeStream(in);
		}
	}

}
