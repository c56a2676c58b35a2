/*
 * Fetches a JSON document from the given URL over a URLConnection with caching allowed and
 * 8-second connect and read timeouts. It maps the body with Gson onto a Regions wrapper and
 * returns that wrapper's Emissora list. Any failure along the way is logged and results in null.
 */
package com.quamevan.baseapplication.json;

import android.util.Log;

import com.quamevan.baseapplication.model.Emissora;
import com.quamevan.baseapplication.model.Regions;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class RegionsRequest {

    private static final String LOG_TAG = "RegionsRequest";
    private static final int TIMEOUT = 8000;

    public ArrayList<Emissora> getRegions(String url) {

        InputStream is = null;
        URLConnection conn = null;
        BufferedReader reader = null;
        Regions regions = null;

        try {
            URL u = new URL(url);
            conn = u.openConnection();
            conn.setUseCaches(true);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);

            is = conn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));

            Gson gson = new Gson();
            regions = gson.fromJson(reader, Regions.class);

        } catch (Throwable t) {
            Log.w(LOG_TAG, "Erro ao buscar as emissoras:", t);
        } finally {

            // Closing the reader also closes the InputStreamReader and the connection stream it
            // wraps.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.w(LOG_TAG, "Erro ao fechar um stream: ", e);
                }
            }
        }

        // Null here means either an error was thrown above or the body was empty, because Gson
        // returns null for input at EOF.
        if (regions == null)
            return null;

        return regions.getEmissoras();
    }

}
