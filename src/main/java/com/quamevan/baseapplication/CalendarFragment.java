/*
 * A month calendar of events received in the arguments under "EVENTOS". The shown month lives in
 * currentMonth and currentYear, and every navigation builds a new MonthAdapter for it. The grid is
 * inflated into a separate layout that becomes the header of the pull-to-refresh list. That header
 * is attached in a runnable posted after view creation, and its height comes from the adapter. The
 * previous arrow is disabled on today's month, so navigation cannot go earlier than the current
 * month. The top bar "today" button jumps back and shows today's events.
 */
package com.quamevan.baseapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quamevan.baseapplication.adapters.MonthAdapter;
import com.quamevan.baseapplication.model.EventoDate;
import com.quamevan.baseapplication.util.AnalyticsTracker;
import com.quamevan.baseapplication.util.ConfigManager;
import com.quamevan.baseapplication.util.Consts;
import com.quamevan.baseapplication.widget.PullToRefreshListView;
import com.quamevan.baseapplication.widget.TopBar;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class CalendarFragment extends Fragment implements View.OnClickListener,PullToRefreshListView.OnRefreshListener {

	public static final String TAG = "CalendarActivity";

	private GregorianCalendar today = new GregorianCalendar();
	/**
	 * Zero-based, as GregorianCalendar.MONTH returns it, and used directly as an index into
	 * monthOfYear.
	 */
	private int currentMonth = this.today.get(GregorianCalendar.MONTH);
	private int currentYear = this.today.get(GregorianCalendar.YEAR);

	private final String[] monthOfYear = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};

	private TextView txtCurrentMonth;
	private ImageView nextMonth;
	private ImageView previousMonth;
	private GridView calendar;
	private MonthAdapter adapter;
	private ArrayList<EventoDate> eventoDates;
	private Context context;
	private ListView eventsCalendar;
	private ProgressDialog progress;
	int containerControlHeight;
	int containerMainHeight;
	int calendarHeight;

	private LinearLayout lView;
	private ImageView btnHomeTop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The dialog is shown in onCreate and is dismissed inside the posted runnable in
		// onViewCreated, or in onDestroyView if the view goes first.
		this.progress = new ProgressDialog(getActivity());
		this.progress.setMessage("Carregando...");
		this.progress.show();

		if(getArguments() != null) {
			// The cast is unchecked. setEventToday iterates this list, so the fragment needs the
			// EVENTOS argument.
			eventoDates = (ArrayList<EventoDate>) getArguments().getSerializable("EVENTOS");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.calendar, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		this.context = view.getContext();
		initWidgets(view);
		initListeners();
		init();

		LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because it is added later as a list header and then given
		// AbsListView.LayoutParams.
		this.lView = (LinearLayout) vi.inflate(R.layout.calendario_app, null);

		// Every MonthAdapter built in this class receives a freshly begun FragmentTransaction.
		this.adapter = new MonthAdapter(getActivity(), this.currentMonth, this.currentYear, getResources().getDisplayMetrics(), eventoDates, this.getActivity().getSupportFragmentManager().beginTransaction());
		this.calendar = (GridView) this.lView.findViewById(R.id.events_calendar);
		this.calendar.setAdapter(this.adapter);

		// Posted to run after the current pass. The header takes the adapter's getCalendarHeight()
		// as its height, and the dialog closes once the header is in place.
		this.eventsCalendar.post(new Runnable() {
			@Override
			public void run() {
				Log.v("PLAYER", "calendar.getHeight(): "+adapter.getCalendarHeight());
				lView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, adapter.getCalendarHeight()));

				// The header is added before setAdapter, which ListView required on older Android
				// versions.
				eventsCalendar.addHeaderView(lView);
				//seta um adapter vazio
				eventsCalendar.setAdapter(new ArrayAdapter<String>(getView().getContext(), android.R.layout.simple_list_item_1, new String[]{}));
				setEventToday();

				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view gone before the posted runnable ran leaves the dialog to be dismissed here.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		TopBar.getInstance().setTopTitle("EVENTOS");
		TopBar.getInstance().clearLinerLayoutTopBarButtons();
		// btnHomeTop is created in initWidgets, so this relies on onViewCreated having run first.
		TopBar.getInstance().addViewToLinerLayoutTopBarButtons(this.btnHomeTop);


		ConfigManager configManager = new ConfigManager(context);
		String channelName = configManager.getLocalName();

		// The screen view is sent only when a local channel name is configured.
		if(channelName != null)
			AnalyticsTracker.sendView(getActivity(), getString(R.string.tracker_eventos_calendario, channelName));
	}

	private void init() {
		// At this point currentYear equals today's year, so the label matches the shown month.
		this.txtCurrentMonth.setText(this.monthOfYear[this.currentMonth] + " " + today.get(GregorianCalendar.YEAR));
	}

	private void initWidgets(View v) {
		this.txtCurrentMonth = v.findViewById(R.id.current_month);
		this.nextMonth = v.findViewById(R.id.img_next_month);
		this.previousMonth = v.findViewById(R.id.img_previous_month);
		// The view opens on the current month, so going back starts disabled.
		this.previousMonth.setImageDrawable(null);
		this.previousMonth.setEnabled(false);

		btnHomeTop = new ImageButton(v.getContext());
        btnHomeTop.setImageResource(R.drawable.hoje_botao);
        btnHomeTop.setBackgroundColor(Color.TRANSPARENT);
        btnHomeTop.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        btnHomeTop.setMinimumWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // This id is what onClick matches to recognise the "today" button.
        btnHomeTop.setId(Consts.BTN_CONFIG_ID);

		eventsCalendar = (ListView) v.findViewById(R.id.lst_calendar_events);
		((PullToRefreshListView) eventsCalendar).setOnRefreshListener(this);
	}

	private void initListeners() {
		this.nextMonth.setOnClickListener(this);
		this.previousMonth.setOnClickListener(this);
		this.btnHomeTop.setOnClickListener(this);
	}

	/**
	 * performClick runs onClick synchronously. onClick moves to today, applies today's events, and
	 * replaces adapter again, so the final changeEvents acts on the adapter onClick built. The
	 * adapter created here is used only for that click.
	 */
	private void refresh() {
		adapter = new MonthAdapter(getActivity(), currentMonth, currentYear,
				getResources().getDisplayMetrics(), eventoDates, this.getActivity().getSupportFragmentManager().beginTransaction());

        this.lView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, adapter.getCalendarHeight()));

		this.calendar.setAdapter(adapter);
        btnHomeTop.performClick();
		adapter.changeEvents(new ArrayList<>());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_previous_month) {
			// Wraps around the year: going back from January (0) gives December (11) of the
			// previous year.
			if (currentMonth > 0) {
				currentMonth = currentMonth - 1;
			} else {
				currentMonth = 11;
				currentYear = currentYear - 1;
			}

			// Landing on today's month disables the previous arrow and shows today's events. Any
			// other month clears the event list.
			if(currentMonth == today.get(GregorianCalendar.MONTH) && currentYear == today.get(GregorianCalendar.YEAR)) {
				this.previousMonth.setImageDrawable(null);
				this.previousMonth.setEnabled(false);
				setEventToday();
			} else {
				this.adapter.changeEvents(new ArrayList<>());
			}
		} else if (v.getId() == R.id.img_next_month) {
			// Going forward from December (11) gives January (0) of the next year, and the
			// previous arrow is enabled again.
			if (currentMonth < 11) {
				currentMonth = currentMonth + 1;
			} else {
				currentMonth = 0;
				currentYear = currentYear + 1;
			}

			this.previousMonth.setImageDrawable(getResources().getDrawable(R.drawable.calendar_prev));
			this.previousMonth.setEnabled(true);

			this.adapter.changeEvents(new ArrayList<>());
		} else if(v.getId() == btnHomeTop.getId()) {
			currentMonth = today.get(GregorianCalendar.MONTH);
			currentYear = today.get(GregorianCalendar.YEAR);
			this.previousMonth.setImageDrawable(null);
			this.previousMonth.setEnabled(false);
			setEventToday();
		}

		// For example, month 11 after a wrap shows "Dezembro" followed by the decremented year.
		this.txtCurrentMonth.setText(this.monthOfYear[currentMonth] + " " + currentYear);

		// Each click builds an adapter for the new month and resizes the header to that adapter's
		// calendar height.
		this.adapter = new MonthAdapter(getActivity(), currentMonth, currentYear,
				getResources().getDisplayMetrics(), this.eventoDates, this.getActivity().getSupportFragmentManager().beginTransaction());
        this.lView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, adapter.getCalendarHeight()));
		this.calendar.setAdapter(this.adapter);
		this.adapter.notifyDataSetChanged();
	}

	private void setEventToday() {
		for(EventoDate eventoDate: eventoDates) {
			// EventoDate months are 1-based, hence MONTH + 1. Only the first matching date is
			// used.
			if(eventoDate.getYear() == today.get(GregorianCalendar.YEAR) && eventoDate.getDay() == today.get(GregorianCalendar.DAY_OF_MONTH) && eventoDate.getMonth() == (today.get(GregorianCalendar.MONTH) + 1)) {
				this.adapter.changeEvents(eventoDate.getEventos());
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// Re-reads the event list from the arguments before rebuilding the calendar.
		if(getArguments() != null) {
			eventoDates = (ArrayList<EventoDate>) getArguments().getSerializable("EVENTOS");
		}
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Listeners are reattached on each visibility change, whether the fragment is shown or
		// hidden.
		initListeners();
		if (!hidden) {
			onResume();			
			if(getArguments() != null) {
				if (getArguments().containsKey("EVENTOS")) {
					eventoDates = (ArrayList<EventoDate>) getArguments().getSerializable("EVENTOS");
				}
			}
			refresh();
		}else{
			// Hidden: the activity's share container is hidden too, so its layout must contain
			// container_share.
			LinearLayout containerShare = getActivity().findViewById(R.id.container_share);
			containerShare.setVisibility(View.GONE);
		}
	}
}
