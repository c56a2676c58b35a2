package com.quamevan.baseapplication.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;

public class ResourceHelper {

	/**
	 * Utilizado para obter a cor correta das configurações do tema.
	 * @param context contexto da aplicação
	 * @param attr cor do tema
	 * @param defaultcolor cor default caso não for possível obter a cor do tema
	 */
	public static int getThemeColor(Context context, int attr, int defaultcolor) {
	    // Resolves attr against the app's manifest theme, not the theme of the given context.
	    String packageName = context.getPackageName();
	    Context packageContext = null;
	    int themeColor = 0;
	    try {
	        packageContext = context.createPackageContext(packageName, 0);
	        ApplicationInfo applicationInfo =
	                context.getPackageManager().getApplicationInfo(packageName, 0);
	        packageContext.setTheme(applicationInfo.theme);
	        int[] attrs = new int[] {attr};
	        TypedArray ta = packageContext.getTheme().obtainStyledAttributes(attrs);
	        themeColor = ta.getColor(0, defaultcolor);
	        ta.recycle();

	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }

	    // If the package lookup fails, this returns 0 instead of defaultcolor.
	    return themeColor;
	}
}
