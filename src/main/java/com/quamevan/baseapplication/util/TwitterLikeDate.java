package com.quamevan.baseapplication.util;

import java.util.Date;

/**
 * Formats the time elapsed since a date as a short count plus unit, for example "3 h".
 */
public class TwitterLikeDate {

	private Date date;

	public TwitterLikeDate() {
		this(new Date());
	}
	
	public TwitterLikeDate(Date date) {
		this.date = date;
	}
	 
	/**
	 * Each branch needs strictly more than one unit: exactly 3600 seconds still gives "60 min",
	 * and 90000 seconds gives "1 d".
	 */
	public String getTwitterLikeDate(){
	  	//Here we get the long value of every date object we got
	  	//We subtract it (in milis) and get elapsed seconds
	  	long elapsedSeconds = (new Date().getTime() - date.getTime()) / 1000;
	  	int timeUnit; String unit;
	  	//Lets see if it was recently
	  	if (elapsedSeconds > (60 * 60 * 24 * 365)) {
	  		/*
	  		 * We got seconds, now we need to convert into units
	  		 * This is a series, so first we calculate years
	  		 */
	  	    timeUnit = (int) (elapsedSeconds / (60 * 60 * 24 * 365));
	  	    unit = "a";
	  	//Now months
	  	} else if (elapsedSeconds > (60 * 60 * 24 * 28)) {
	  	    timeUnit = (int) (elapsedSeconds / (60 * 60 * 24 * 28));
	  	    unit = "m"; 
	  	//weeks
	  	} else if (elapsedSeconds > (60 * 60 * 24 * 7)) {
	  	    timeUnit = (int) (elapsedSeconds / (60 * 60 * 24 * 7));
	  	    unit = "sem";
	  	//days
	  	} else if (elapsedSeconds > (60 * 60 * 24)) {
	  	    timeUnit = (int) (elapsedSeconds / (60 * 60 * 24));
	  	    unit = "d";
	  	//hours
	  	} else if (elapsedSeconds > (60 * 60)) {
	  	    timeUnit = (int) (elapsedSeconds / (60 * 60));
	  	    unit = "h";
	  	//minutes
	  	} else if (elapsedSeconds > 60) {
	  	    timeUnit = (int) (elapsedSeconds / 60);
	  	    unit = "min";
	  	//seconds
	  	} else {
	  	    timeUnit = (int) elapsedSeconds;
	  	    unit = "s";
	  	}
		return timeUnit + " " + unit; 
	  }
}
