/*
 * Reads and writes values in one private SharedPreferences file used by every helper here, and
 * formats a millisecond count as a clock string. Writes use commit, which saves synchronously
 * before returning.
 */
package com.quamevan.baseapplication.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Util
{

	public static String getSharedString(Context context, String key, String def)
	{
		return context.getSharedPreferences("F5b2Ae2kirM0GG41vGh1zF3", Context.MODE_PRIVATE).getString(key, def);
	}

	public static boolean getSharedBoolean(Context context, String key, boolean def)
	{
		return context.getSharedPreferences("F5b2Ae2kirM0GG41vGh1zF3", Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static void setShared(Context context, String key, Object value)
	{
		// A null context skips the write entirely.
		if (context == null)
			return;

		SharedPreferences.Editor e = context.getSharedPreferences("F5b2Ae2kirM0GG41vGh1zF3", Context.MODE_PRIVATE).edit();
		// Only these six boxed types are stored, and Double is narrowed to float. Any other type
		// leaves the editor empty, so commit writes nothing.
		if (value instanceof Boolean)
			e.putBoolean(key, (Boolean) value);
		else if (value instanceof String)
			e.putString(key, (String) value);
		else if (value instanceof Integer)
			e.putInt(key, (Integer) value);
		else if (value instanceof Long)
			e.putLong(key, (Long) value);
		else if (value instanceof Float)
			e.putFloat(key, (Float) value);
		else if (value instanceof Double)
			e.putFloat(key, ((Double) value).floatValue());

		e.commit();
	}

	public static void removeShared(Context context, String key)
	{
		SharedPreferences.Editor e = context.getSharedPreferences("F5b2Ae2kirM0GG41vGh1zF3", Context.MODE_PRIVATE).edit();
		e.remove(key);
		e.commit();
	}
	
	public static String milliToString(int milliSegundos){

        // Each field is taken modulo its unit, so hours wrap at 24. For example, 3725000 ms gives
        // 5 s, 2 min and 1 h, hence "01:02:05", while 65000 ms gives "01:05".
        int segundos  = milliSegundos / 1000 % 60;
        int minutos   = milliSegundos / (60 * 1000) % 60;
        int horas     = milliSegundos / (60 * 60 * 1000) % 24;
        
        String sSegundos = String.valueOf(segundos);
        String sMinutos = String.valueOf(minutos);
        String sHoras = String.valueOf(horas);

        // Each part is padded to two digits, and the hours part is left out when it is zero.
        if (segundos  < 10) sSegundos = "0" + sSegundos;
        if (minutos < 10) sMinutos = "0" + sMinutos;
        if (horas < 10) sHoras = "0" + sHoras;
        
        if (horas > 0){
        	return sHoras + ":" + sMinutos + ":" + sSegundos;
        } else {
        	return sMinutos + ":" + sSegundos;
        }

                
	}

}
