/*
 * Stores favorite Twitter items in a local SQLite table where every column, id included, is TEXT.
 * The constructor opens a writable database through InternalHelper, which creates the table on
 * first use and drops and recreates it on a version change. Callers then insert, read or delete
 * rows, and call close when they are done. Urls are flattened to one comma-separated string on
 * insert and split back by readUrls. Dates are written from getFullDate and parsed back with
 * Twitter.FULL_DATE_OUTPUT_FORMAT by both read methods.
 */
package com.quamevan.baseapplication.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quamevan.baseapplication.model.Twitter;
import com.quamevan.baseapplication.util.ArraySort;

import java.util.ArrayList;
import java.util.Arrays;

public class FavoritesDatabase {
    public static final String TAG = "FavoritesDatabase";

    private Context context;
    private SQLiteDatabase db;

    private static final String DB_NAME = "favorites.db";
    private static final int DATABASE_VERSION = 1;

    //Tabela de Twitter
    private static final String TWITTER_TABLE = "favorites";
    /**
     * id is plain TEXT with no unique constraint, so inserting the same id twice keeps two rows.
     * getFavoriteById then reads the first of them, and deleteById removes both.
     */
    private static final String TWITTER_ID_COL = "id";
    private static final String TWITTER_MESSAGE_COL = "message";
    private static final String TWITTER_PHOTO_COL = "photo";
    private static final String TWITTER_DATE_COL = "date";
    private static final String TWITTER_NAME_COL = "name";
    private static final String TWITTER_URLS_COL = "urls";

    private static final String[] TWITTER_COLUMNS = new String[]{
            TWITTER_ID_COL, TWITTER_MESSAGE_COL, TWITTER_PHOTO_COL, TWITTER_DATE_COL, TWITTER_NAME_COL, TWITTER_URLS_COL
    };

    public FavoritesDatabase(Context context) {
        this.context = context;
        this.db = new InternalHelper(this.context).getWritableDatabase();
    }

    public void insertTwitter(Twitter twitter) {
        //insere os dados no banco
        ContentValues params = new ContentValues();

        params.put(TWITTER_ID_COL, twitter.getId());
        params.put(TWITTER_MESSAGE_COL, twitter.getMessage());
        params.put(TWITTER_PHOTO_COL, twitter.getPhoto());
        params.put(TWITTER_DATE_COL, twitter.getFullDate());
        params.put(TWITTER_NAME_COL, twitter.getName());
        // List.toString gives "[a, b]"; stripping the brackets stores "a, b", which readUrls
        // splits back on ", ". An empty list is stored as "", which readUrls turns back into an
        // empty list.
        params.put(TWITTER_URLS_COL, twitter.getUrls().toString().replace("[", "").replace("]", ""));

        db.insert(TWITTER_TABLE, null, params);
    }

    public ArrayList<Twitter> selectAll() {
        ArrayList<Twitter> twitters = new ArrayList<>();
        Cursor c = db.query(TWITTER_TABLE, TWITTER_COLUMNS, null, null, null, null, null);

        // moveToFirst is false on an empty table, so no row is read and an empty list is returned.
        if (c.moveToFirst()) {
            do {
                Twitter t = new Twitter();
                t.setId(c.getString(c.getColumnIndex(TWITTER_ID_COL)));
                t.setMessage(c.getString(c.getColumnIndex(TWITTER_MESSAGE_COL)));
                t.setPhoto(c.getString(c.getColumnIndex(TWITTER_PHOTO_COL)));
                t.setDate(c.getString(c.getColumnIndex(TWITTER_DATE_COL)), Twitter.FULL_DATE_OUTPUT_FORMAT);
                t.setName(c.getString(c.getColumnIndex(TWITTER_NAME_COL)));
                t.setUrls(readUrls(c));


                twitters.add(t);
            } while (c.moveToNext());
        }
        c.close();
        //faz a ordenacao por data
        ArraySort.ordernarTwittersPorData(twitters);

        return twitters;
    }

    /***
     * Pega o Twitter pelo id
     *
     * @param id ID do Twitte a ser recuperado
     * @return o Twitter encontrado, ou null se não existir
     */
    public Twitter getFavoriteById(String id) {
        // The id is bound through ? rather than concatenated into the SQL, and only the first
        // matching row is mapped.
        Cursor c = db.query(TWITTER_TABLE, TWITTER_COLUMNS, TWITTER_ID_COL + " = ?", new String[]{id}, null, null, null, null);
        Twitter t = null;

        if (c.moveToFirst()) {
            t = new Twitter();
            t.setId(c.getString(c.getColumnIndex(TWITTER_ID_COL)));
            t.setMessage(c.getString(c.getColumnIndex(TWITTER_MESSAGE_COL)));
            t.setPhoto(c.getString(c.getColumnIndex(TWITTER_PHOTO_COL)));
            // Read back as selectAll reads it: the date in FULL_DATE_OUTPUT_FORMAT, and the urls.
            t.setDate(c.getString(c.getColumnIndex(TWITTER_DATE_COL)), Twitter.FULL_DATE_OUTPUT_FORMAT);
            t.setName(c.getString(c.getColumnIndex(TWITTER_NAME_COL)));
            t.setUrls(readUrls(c));
        }
        c.close();
        return t;
    }

    /**
     * Splits on the ", " that insertTwitter wrote, and "" is no urls; a null urls column throws.
     */
    private static ArrayList<String> readUrls(Cursor c) {
        String urls = c.getString(c.getColumnIndex(TWITTER_URLS_COL));
        // For example, "a, b" yields [a, b], and a single url with no comma yields a one-element
        // list.
        return urls.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(urls.split(", ")));
    }

    public void deleteById(String id) {
        db.delete(TWITTER_TABLE, TWITTER_ID_COL + " = ?", new String[]{id});
    }

    public void deleteAll() {
        // Empties the table but keeps it, unlike onUpgrade, which drops it.
        db.delete(TWITTER_TABLE, null, null);
    }

    public void close() {
        db.close();
    }

    /**
     * Classe de auxílio para gerenciamento de criação e atualização do Banco de Dados
     */
    private static class InternalHelper extends SQLiteOpenHelper {

        public InternalHelper(Context context) {
            super(context, DB_NAME, null, DATABASE_VERSION);
        }

        /**
         * Placeholder 1 is the table name, and placeholders 2 to 7 are the six column names in
         * TWITTER_COLUMNS order, all typed TEXT.
         */
        private static final String CREATE_TWITTER_TABLE = "CREATE TABLE %1$s (%2$s TEXT, %3$s TEXT, %4$s TEXT, %5$s TEXT, %6$s TEXT, %7$s TEXT )";

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(String.format(CREATE_TWITTER_TABLE, TWITTER_TABLE, TWITTER_ID_COL, TWITTER_MESSAGE_COL, TWITTER_PHOTO_COL, TWITTER_DATE_COL, TWITTER_NAME_COL, TWITTER_URLS_COL));
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // A version change drops the table, and every stored favorite with it, before
            // recreating it empty.
            database.execSQL("DROP TABLE IF EXISTS " + TWITTER_TABLE);
            onCreate(database);
        }

    }

}
