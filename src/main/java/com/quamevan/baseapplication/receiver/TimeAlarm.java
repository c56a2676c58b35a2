/*
 * Reacts to an alarm broadcast that carries a serialized programme under the "PROGRAMMING" extra.
 * If the first running task's top activity belongs to this app, it shows a toast with the title
 * and starts live playback on the PlayerApp singleton. Otherwise it raises the ring volume and
 * reads the radio code stored through ConfigManager to choose an activity. It then posts a
 * notification whose tap opens that activity with PLAY_LIVE, EMISSORA and NM_ID extras. The
 * programme id is used both as the PendingIntent request code and as the notification id.
 */
package com.quamevan.baseapplication.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.Programming;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.Consts;
import com.quamevan.baseapplication.widget.PlayerApp;

import java.util.List;

public class TimeAlarm extends BroadcastReceiver {

	/**
	 * Assigned again on each receive that takes the notification branch, just before notify is
	 * called; nothing else in this class sets it.
	 */
	NotificationManager notificationManager;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent, or an intent with no extras bundle, is dropped with no toast, sound or
		// notification.
		if(intent != null && intent.getExtras() != null) {
			   ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			   List<RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);

		    // The first entry of the running-task list is taken as the task in front, and its top
		    // activity's package is compared with this app's package, ignoring case; a match means
		    // the user is already in the app, so a toast replaces the notification.
		    if(taskInfo.get(0).topActivity.getPackageName().toString().equalsIgnoreCase(context.getPackageName().toString())) {
		        
		        Programming programm = (Programming) intent.getExtras().getSerializable("PROGRAMMING");
		        // Definindo o titulo da programação
		        String title = "";
		        // Without a programme or title the toast reads just the prefix, whereas the
		        // notification branch below falls back to "TITLE".
		        if(programm != null && programm.getTitle() != null)
		        	title = programm.getTitle();
		        
				Toast.makeText(context, "No ar agora: " + title , Toast.LENGTH_LONG).show();

				PlayerApp app = PlayerApp.getInstance();	
				// Playback is started on the shared singleton; nothing from the received programme
				// other than its title is used on this path.
				app.startLivePlayback();
		    } else {
		    	AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		    	// The ring stream is set to the alarm stream's maximum level; the two flags are
		    	// distinct single-bit values, so adding them combines them as OR would.
		    	audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) , AudioManager.FLAG_PLAY_SOUND + AudioManager.FLAG_ALLOW_RINGER_MODES);
				
		        Programming programm = (Programming) intent.getExtras().getSerializable("PROGRAMMING");
		        Log.v("TimeAlarm", "Programming NOT NULL...");
		        
		        // Definindo o titulo da programação
		        String title = "TITLE";
		        if(programm != null && programm.getTitle() != null)
		        	title = programm.getTitle();
		        
		        Log.v("TimeAlarm", "Salvo emissora: " + programm.getEmissora());		        
		        
		        // Mensagem da notification
		        String contentText = "No ar agora: " + title;
		        
				// Get an instance of the NotificationManager service
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				

				// Definindo a intent da notification conforme o radio que o usuario tem ativo
				// Definindo o radio que o usuário esté ouvindo
				int radio = new ConfigManager(context).getRadio();
				// This stays null when the stored radio code matches no case, including the -1
				// that ConfigManager returns when no radio is stored, or when the class lookup
				// throws.
				Intent resultIntent = null;
				// The RADIO_ITAPEMA case sets no title of its own, so it keeps this initial one.
				String radioName = "Itapema";
				// Each radio's activity is loaded by name because the class lives in a separate
				// app module; if the lookup fails, or the radio is -1 or unknown, the app's own
				// launcher is opened instead, under the app's name.
				switch(radio) {
					case Consts.RADIO_GAUCHA:
						try {
							resultIntent = new Intent(context, Class.forName("com.quamevan.gaucha.Gaucha"));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						radioName = "Gaœcha";
						break;				
					case Consts.RADIO_ATLANTIDA:
						try {
							resultIntent = new Intent(context, Class.forName("com.quamevan.atlantida.Atlantida"));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						radioName = "Atlântida";
						break;				
					case Consts.RADIO_ITAPEMA:
						try {
							resultIntent = new Intent(context, Class.forName("com.quamevan.itapema.Itapema"));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						break;				
					case Consts.RADIO_FARROUPILHA:
						try {
							resultIntent = new Intent(context, Class.forName("com.quamevan.farroupilha.Farroupilha"));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						radioName = "Farroupilha";
						break;
					case Consts.RADIO_CBN:
						try {
							resultIntent = new Intent(context, Class.forName("com.quamevan.cbn.CBN"));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						radioName = "CBN Diário";
						break;
					case Consts.RADIO_CIDADE:
						try {
							resultIntent = new Intent(context, Class.forName("com.quamevan.cidade.Cidade"));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						radioName = "Cidade";
						break;
				}
							

				// Definindo intent para a notificação
				if (resultIntent == null) {
					resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
					radioName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
				}
				// The same three extras are added whether the intent targets a radio activity or
				// the launcher fallback.
				resultIntent.putExtra("PLAY_LIVE", true);
				resultIntent.putExtra("EMISSORA", programm.getEmissora());
				resultIntent.putExtra("NM_ID", programm.getId());
				
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				
				// Adiciona a Intent atual para o topo da call stack
				stackBuilder.addNextIntent(resultIntent);
				// With the programme id as request code, FLAG_UPDATE_CURRENT refreshes the extras
				// of an earlier PendingIntent for the same programme, while different programmes
				// get separate PendingIntents.
				PendingIntent resultPendingIntent =
				        stackBuilder.getPendingIntent(
				            programm.getId(), 
				            PendingIntent.FLAG_UPDATE_CURRENT
				        );				
				

				// Instantiate a Builder object.
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

				// Puts the PendingIntent into the notification builder
				builder.setContentTitle(radioName)
				       .setContentText(contentText)
				       .setSmallIcon(R.drawable.ic_launcher)
				       .setContentIntent(resultPendingIntent);
				// Notifica a notification
				Notification notification = builder.build();
				

				// Notifying again with the same programme id replaces that programme's existing
				// notification instead of adding a second one.
				notificationManager.notify(programm.getId(), notification);				
		    }			
		}
	}

}
