/*
 * Fills in a Video's media URL and thumbnail from one item XML document of key/value pairs and
 * returns the same Video it was given. A "key" whose text is "ASD_FILE" or "ASD_THUMB" sets a
 * flag. The next "value" tag is then read into the matching field, with the
 * "/deliverty/main/resources" prefix replaced by an absolute CDN address. Errors are printed, and
 * the Video is returned with whatever was set before the failure.
 */
package com.quamevan.baseapplication.xml;

import android.util.Xml;

import com.quamevan.baseapplication.model.Video;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class VideoItemAgileXmlParser {

    public static Video parse(String url, Video video) {
        InputStream in = null;

        try {

            XmlPullParser xmlPullParser = Xml.newPullParser();

            in = HttpManager.loadUrl(url);

            xmlPullParser.setInput(in, null);

            int event = xmlPullParser.getEventType();
            boolean asdFile = false;
            boolean asdThumb = false;
            // found counts matched keys, and values are read only while fewer than three have been
            // seen. For example, ASD_FILE (1) and ASD_THUMB (2) both get their values, but a
            // repeated ASD_FILE (3) does not.
            int found = 0;
            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName;
                switch (event) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();
                        if (tagName.equalsIgnoreCase("key")) {
                            String result = xmlPullParser.nextText();
                            if (result.equals("ASD_FILE")) {
                                found += 1;
                                asdFile = true;
                            } else if (result.equals("ASD_THUMB")) {
                                found += 1;
                                asdThumb = true;
                            }

                        } else if (tagName.equalsIgnoreCase("value") && found < 3) {

                            // Each flag is cleared once its value is read, so a later unrelated
                            // value is not taken for the same key.
                            if (asdFile) {
                                String urlText = xmlPullParser.nextText().replace("/deliverty/main/resources", "http://cdn.media.example/resources");
                                video.setMidiaUrl(urlText);
                                asdFile = false;
                            }

                            if (asdThumb) {
                                String thumb = xmlPullParser.nextText().replace("/deliverty/main/resources", "http://cdn.media.example/resources");
                                video.setThumb(thumb);
                                asdThumb = false;
                            }
                        }
                        break;
                }
                event = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtilities.closeStream(in);
        }
        // The caller's Video is returned even after an error, so the result is never null when a
        // non-null video is passed in.
        return video;
    }
}
