/*
 * Bean of a schedule entry. Weekday and hour are strings kept as given, emissora names the station
 * as text, and id is a primitive int.
 */
package com.quamevan.baseapplication.model;

import java.io.Serializable;

/**
 * A program of the schedule; ativo marks an alarm set for it, and it travels in the alarm Intent.
 */
public class Programming implements Serializable {
	/**
	 * Fixed so a Programming read back from the alarm Intent matches this class.
	 */
	private static final long serialVersionUID = -2650387211434932147L;

	private int id;
	private String weekday;
	private String hour;
	private String title;
	private String sinopse;
	/**
	 * Boxed Boolean, so it can be null; using it as a condition without a check throws
	 * NullPointerException.
	 */
	private Boolean ativo;
	private String emissora;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWeekday() {
		return weekday;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSinopse() {
		return sinopse;
	}

	public void setSinopse(String sinopse) {
		this.sinopse = sinopse;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public String getEmissora() {
		return emissora;
	}

	public void setEmissora(String emissora) {
		this.emissora = emissora;
	}
}
