/*
 * Keeps Programming schedule entries in a local SQLite table keyed by an INTEGER PRIMARY KEY id,
 * with weekday, hour, title, sinopse, an integer ativo flag and emissora. The constructor opens a
 * writable connection through InternalHelper, which creates the table and, on a version change,
 * drops and recreates it. insertProgramming and updateProgramming write rows. The three query
 * methods read rows back into Programming objects, each mapping the columns the same way. Rows are
 * removed by id, by weekday or all at once, and close releases the connection.
 */
package com.quamevan.baseapplication.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quamevan.baseapplication.model.Programming;

import java.util.ArrayList;

public class ProgrammingDatabase {
  public static final String TAG = "ProgrammingDatabase";

  private Context context;
  private SQLiteDatabase db;

  private static final String DB_NAME = "programming.db";
  private static final int DATABASE_VERSION = 1;

  //Tabela de Programação
  private static final String PROGRAMMING_TABLE = "programming";
  private static final String PROGRAMMING_ID = "id";
  private static final String PROGRAMMING_WEEKDAY = "weekday";
  private static final String PROGRAMMING_HOUR = "hour";
  private static final String PROGRAMMING_TITLE = "title";
  private static final String PROGRAMMING_SINOPSE = "sinopse";
  private static final String PROGRAMMING_ATIVO = "ativo";
  private static final String PROGRAMMING_EMISSORA = "emissora";

  private static final String[] PROGRAMMING_COLUMNS = new String[]{
    PROGRAMMING_ID, PROGRAMMING_WEEKDAY, PROGRAMMING_HOUR, PROGRAMMING_TITLE,
      PROGRAMMING_SINOPSE, PROGRAMMING_ATIVO, PROGRAMMING_EMISSORA
  };

  public ProgrammingDatabase(Context context) {
    this.context = context;
    this.db = new InternalHelper(this.context).getWritableDatabase();
  }

  public void insertProgramming(Programming programming) {
    //insere os dados no banco
    ContentValues params = new ContentValues();

    // id is not put, so SQLite assigns a new value to the INTEGER PRIMARY KEY column. The
    // Programming passed in does not receive that id, so a query is needed to learn it.
    params.put(PROGRAMMING_WEEKDAY, programming.getWeekday());
    params.put(PROGRAMMING_HOUR, programming.getHour());
    params.put(PROGRAMMING_TITLE, programming.getTitle());
    params.put(PROGRAMMING_SINOPSE, programming.getSinopse());
    // ativo is read back with getInt(...) > 0, so any nonzero stored value counts as active.
    params.put(PROGRAMMING_ATIVO, programming.getAtivo());
    params.put(PROGRAMMING_EMISSORA, programming.getEmissora());

    db.insert(PROGRAMMING_TABLE, null, params);
  }

  public void updateProgramming(Programming programming) {
    ContentValues values = new ContentValues();

    values.put(PROGRAMMING_WEEKDAY, programming.getWeekday());
    values.put(PROGRAMMING_HOUR, programming.getHour());
    values.put(PROGRAMMING_TITLE, programming.getTitle());
    values.put(PROGRAMMING_SINOPSE, programming.getSinopse());
    values.put(PROGRAMMING_ATIVO, programming.getAtivo());
    values.put(PROGRAMMING_EMISSORA, programming.getEmissora());

    // Only the six data columns are written. The id only selects the row, and it is written into
    // the where text in double quotes rather than bound through whereArgs.
    db.update(PROGRAMMING_TABLE, values, PROGRAMMING_ID + " = \"" + programming.getId() + "\"", null);
  }

  public ArrayList<Programming> selectAll() {
    ArrayList<Programming> programmings = new ArrayList<>();
    // There is no selection and no ORDER BY, so every row is returned in whatever order SQLite
    // yields, and an empty table gives an empty list.
    Cursor c = db.query(PROGRAMMING_TABLE, PROGRAMMING_COLUMNS, null, null, null, null, null);

    if (c.moveToFirst()) {
      do {
        Programming programming = new Programming();

        programming.setId(c.getInt(c.getColumnIndex(PROGRAMMING_ID)));
        programming.setWeekday(c.getString(c.getColumnIndex(PROGRAMMING_WEEKDAY)));
        programming.setHour(c.getString(c.getColumnIndex(PROGRAMMING_HOUR)));
        programming.setTitle(c.getString(c.getColumnIndex(PROGRAMMING_TITLE)));
        programming.setSinopse(c.getString(c.getColumnIndex(PROGRAMMING_SINOPSE)));
        programming.setAtivo(c.getInt(c.getColumnIndex(PROGRAMMING_ATIVO)) > 0);
        programming.setEmissora(c.getString(c.getColumnIndex(PROGRAMMING_EMISSORA)));

        programmings.add(programming);
      } while (c.moveToNext());
    }
    c.close();

    return programmings;
  }

