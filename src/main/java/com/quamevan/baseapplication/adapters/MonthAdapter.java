package com.quamevan.baseapplication.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.Evento;
import com.quamevan.baseapplication.model.EventoDate;
import com.quamevan.baseapplication.util.HttpManager;
import com.quamevan.baseapplication.widget.CalendarTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Grid adapter for one month laid out Monday to Sunday: 7 header cells, trailing days of the
 * previous month, this month, then leading days of the next month up to a full week.
 */
public class MonthAdapter extends BaseAdapter {
	/** Container Activity */
	private Context mContext;

	/** Calendar Instance */
	private GregorianCalendar mCalendar;
	private Calendar mCalendarToday;

	private LayoutInflater inflater;
	private DisplayMetrics mDisplayMetrics;
	private ListView eventsCalendar;
	private CalendarEventsAdapter adapter;

	/** Array of String containing days of a week */
	private final String mDays[] = { "Seg", "Ter", "Qua", "Qui", "Sex", "Sáb", "Dom" };

	/** Array containing no. of days in each month */
	private final int mDaysInMonth[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/** No. of cells shown in calendar, header row included */
	private int mDaysShown = 0;

	/** Day Number of last month which to be shown in this month */
	private int mDaysLastMonth = 0;

	/** Day Number of next month which to be shown in this month */
	private int mDaysNextMonth = 0;

	/** Holds the height of how much each title takes up */
	private int mTitleHeight = 0;

	/**
	 * Holds the height of how much each day of the calendar takes up,
	 * subtracting space taken up by header/status/title
	 */
	private int mDayHeight = 0;

	/** Holds the current month */
	private int mMonth;
	/** Holds the current year */
	private int mYear;
	/** Row number for this month */
	private int rows;

	private Drawable lastBackGroundResource;
	private int lastTextColor;
	private TextView lastView = null;
	
	private ArrayList<EventoDate> eventoDates;
	private List<String> mItems;
	private FragmentTransaction fragmentTransaction;
	
	private static class ViewHolder {
        ListView eventsCalendar;
    }

	/** Constructor function to initialize a month
	 * @param context
	 *            host of this adapter
	 * @param month
	 *            month which this adapter represents
	 * @param year
	 *            year in which month resides
	 * @param dm
	 *            display metrics used to size the cells
	 * @param eventoDate
	 *            dates that have events
	 * @param ft
	 *            transaction handed to the events adapter
	 */
	public MonthAdapter(Context context, int month, int year, DisplayMetrics dm, ArrayList<EventoDate> eventoDate, FragmentTransaction ft) {
		mContext = context;
		mMonth = month;
		mYear = year;
		// month is 0-based as in Calendar, so 0 is January; the calendar points at the 1st to find
		// its weekday.
		mCalendar = new GregorianCalendar(mYear, mMonth, 1);
		mCalendarToday = Calendar.getInstance();
		mDisplayMetrics = dm;
		this.eventoDates = eventoDate;
		this.inflater = LayoutInflater.from(mContext);
		this.fragmentTransaction = ft;
		// Casts the context to Activity and looks up the events list in its layout, so that view
		// must already exist when the adapter is built.
		this.eventsCalendar = (ListView) ((Activity) mContext).findViewById(R.id.lst_calendar_events);
		// Counters such as mDaysShown only grow, so populateMonth is meant to run once per
		// adapter.
		populateMonth();
	}

	/**
	 * Example: 25 dp at density 2.0 rounds to 50 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.density));
		return px;
	}
	
	public void populateMonth() {
		mItems = new ArrayList<String>();

		// Add day names
		for (String day : mDays) {
			mItems.add(day);
			mDaysShown++;
		}

		// Offset of the 1st of this month, 0 = mon, 6 = sun
		int offset = getDay(mCalendar.get(GregorianCalendar.DAY_OF_WEEK));
		int previousMonth = 0;
		int lastDay = 0;

		if (mMonth == 0) {
			previousMonth = 11;
		} else {
			previousMonth = mMonth - 1;
		}

		// January wraps to December of the previous year, but the leap check uses mYear, which
		// only matters for February.
		lastDay = daysInMonth(previousMonth);

		// first day of month shown on calendar (last month simulated count)
		// minus the offset = the first day of this month shown on calendar
		// (from last month)
		int firstDay = lastDay - offset + 1;

		// Days of last month
		for (int i = 0; i < offset; i++) {
			mItems.add(String.valueOf(firstDay + i));
			mDaysLastMonth++;
			mDaysShown++;
		}

		// Add days to this month
		lastDay = daysInMonth(mMonth);
		for (int i = 1; i <= lastDay; i++) {
			mItems.add(String.valueOf(i));
			mDaysShown++;
		}

		// Add days for next month
		mDaysNextMonth = 1;
		// Pads to a multiple of 7; mDaysNextMonth ends one past the last padded day, e.g. 4 after
		// adding 1, 2, 3.
		while (mDaysShown % 7 != 0) {
			mItems.add(String.valueOf(mDaysNextMonth));
			mDaysShown++;
			mDaysNextMonth++;
		}

		// Fixed height title for days of the week
		mTitleHeight = dpToPx(25);

		// Includes the header row, e.g. 7 headers plus 35 day cells gives 6 rows.
		rows = mDaysShown / mDays.length;

		// Remove title height and bar/ status height from dimension var,
		// leaving only left-over under calendar height
		mDayHeight = (mDisplayMetrics.heightPixels - mTitleHeight - rows * (3) - getBarHeight()) / (rows + 8);

		// Extra per-row padding is added on short screens and dropped on screens 1024 px tall or
		// more.
		if (mDisplayMetrics.heightPixels <= 320)
			calendarHeight = rows * (mDayHeight + rows + 5);
		else{
			if(mDisplayMetrics.heightPixels < 1024)
				calendarHeight = rows * (mDayHeight + rows);				
			else
				calendarHeight = rows * (mDayHeight);
		}
	}

	/**
	 * Takes a 0-based month; index 1 is February and gains a day in a leap year of mYear.
	 */
	private int daysInMonth(int month) {
		int daysInMonth = mDaysInMonth[month];
		// if February, check for leap year
		if (month == 1 && mCalendar.isLeapYear(mYear))
			daysInMonth++;
		return daysInMonth;
	}

	/**
	 * Used to get barheight / status height
	 * 
	 * @return Status Bar Height
	 */
	private int getBarHeight() {
		return dpToPx(32);
	}

	private boolean isToday(int today, int month, int year) {
		if ((mCalendarToday.get(Calendar.MONTH) == month) && (mCalendarToday.get(Calendar.YEAR) == year) && (mCalendarToday.get(Calendar.DATE) == today)) {
			return true;
		}
		return false;
	}
	
	/**
	 * A new view is built for every cell and convertView is unused, so each cell's listener and
	 * colors start fresh.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarTextView v = new CalendarTextView(mContext);
		v.setGravity(Gravity.CENTER);
		v.setText(mItems.get(position));
		v.setBackgroundColor(Color.rgb(244, 244, 244));
		v.setTextColor(Color.BLACK);
		v.setTextSize(18);

		v.setTypeface(null, Typeface.BOLD);

		boolean lastMonth = false;
		boolean nextMonth = false;

		/*
		 * For cells that are beginning days starting already from last month
		 * this month For cells that are end days for this month continuing to
		 * next month
		 */

		// For titles
		if (position <= mDays.length - 1) {
			v.setHeight(mTitleHeight);
			v.setTextSize(12);
			// Days of last month
		} else if (position <= mDaysLastMonth + mDays.length - 1) {
			v.setHeight(mDayHeight);
			v.setBackgroundResource(R.drawable.fundo);

			lastMonth = true;
			// For days of next month
		} else if (position > mDaysShown - mDaysNextMonth) {
			v.setHeight(mDayHeight);
			v.setBackgroundResource(R.drawable.fundo);

			nextMonth = true;
			// Actual days for this month
		} else {
			v.setHeight(mDayHeight);
			// Example: with 2 previous-month days, position 9 gives 9 - 8 = 1, the 1st.
			int day = position - (mDaysLastMonth + mDays.length - 1);
			v.setBackgroundResource(R.drawable.fundo);
    			
			// Keeps the today cell as the current selection so the first tap elsewhere restores
			// its look.
			if (isToday(day, mMonth, mYear)) {
				v.setBackgroundResource(R.drawable.hoje);
    				this.lastBackGroundResource = v.getBackground();
    				this.lastTextColor = v.getCurrentTextColor();
    				this.lastView = v;
    
    			}
		}

		// Positions 0 to 6 are headers, whose text is not a number and cannot be parsed below.
		if (position > 6) {

			boolean found = false;
			for (final EventoDate evDate : eventoDates) {
				if (evDate.getYear() == mYear && evDate.getDay() == Integer.valueOf(mItems.get(position))
						&& evDate.getMonth() == (mMonth + 1) && lastMonth == false && nextMonth == false) {
					found = true;
					if (!isToday(Integer.valueOf(mItems.get(position)), mMonth, mYear)) {
						v.setBackgroundResource(R.drawable.evento);
					} else {
						v.setBackgroundResource(R.drawable.hojeselectevento);
						v.setTextColor(Color.WHITE);
						this.lastBackGroundResource = mContext.getResources().getDrawable(R.drawable.hojesevento);
						this.lastTextColor = Color.BLACK;
						this.lastView = v;
					}
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Selection only changes when online; otherwise the tap does nothing.
							if (HttpManager.isConnected(v.getContext())) {
								changeEvents(evDate.getEventos());
								// Restores the previous selection's saved background and color
								// before saving this cell's, so only one cell looks selected.
								if (lastView != null) {
									lastView.setBackgroundDrawable(lastBackGroundResource);
									lastView.setTextColor(lastTextColor);
								}
								lastBackGroundResource = v.getBackground();
								lastTextColor = ((TextView) v).getCurrentTextColor();
								lastView = (TextView) v;

								v.setBackgroundResource(R.drawable.hojeselectevento);
								((TextView) v).setTextColor(Color.WHITE);
							}
						}
					});

				} else if (evDate.getYear() == (mMonth == 11 ? mYear + 1 : mYear) && evDate.getDay() == Integer.valueOf(mItems.get(position)) && evDate.getMonth() == (mMonth + 1) % 12 + 1 && nextMonth == true) {
					found = true;
					v.setBackgroundResource(R.drawable.evento);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (HttpManager.isConnected(v.getContext())) {
								changeEvents(evDate.getEventos());
								if (lastView != null) {
									lastView.setBackgroundDrawable(lastBackGroundResource);
									lastView.setTextColor(lastTextColor);
								}
								lastBackGroundResource = v.getBackground();
								lastTextColor = ((TextView) v).getCurrentTextColor();
								lastView = (TextView) v;
								v.setBackgroundResource(R.drawable.hojeselectevento);
								((TextView) v).setTextColor(Color.WHITE);
							}
						}
					});

				}
			}
			// Se ñ tem eventos
			if (found == false) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (HttpManager.isConnected(v.getContext())) {
							changeEvents(new ArrayList<Evento>());
							if (lastView != null) {
								lastView.setBackgroundDrawable(lastBackGroundResource);
								lastView.setTextColor(lastTextColor);
							}
							lastBackGroundResource = v.getBackground();
							lastTextColor = ((TextView) v).getCurrentTextColor();
							lastView = (TextView) v;
							v.setBackgroundResource(R.drawable.hojeselect);
							((TextView) v).setTextColor(Color.WHITE);

						}
					}
      });
			}
		}

		return v;
	}
	
	public int getCount() {
		return mItems.size();
	}
	
	@Override
    public long getItemId(int position) {
        return position;
    }

	public Object getItem(int position) {
		return mItems.get(position);
	}

	private int calendarHeight;
	public int getCalendarHeight() {
		return calendarHeight;
	}
	/**
	 * Replaces the adapter on the shared events list each time, so a tap fully swaps the list
	 * shown.
	 */
	public void changeEvents(ArrayList<Evento> eventos) {
		adapter = new CalendarEventsAdapter(mContext, eventos, fragmentTransaction);
		eventsCalendar.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Maps Calendar's weekday, 1 = Sunday to 7 = Saturday, to a Monday-first column 0 to 6; any
	 * other value gives 0.
	 */
	private int getDay(int day) {
		int dayConvert = 0;
		switch (day) {
		case Calendar.SUNDAY:
			dayConvert = 6;
			break;
		case Calendar.MONDAY:
			dayConvert = 0;
			break;
		case Calendar.TUESDAY:
			dayConvert = 1;
			break;
		case Calendar.WEDNESDAY:
			dayConvert = 2;
			break;
		case Calendar.THURSDAY:
			dayConvert = 3;
			break;
		case Calendar.FRIDAY:
			dayConvert = 4;
			break;
		case Calendar.SATURDAY:
			dayConvert = 5;
			break;
		}

		return dayConvert;
	}
	
}
