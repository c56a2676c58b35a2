/*
 * Builds a schedule as a list of Programming entries from an XML feed. A "weekday" start tag
 * stores its "label" attribute, which is stamped on each later entry until the next weekday tag.
 * "title" starts an entry, "hour" fills it, and "sinopse" completes and appends it. Any exception
 * yields null, and the stream is closed through IOUtilities in the finally block.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Xml;

import com.quamevan.baseapplication.model.Programming;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ProgrammingXmlParser {

    private static final String TAG = "ProgrammingXmlParser";

    private static final String WEEKDAY = "weekday";
    private static final String TITLE = "title";
    private static final String HOUR = "hour";
    private static final String SINOPSE = "sinopse";

    public static ArrayList<Programming> parse(Context applicationContext, String url) {
        InputStream in = null;

        try {
            ArrayList<Programming> listOfProgrammings = new ArrayList<Programming>();
            Programming programming = null;

            XmlPullParser xmlPullParser = Xml.newPullParser();

            in = HttpManager.loadUrl(url);

            xmlPullParser.setInput(in, null);

            int event = xmlPullParser.getEventType();
            // Titles that appear before any weekday tag get this empty weekday.
            String weekDay = "";
            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName;
                switch (event) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();

                        if (tagName.equalsIgnoreCase(WEEKDAY)) {
                            // A weekday tag without a "label" attribute gives null, which is then
                            // set on every entry under it.
                            weekDay = xmlPullParser.getAttributeValue("", "label");
                        } else if (tagName.equalsIgnoreCase(TITLE)) {
                            programming = new Programming();
                            programming.setWeekday(weekDay);
                            programming.setTitle(xmlPullParser.nextText());
                        } else if (tagName.equalsIgnoreCase(HOUR)) {
                            programming.setHour(xmlPullParser.nextText());
                        } else if (tagName.equalsIgnoreCase(SINOPSE)) {
                            programming.setSinopse(xmlPullParser.nextText());
                            // Entries are appended only here. For example, after title A, hour,
                            // sinopse, then title B, hour and title C, entry A is added and entry
                            // B is dropped when C replaces it.
                            listOfProgrammings.add(programming);
                        }
                        break;
                }
                event = xmlPullParser.next();
            }
            return listOfProgrammings;
        } catch (Exception e) {
            // The exception is discarded without logging, so callers only see the null.
            return null;
        } finally {
            IOUtilities.closeStream(in);
        }
    }

}