  /***
   * Pega a programação pelo id
   *
   * @param programming Programming a ser recuperado
   * @return a programação encontrada, ou null se não existir
   */
  public Programming getProgramming(Programming programming) {
    String sql = PROGRAMMING_ID + " = ? ";

    // The int id is passed as a String because query binds its arguments as strings. The INTEGER
    // affinity of id makes the bound "5" compare equal to a stored 5.
    Cursor c = db.query(PROGRAMMING_TABLE, PROGRAMMING_COLUMNS, sql, new String[]{String.valueOf(programming.getId())}, null, null, null, null);
    Programming p = null;

    if (c.moveToFirst()) {
      p = new Programming();

      p.setId(c.getInt(c.getColumnIndex(PROGRAMMING_ID)));
      p.setWeekday(c.getString(c.getColumnIndex(PROGRAMMING_WEEKDAY)));
      p.setHour(c.getString(c.getColumnIndex(PROGRAMMING_HOUR)));
      p.setTitle(c.getString(c.getColumnIndex(PROGRAMMING_TITLE)));
      p.setSinopse(c.getString(c.getColumnIndex(PROGRAMMING_SINOPSE)));
      p.setAtivo(c.getInt(c.getColumnIndex(PROGRAMMING_ATIVO)) > 0);
      p.setEmissora(c.getString(c.getColumnIndex(PROGRAMMING_EMISSORA)));
    }
    c.close();
    return p;
  }

  public Programming getProgrammingByWeekAndHourAtive(String weekday, String hour) {
    // weekday and hour are compared as exact strings, and only rows whose ativo equals 1 match. If
    // several rows match, the first one the cursor returns is used.
    String sql = PROGRAMMING_WEEKDAY + " = ? AND " + PROGRAMMING_HOUR + " = ? AND " + PROGRAMMING_ATIVO + " = 1 ";

    Cursor c = db.query(PROGRAMMING_TABLE, PROGRAMMING_COLUMNS, sql, new String[]{weekday, hour}, null, null, null, null);
    Programming p = null;

    if (c.moveToFirst()) {
      p = new Programming();

      p.setId(c.getInt(c.getColumnIndex(PROGRAMMING_ID)));
      p.setWeekday(c.getString(c.getColumnIndex(PROGRAMMING_WEEKDAY)));
      p.setHour(c.getString(c.getColumnIndex(PROGRAMMING_HOUR)));
      p.setTitle(c.getString(c.getColumnIndex(PROGRAMMING_TITLE)));
      p.setSinopse(c.getString(c.getColumnIndex(PROGRAMMING_SINOPSE)));
      p.setAtivo(c.getInt(c.getColumnIndex(PROGRAMMING_ATIVO)) > 0);
      p.setEmissora(c.getString(c.getColumnIndex(PROGRAMMING_EMISSORA)));
    }
    c.close();
    return p;
  }

  public void delete(Programming programming) {
    // Rows are removed by id, so only the id of the passed Programming matters.
    db.delete(PROGRAMMING_TABLE, " " + PROGRAMMING_ID + " = ? ", new String[]{String.valueOf(programming.getId())});
  }

  public void deleteByWeekday(String weekday) {
    // Removes every entry stored under that weekday string, whether its ativo flag is set or not.
    db.delete(PROGRAMMING_TABLE, " " + PROGRAMMING_WEEKDAY + " = ?", new String[]{weekday});
  }

  public void deleteAll() {
    db.delete(PROGRAMMING_TABLE, null, null);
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
     * Placeholder 1 is the table name, 2 is the id as INTEGER PRIMARY KEY, 7 is ativo as INTEGER,
     * and the rest are TEXT, in PROGRAMMING_COLUMNS order.
     */
    private static final String CREATE_PROGRAMMING_TABLE = "CREATE TABLE %1$s " +
      "( %2$s INTEGER PRIMARY KEY, %3$s TEXT, %4$s TEXT, %5$s TEXT, %6$s TEXT, %7$s INTEGER, %8$s TEXT)";

    @Override
    public void onCreate(SQLiteDatabase database) {
      database.execSQL(String.format(CREATE_PROGRAMMING_TABLE,
        PROGRAMMING_TABLE, PROGRAMMING_ID, PROGRAMMING_WEEKDAY, PROGRAMMING_HOUR, PROGRAMMING_TITLE,
          PROGRAMMING_SINOPSE, PROGRAMMING_ATIVO, PROGRAMMING_EMISSORA));
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      // A version change drops the whole schedule and recreates the table empty.
      database.execSQL("DROP TABLE IF EXISTS " + PROGRAMMING_TABLE);
      onCreate(database);
    }

  }

}
