/*
 * Pairs one calendar day, parsed from a yyyy-MM-dd string, with a list of Evento objects and
 * renders that day through shared static SimpleDateFormat patterns. Every getter treats a missing
 * date as empty: formatted strings become "" and numeric parts become 0.
 */
package com.quamevan.baseapplication.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventoDate implements Serializable {
	private static final long serialVersionUID = 6137136022256072535L;
	
	private static final SimpleDateFormat DATE_INPUT_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Uses the same pattern as the input format, so getDateFormatted and getInputDate return
	 * identical text.
	 */
	private static final SimpleDateFormat DATE_OUTPUT_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
		
	private static final SimpleDateFormat TIME_OUTPUT_FORMAT = new SimpleDateFormat("HH':'mm");
	private static final SimpleDateFormat FULL_DATE_OUTPUT_FORMAT = new SimpleDateFormat("HH'h'mm'm | 'dd/MM/yyyy");
	
	private static final SimpleDateFormat yearformat = new SimpleDateFormat("yyyy");
	private static final SimpleDateFormat dayformat = new SimpleDateFormat("dd");
	private static final SimpleDateFormat monthformat = new SimpleDateFormat("MM");
	
	private Date date;
	private ArrayList<Evento> eventos;
	
	public Date getDate() {
		return date;
	}
	
	public String getDateFormatted() {
		if (date!=null) {
			return DATE_OUTPUT_FORMAT.format(date);
		}
		return "";
		
	}
	
	public String getInputDate() {
        if (date!=null) {
            return DATE_INPUT_FORMAT.format(date);
        }
        return "";

    }

	public String getFullDate() {
		if (date!=null) {
			return FULL_DATE_OUTPUT_FORMAT.format(date);
		}
		return "";
	}
	
	/**
	 * The input pattern has no time fields, so the stored Date falls at midnight in the default
	 * time zone. getTime then gives 00:00 and getFullDate starts with 00h00m. A string that fails
	 * to parse is logged and the previous date is kept.
	 */
	public void setDate(String date)  {
		try {
			this.date = DATE_INPUT_FORMAT.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public String getTime() {
		if (this.date!=null) {
			return TIME_OUTPUT_FORMAT.format(date);
		}
		return "";
	}
	
	/**
	 * Creates and keeps an empty list on the first call, so callers can add to the result without
	 * a null check.
	 */
	public ArrayList<Evento> getEventos() {
		if (this.eventos==null) {
			this.eventos = new ArrayList<Evento>();
		}
		return eventos;
	}

	public void setEventos(ArrayList<Evento> eventos) {
		this.eventos = eventos;
	}

	public int getDay() {
		if (date!=null) {
			// Each part is formatted and then parsed back, so the fifth day gives "05" and then 5.
			// Months run from 1 to 12.
			return Integer.valueOf(dayformat.format(this.date));
		}
		return 0;
		
	}
	public int getMonth() {
		if (date!=null) {
			return Integer.valueOf(monthformat.format(this.date));	
		} 
		return 0;
	}
	
	public int getYear() {
		if (date!=null) {
			return Integer.valueOf(yearformat.format(this.date));		
		}
		return 0;
	}
}
