/*
 * Downloads a JSON document from a URL, reads it whole into a string and turns each entry of its
 * "twitts" array into a Twitter object. Each tweet's link list holds the url values from
 * entities.urls, followed by those from entities.media. Errors never propagate. A failed download
 * or read leaves the text empty, so JSON parsing fails and is logged. The method then returns the
 * tweets built before the failure, which may be none.
 */
package com.quamevan.baseapplication.json;

import android.util.Log;

import com.quamevan.baseapplication.model.Twitter;
import com.quamevan.baseapplication.util.IOUtilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterJsonParser {
    /**
     * JSON keys read from the response. ID and DATE are read as numbers and the rest as strings.
     */
    private static final String STATUS      = "twitts";
    private static final String ID          = "id";
    private static final String MESSAGE     = "text";
    private static final String PHOTO       = "profileImage";
    private static final String NAME        = "autorName";
    private static final String DATE        = "dateTime";
    private static final String ENTITIES  = "entities";
    private static final String URLS          = "urls";
    private static final String URL           = "url";
    private static final String MEDIA         = "media";

    public ArrayList<Twitter> parse(String url){

        ArrayList<Twitter> arrayList = new ArrayList<Twitter>();

        // pegando conteudo
        InputStream is = null;
        // If opening fails, is stays null, so the read below throws; that exception is caught and
        // json stays empty.
        try {
            is = (InputStream) new URL(url).openStream();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        // convertendo o resultado em string
        int i = 0;
        String json = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Line breaks are put back as \n so the text keeps its lines; the JSON parser
                // treats them as whitespace.
                sb.append(line + "\n");
            }
            json = sb.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        } finally {
            IOUtilities.closeStream(is);
        }

        try{
            JSONObject jObj = new JSONObject(json);
            JSONArray status = jObj.getJSONArray(STATUS);

            // loop dos status
            for(i = 0; i < status.length(); i++){

                Twitter t = new Twitter();

                // DATE is a long that Twitter.setDate(Long) takes as epoch milliseconds. ID is
                // read as a long and stored as its decimal string, so a non-numeric id throws and
                // ends the loop.
                t.setDate(status.getJSONObject(i).getLong(DATE));
                t.setMessage(status.getJSONObject(i).getString(MESSAGE));
                t.setId(String.valueOf(status.getJSONObject(i).getLong(ID)));
                t.setName(status.getJSONObject(i).getString(NAME));
                t.setPhoto(status.getJSONObject(i).getString(PHOTO));

                ArrayList<String> urls = new ArrayList<String>();
                // se existe o objeto de entities
                if(status.getJSONObject(i).has(ENTITIES)){

                    JSONObject entities = status.getJSONObject(i).getJSONObject(ENTITIES);
                    // "urls" may be missing, like media; the tweet then has only its media links.
                    JSONArray jurls = entities.optJSONArray(URLS);

                    if(jurls != null){
                        for(int j = 0; j < jurls.length(); j++){
                            urls.add(jurls.getJSONObject(j).getString(URL));
                        }
                    }

                    // isNull is true both when media is absent and when it is JSON null, so in
                    // either case the media links are skipped.
                    if(!entities.isNull(MEDIA)){
                        JSONArray media = entities.getJSONArray(MEDIA);

                        if(media != null){
                            for(int j = 0; j < media.length(); j++){
                                urls.add(media.getJSONObject(j).getString(URL));
                            }
                        }
                    }

                    // An entities object with no links leaves urls unset, and Twitter.getUrls then
                    // supplies an empty list.
                    if(urls.size() > 0)
                        t.setUrls(urls);
                }

                // finalmente adicionado na lista
                arrayList.add(t);
            }

        }catch (JSONException e){
            // A JSONException from any get call ends the whole loop, but tweets already added stay
            // in the list.
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        } catch (Exception e){
            Log.e("JSON Parser", "Error " + e.toString());
        }

        return arrayList;
    }
}
