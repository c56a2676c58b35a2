/*
 * Shows a one-button alert dialog, with a title only when a non-blank one is given.
 */
package com.quamevan.baseapplication.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

public class AlertMessage {

	public static void showAlertMessage( String title, String message, Context context )
	{
		AlertDialog alert = new AlertDialog.Builder(context).create();

		if (title != null && !title.trim().equals(""))
		{
			alert.setTitle(title);
		}
		else
		{
			// A null, empty or whitespace-only title hides the title area; this request has to be
			// made before show(), which is why it comes first.
			alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		alert.setMessage(message);
		// The listener does nothing; the button click still closes the dialog.
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}

}
