/*
 * Lists videos from a catalogue XML, then enriches each one from its own item document. A
 * "content" start tag begins a Video, "id" sets its id, and a "key" whose text is "AS_TITLE" marks
 * the next "value" as the title. At each "content" end tag, the item XML at asdUrl + id + ".xml"
 * is parsed by VideoItemAgileXmlParser, which adds the media and thumbnail, and the result is
 * appended. This makes one extra request per video, in sequence, inside the loop. Any exception
 * returns null for the whole list.
 */
package com.quamevan.baseapplication.xml;

import android.content.Context;
import android.util.Xml;

import com.quamevan.baseapplication.model.Video;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class VideoAgileXmlParser {

    private static final String TAG = "VideosXmlParser";

    private static final String ID = "id";
    private static final String CONTENT = "content";
    private static final String KEY = "key";
    private static final String VALUE = "value";
    private static final String TITULO = "AS_TITLE";

    public static ArrayList<Video> parse(Context applicationContext, String url, String asdUrl) {
        InputStream in = null;

        try {
            ArrayList<Video> listOfVideos = new ArrayList<Video>();
            // Pre-creating a Video lets "id" or "value" tags that come before the first "content"
            // be set without a null check. That object is only kept if a "content" end tag
            // follows.
            Video video = new Video();

            boolean asTitle = false;

            XmlPullParser xmlPullParser = Xml.newPullParser();

            in = HttpManager.loadUrl(url);

            xmlPullParser.setInput(in, null);

            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName;
                switch (event) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();
                        if (tagName.equalsIgnoreCase(CONTENT)) {
                            video = new Video();
                        }
                        if (tagName.equalsIgnoreCase(ID)) {
                            video.setId(xmlPullParser.nextText());
                        } else if (tagName.equals(KEY)) {
                            String result = xmlPullParser.nextText();
                            // asTitle stays set until a "value" tag consumes it, so other keys in
                            // between do not clear it.
                            if (result.equals(TITULO)) {
                                asTitle = true;
                            }
                        } else if (tagName.equalsIgnoreCase(VALUE) && asTitle) {
                            video.setTitle(xmlPullParser.nextText());
                            asTitle = false;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = xmlPullParser.getName();
                        if (tagName.equalsIgnoreCase(CONTENT)) {
                            // Media and thumbnail come from the item's own XML
                            String xmlUrl = String.format("%s%s.xml", asdUrl, video.getId());
                            // For example, asdUrl "base/" and id "42" give "base/42.xml". The
                            // returned object is the same one passed in, now carrying media
                            // fields.
                            video = VideoItemAgileXmlParser.parse(xmlUrl, video);
                            listOfVideos.add(video);
                        }
                        break;
                }
                event = xmlPullParser.next();
            }
            return listOfVideos;
        } catch (Exception e) {
            // The exception is discarded without logging, and any videos parsed so far are lost.
            return null;
        } finally {
            IOUtilities.closeStream(in);
        }
    }
}
