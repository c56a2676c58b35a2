/*
 * Shows a program schedule in which tapping a row's hour toggles a weekly alarm for that program.
 * getView builds a new row and holder for each position, then reads the stored copy from
 * ProgrammingDatabase to place the flipper on the right when the program is active, and wires the
 * tap handler. The holder keeps the program, the context and the last PendingIntent it built. On a
 * tap it updates the database, slides the hour view, and sets or cancels a repeating AlarmManager
 * broadcast to TimeAlarm keyed by the program id. When another emissora already has an active
 * program at the same weekday and hour, a dialog asks before replacing it.
 */
package com.quamevan.baseapplication.adapters;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.db.ProgrammingDatabase;
import com.quamevan.baseapplication.model.Programming;
import com.quamevan.baseapplication.receiver.TimeAlarm;

import java.util.ArrayList;
import java.util.Calendar;

public class ProgrammingAdapter extends BaseAdapter {

    private ArrayList<Programming> programmingList;
	private LayoutInflater inflater;
	private Context context;

	public ProgrammingAdapter(Context context, ArrayList<Programming> programmingList,
                              DisplayMetrics metrics) {
        this.programmingList = programmingList;
		this.inflater = LayoutInflater.from(context);
        this.context = context;
	}

    @Override
	public int getCount() {
		if (programmingList != null && !programmingList.isEmpty()) {
			return programmingList.size();
		}
		return 0;
	}

	@Override
	public Programming getItem(int position) {
		if (programmingList != null && !programmingList.isEmpty()) {
			return programmingList.get(position);
		}
		return null;
	}

    @Override
	public long getItemId(int position) {
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

        Programming programming = programmingList.get(position);
		// Each row gets its own holder bound to its program; 25 dips converted to pixels set how
		// far the hour view slides.
		ViewHolder holder = new ViewHolder(programming, context, getDPI(25));

            // A new row is inflated on every call, so a holder is never paired with another
            // position's program.
            convertView = inflater.inflate(R.layout.item_programming_list, null);
			holder.title = (TextView) convertView.findViewById(R.id.item_programming_title);
		    holder.hour = (TextView) convertView.findViewById(R.id.txt_horario);
            holder.flipper = (LinearLayout) convertView.findViewById(R.id.flipper);

        // Must come after the findViewById calls, because the listener is set on hour and later
        // touches flipper.
        holder.setAnimation();

        // The stored copy, not the list item, decides the starting position, so a toggle saved
        // after the list was built still shows correctly.
        ProgrammingDatabase db = new ProgrammingDatabase(context);
        Programming p = db.getProgramming(programming);
        db.close();

        // getAtivo is a Boolean; null is treated as inactive, the same as false.
        if (p != null && p.getAtivo() != null && p.getAtivo()) {
            holder.setRight();
        } else {
            holder.setLeft();
        }

        convertView.setTag(holder);

		holder.title.setText(programming.getTitle());
        holder.hour.setText(programming.getHour());
		return convertView;
	}

	public ArrayList<Programming> getProgrammingList() {
		return programmingList;
	}

	public void setProgrammingList(ArrayList<Programming> programmingList) {
		this.programmingList = programmingList;
	}

	/**
	 * Transforms dips into pixels
	 * @return int
	 */
	public int getDPI(int dips) {

		// context must be an Activity, because the cast below is needed to reach its window
		// manager.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Dips scale by densityDpi over the 160 baseline, and integer division truncates: 25 dips
		// give 50 px at 320 dpi and 37 px at 240 dpi (6000 / 160 = 37.5).
		int fpixels = dips * metrics.densityDpi / 160;

		return fpixels;
	}


	/**
	 * Acts as the row's controller as well as its view cache: the toggle logic, the animations and
	 * the alarm handle all live here, one per row.
	 */
	private static class ViewHolder {

		TextView title;
        TextView hour;
        /**
         * The last PendingIntent built by this holder; removerAgendamento(null) cancels it
         * directly when it is set.
         */
        PendingIntent pendingIntent;
        AlarmManager am;

        Programming programming;
        /**
         * The conflicting active program found at tap time, kept in a field so the dialog callback
         * can still reach it after onClick returns.
         */
        Programming temp;
        Context context;

        TranslateAnimation moveLefttoRight = null;
        TranslateAnimation moveRighttoLeft = null;

        LinearLayout flipper;

