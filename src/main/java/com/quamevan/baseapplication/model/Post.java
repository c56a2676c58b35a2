/*
 * Serializable post with a title, description, date and link list. The date is parsed from an
 * English "EEE, d MMM yyyy HH:mm:ss Z" string or from a caller-given SimpleDateFormat, then
 * rendered through static shared formats. getDescriptionWihoutUrls strips the stored links out of
 * the description.
 */
package com.quamevan.baseapplication.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Post implements Serializable {
	private static final long serialVersionUID = -69898512642564518L;

	/**
	 * Locale.ENGLISH keeps day and month names parseable whatever the device locale is.
	 */
	private static final SimpleDateFormat DATE_INPUT_TWITTER = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z",	Locale.ENGLISH);
	
	public static final SimpleDateFormat DATE_OUTPUT_FORMAT = new SimpleDateFormat("dd/MM/yyyy");	
	private static final SimpleDateFormat TIME_OUTPUT_FORMAT = new SimpleDateFormat("HH':'mm", new Locale("pt","BR"));	
	public static final SimpleDateFormat FULL_DATE_OUTPUT_FORMAT = new SimpleDateFormat("HH'h'mm'm | 'dd/MM/yyyy");	
		
	private String title;
	private String description;
	private Date date;
	private ArrayList<String> urls;	
	
	/**
	 * Writes "" into the field itself when description is null, so later reads, including
	 * getDescriptionWihoutUrls, see the empty string.
	 */
	public String getDescription() {
		if (description==null) {
			description = "";
		}
			return this.description;
				
	}
	
	/**
	 * Calling getUrls first guarantees the list exists before the loop reads the field. Each
	 * non-blank link is trimmed and every occurrence is removed, so description "see xyz now" with
	 * links ["xyz"] gives "see  now", keeping both spaces.
	 */
	public String getDescriptionWihoutUrls() {
		
		String descricao = description;
		if (!getUrls().isEmpty()) {
			for (String url : this.urls) {
				if (url!=null && !url.trim().equals("")) {
					descricao = descricao.replace(url.trim(),"");
				}
				
			}
		} 				
		
		return descricao;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Date getDateObject() {
		return date;
	}
	
	public String getDate() {
		if (date!=null) {
			return DATE_OUTPUT_FORMAT.format(date);
		}
		return "";
		
	}
	
	public String getInputDate() {
		if (date!=null) {
			return DATE_INPUT_TWITTER.format(date);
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
	 * On a ParseException the stack trace is printed and the previous date stays in place.
	 */
	public void setDate(String date)  {
		try {
			this.date = DATE_INPUT_TWITTER.parse(date);
		} catch (ParseException e) {
            e.printStackTrace();
		}
	}

	public void setDate(String date, SimpleDateFormat dateformat)  {
		try {
			this.date = dateformat.parse(date);			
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
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public ArrayList<String> getUrls() {
		if (this.urls==null) {
			this.urls = new ArrayList<String>();
		}
		return urls;
	}

	public void setUrls(ArrayList<String> urls) {		
		this.urls = urls;
	}
}
