/*
 * Serializable tweet with an id, message text, author name and photo, a date and a link list. The
 * date can come from epoch milliseconds, from an English "EEE MMM dd HH:mm:ss ZZZZZ yyyy" string
 * or from a caller-given format. It is rendered through static shared formats or through a
 * TwitterLikeDate. getMessageWihoutUrls strips the stored links from the text.
 */
package com.quamevan.baseapplication.model;

import com.quamevan.baseapplication.util.TwitterLikeDate;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Twitter implements Serializable {
	private static final long serialVersionUID = -6989357264156551059L;
	
	private static final SimpleDateFormat DATE_INPUT_TWITTER = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy",	Locale.ENGLISH);
	
	public static final SimpleDateFormat DATE_OUTPUT_FORMAT = new SimpleDateFormat("dd/MM/yyyy");	
	private static final SimpleDateFormat TIME_OUTPUT_FORMAT = new SimpleDateFormat("HH':'mm", new Locale("pt","BR"));	
	public static final SimpleDateFormat FULL_DATE_OUTPUT_FORMAT = new SimpleDateFormat("HH'h'mm'm | 'dd/MM/yyyy");	
		
	private String id;
	private String message;
	private String photo;
	private String name;
	private Date date;	
	private ArrayList<String> urls;	
	
	
		
	/**
	 * Copies field by field, so the new object shares the same Date instance and urls list with
	 * the source, and list changes show in both.
	 */
	public Twitter(Twitter mensagem) {
		this.id = mensagem.id;
		this.message = mensagem.message;
		this.photo = mensagem.photo;
		this.name = mensagem.name;
		this.date = mensagem.date;
		this.urls = mensagem.urls;
	}

    public Twitter() {
        this.id = null;
        this.message = null;
        this.photo = null;
        this.name = null;
        this.date = null;
        this.urls = null;
    }

	/**
	 * Writes "" into the field when id is null, so this getter never returns null.
	 */
	public String getId() {
		if (this.id==null) {
			this.id = "";
		}
		return this.id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getMessage() {
		if (message==null) {
			message = "";
		}
			return this.message;
				
	}
	
	/**
	 * getUrls is called first so the list exists before the loop reads the field. Each non-blank
	 * link is trimmed and removed everywhere, so message "a xyz b" with links ["xyz"] gives "a
	 * b".
	 */
	public String getMessageWihoutUrls() {
		
		String mensagem = message;
		if (!getUrls().isEmpty()) {
			for (String url : this.urls) {
				if (url!=null && !url.trim().equals("")) {
					mensagem = mensagem.replace(url.trim(),"");
				}
				
			}
		} 				
		
		return mensagem;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getPhoto() {
		return photo;
	}
	
	public void setPhoto(String photo) {
		this.photo = photo;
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
	
	public void setDate(String date)  {
		try {
			this.date = DATE_INPUT_TWITTER.parse(date);
		} catch (ParseException e) {
            e.printStackTrace();
		}
	}

    /**
     * Takes milliseconds since the epoch; a null Long throws NullPointerException on unboxing.
     */
    public void setDate(Long date)  {
        this.date = new Date(date.longValue());
    }

	public void setDate(String date, SimpleDateFormat dateformat)  {
		try {
			this.date = dateformat.parse(date);			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the wording to a TwitterLikeDate built from the stored date, and returns "" when there
	 * is no date.
	 */
	public String getTime() {
		if (this.date != null) {

            TwitterLikeDate twitterLikeDate = new TwitterLikeDate(this.date);
            return twitterLikeDate.getTwitterLikeDate();
		}
		return "";
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The list is created lazily, so a tweet whose entities held no links still reports an empty
	 * list.
	 */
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