        public ViewHolder(Programming programming, Context context, int width) {
            super();
            this.programming = programming;
            this.context = context;

            // Slides the hour view right by width pixels, and the reverse animation runs from
            // there back to zero. fillAfter keeps the end offset after the 300 ms run, so the view
            // stays in its on or off spot.
            moveLefttoRight = new TranslateAnimation(0, width, 0, 0);
            moveRighttoLeft = new TranslateAnimation(width, 0, 0, 0);

            moveLefttoRight.setDuration(300);
            moveLefttoRight.setFillAfter(true);

            moveRighttoLeft.setDuration(300);
            moveRighttoLeft.setFillAfter(true);
        }

        public void setAnimation() {

            hour.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ProgrammingDatabase db = new ProgrammingDatabase(context);
                    // Reloads from the database so a change from another row or an earlier tap is
                    // seen before deciding; a program with no stored copy keeps the list item.
                    Programming stored = db.getProgramming(programming);
                    if (stored != null) programming = stored;
                    db.close();

                    // An active program is turned off: the hour view slides back, the inactive
                    // state is saved, and the alarm for this program is cancelled.
                    if (programming.getAtivo() != null && programming.getAtivo()) {
                        flipper.setGravity(Gravity.NO_GRAVITY);
                        desativarProgramaDB(programming, true);
                        removerAgendamento(null);
                    } else {
                        db = new ProgrammingDatabase(context);
                        // Looks for a program already active on the same weekday and hour to
                        // detect a clash.
                        temp = db.getProgrammingByWeekAndHourAtive(programming.getWeekday(), programming.getHour());
                        db.close();

                        // A clash counts only when the active program belongs to a different
                        // emissora; one from the same emissora falls through to the plain
                        // activation branch.
                        if (temp != null && temp.getAtivo() && !temp.getEmissora().equals(programming.getEmissora())) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Cancels the old alarm first, while temp still
                                            // supplies its id. It then marks temp inactive without
                                            // animation, because its row is not this one, and
                                            // activates and schedules this program.
                                            removerAgendamento(temp);
                                            desativarProgramaDB(temp, false);
                                            ativarProgramaDB(programming, true);
                                            agendarPrograma();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // Declining leaves both programs and both alarms as
                                            // they were.
                                            dialog.cancel();
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("Já existe um programa agendado para este horário. Deseja substituir?")
                                    .setPositiveButton("Sim", dialogClickListener)
                                    .setNegativeButton("Não", dialogClickListener).show();
                        } else {
                            // adicionar somente este programa
                            ativarProgramaDB(programming, true);
                            agendarPrograma();
                        }
                    }
                }
            });
        }

        /**
         * p is changed in place before the update, so a holder sharing the same object sees the
         * new flag without reloading.
         */
        public void ativarProgramaDB(Programming p, boolean anim) {
            if (anim)
                hour.startAnimation(moveLefttoRight);

            p.setAtivo(true);
            ProgrammingDatabase db = new ProgrammingDatabase(context);
            db.updateProgramming(p);
            db.close();
        }

        /**
         * Mirrors ativarProgramaDB: it slides left, clears the flag on p itself and saves it.
         */
        public void desativarProgramaDB(Programming p, boolean anim) {
            if (anim)
                hour.startAnimation(moveRighttoLeft);

            p.setAtivo(false);
            ProgrammingDatabase db = new ProgrammingDatabase(context);
            db.updateProgramming(p);
            db.close();
        }

        /**
         * Requires programming to hold an hour like "20:30" and one of the seven weekday codes;
         * otherwise calculateAlarm returns null and no alarm is set.
         */
        public void agendarPrograma() {
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent it = new Intent(context, TimeAlarm.class);
            // The program travels as an extra so TimeAlarm receives it. With the program id as
            // request code and FLAG_UPDATE_CURRENT, scheduling the same id again updates the
            // existing PendingIntent instead of adding a second one.
            it.putExtra("PROGRAMMING", programming);
            pendingIntent = PendingIntent.getBroadcast(context, programming.getId(), it, PendingIntent.FLAG_UPDATE_CURRENT);

            // "20:30" splits into hour 20 and minute 30; non-numeric parts make parseInt throw.
            String[] temp = programming.getHour().split(":");
            String h = temp[0];
            String m = temp[1];

            Calendar c = calculateAlarm(Integer.parseInt(h),
                    Integer.parseInt(m), programming.getWeekday());

			if (c != null) {
				// First fires at the computed instant, then every seven days; RTC_WAKEUP uses
				// wall-clock time and wakes the device.
				am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
                        DateUtils.WEEK_IN_MILLIS, pendingIntent);
			}
        }

        private Calendar calculateAlarm(int hora, int minuto, String weekday) {
            // Maps the codes SEG through DOM onto Calendar day constants; any other string yields
            // null.
            if (weekday.equals("SEG")) {
                return getDateAlert(Calendar.MONDAY, hora, minuto);
            } else if (weekday.equals("TER")) {
                return getDateAlert(Calendar.TUESDAY, hora, minuto);
            } else if (weekday.equals("QUA")) {
                return getDateAlert(Calendar.WEDNESDAY, hora, minuto);
            } else if (weekday.equals("QUI")) {
                return getDateAlert(Calendar.THURSDAY, hora, minuto);
            } else if (weekday.equals("SEX")) {
                return getDateAlert(Calendar.FRIDAY, hora, minuto);
            } else if (weekday.equals("SAB")) {
                return getDateAlert(Calendar.SATURDAY, hora, minuto);
            } else if (weekday.equals("DOM")) {
                return getDateAlert(Calendar.SUNDAY, hora, minuto);
            }
            return null;
        }

        public Calendar getDateAlert(int weekday, int hours, int minutes) {
            // Starts from today at the given hour and minute with seconds zeroed, then steps
            // forward a day at a time until the target weekday is reached.
            Calendar alerta = Calendar.getInstance();
            alerta.set(Calendar.HOUR_OF_DAY, hours);
            alerta.set(Calendar.MINUTE, minutes);
            alerta.set(Calendar.SECOND, 0);
            alerta.set(Calendar.MILLISECOND, 0);

            Calendar now = Calendar.getInstance();
            if (now.get(Calendar.DAY_OF_WEEK) == weekday) {
                int dHora = now.get(Calendar.HOUR_OF_DAY);
                int dMinuto = now.get(Calendar.MINUTE);
                // On the target day, a time at or before now moves exactly one week ahead, because
                // the loop steps until the day of week comes round to today's again. Example on
                // Monday at 10:00: an alarm for Monday 09:30 lands on next Monday, while Monday
                // 11:00 stays today.
                if (hours < dHora || (hours == dHora && minutes <= dMinuto)) { // Alarm repeats after listen -> nextWeek
                    alerta.add(Calendar.DATE, 1);

                    while (now.get(Calendar.DAY_OF_WEEK) != alerta.get(Calendar.DAY_OF_WEEK)) {
                        alerta.add(Calendar.DAY_OF_WEEK, 1);
                    }
                }
            } else if (weekday < now.get(Calendar.DAY_OF_WEEK)) { // Alarm will repeat after listen -> nextWeek
                alerta.add(Calendar.DATE, 1);
                while (weekday != alerta.get(Calendar.DAY_OF_WEEK)) {
                    alerta.add(Calendar.DAY_OF_WEEK, 1);
                }
            } else if (weekday > now.get(Calendar.DAY_OF_WEEK)) { // Alarm not yet triggered -> currentWeek
                alerta.add(Calendar.DATE, 1);
                while (weekday != alerta.get(Calendar.DAY_OF_WEEK)) {
                    alerta.add(Calendar.DAY_OF_WEEK, 1);
                }
            }

            return alerta;
        }

        /**
         * Cancels by rebuilding a matching PendingIntent; the extra can be left out because
         * PendingIntent matching does not compare extras. With null it targets this holder's own
         * program and prefers the stored pendingIntent.
         */
        public void removerAgendamento(Programming p) {

            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (p != null) {
                Intent it = new Intent(context, TimeAlarm.class);
                // Also overwrites the pendingIntent field with p's intent.
                pendingIntent = PendingIntent.getBroadcast(context, p.getId(), it, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pendingIntent);
            } else {
                if (pendingIntent != null) {
                    am.cancel(pendingIntent);
                } else {
                    Intent it = new Intent(context, TimeAlarm.class);
                    pendingIntent = PendingIntent.getBroadcast(context, programming.getId(), it, PendingIntent.FLAG_UPDATE_CURRENT);
                    am.cancel(pendingIntent);
                }
            }
        }

        /**
         * The inactive position; the flipper's gravity is reset to its default.
         */
        public void setLeft() {
            flipper.setGravity(Gravity.NO_GRAVITY);
        }

        /**
         * Active programs sit at the right, matching where moveLefttoRight leaves the hour view.
         */
        public void setRight() {
            flipper.setGravity(Gravity.RIGHT);
        }
	}
}
