/*
 * Parses a flat video listing with upper-case tag names into Video objects. "CHANNEL" starts a new
 * Video, "THUMBNAIL", "DESCRICAO", "ID" and "MEDIA" fill it in any order, and "TITULO" sets the
 * title and appends the Video. The title must therefore be the last tag of each entry. Exceptions
 * are printed and null is returned, and the stream is closed through IOUtilities in finally.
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

public class VideosXmlParser {

    private static final String TAG = "VideosXmlParser";

    private static final String CHANNEL = "CHANNEL";
    private static final String TITULO = "TITULO";
    private static final String THUMBNAIL = "THUMBNAIL";
    private static final String DESCRICAO = "DESCRICAO";
    private static final String ID = "ID";
    private static final String MEDIA = "MEDIA";

    public static ArrayList<Video> parse(Context applicationContext, String url) {
        InputStream in = null;

        try {
            ArrayList<Video> listOfVideos = new ArrayList<Video>();
            // Tags that appear before the first CHANNEL are set on this pre-created object, which
            // is added if a TITULO follows.
            Video video = new Video();

            XmlPullParser xmlPullParser = Xml.newPullParser();

            in = HttpManager.loadUrl(url);

            xmlPullParser.setInput(in, null);

            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName;
                switch (event) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();
                        // Tag names are matched case-insensitively, so lower-case tags are
                        // accepted too.
                        if (tagName.equalsIgnoreCase(CHANNEL)) {
                            video = new Video();
                            video.setChannel(xmlPullParser.nextText());
                        } else if (tagName.equalsIgnoreCase(THUMBNAIL)) {
                            video.setThumb(xmlPullParser.nextText());
                        } else if (tagName.equalsIgnoreCase(DESCRICAO)) {
                            video.setDescription(xmlPullParser.nextText());
                        } else if (tagName.equalsIgnoreCase(ID)) {
                            video.setId(xmlPullParser.nextText());
                        } else if (tagName.equalsIgnoreCase(MEDIA)) {
                            video.setMidiaUrl(xmlPullParser.nextText());
                        } else if (tagName.equalsIgnoreCase(TITULO)) {
                            video.setTitle(xmlPullParser.nextText());
                            // Entries are appended here, so a second TITULO in one entry adds the
                            // same object twice. Tags after the title, up to the next CHANNEL,
                            // change the entry that was already added.
                            listOfVideos.add(video);
                        }
                        break;
                }
                event = xmlPullParser.next();
            }
            return listOfVideos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtilities.closeStream(in);
        }
    }

}
