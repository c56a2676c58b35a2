/*
 * Holds one calendar event's id, name, date, start time and detail as plain Strings, stored as
 * given with no parsing or validation.
 */
package com.quamevan.baseapplication.model;

import java.io.Serializable;

/**
 * An event of the calendar; it travels to the detail screen in a Bundle.
 */
public class Evento implements Serializable {
	/**
	 * Fixed so serialized events stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 8095435914771120283L;

	private String id;
	private String name;
	private String data;
	private String horaInicio;
	private String detalhe;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setHoraInicio(String horaInicio) {
		this.horaInicio = horaInicio;
	}

	public String getDetalhe() {
		return detalhe;
	}

	public void setDetalhe(String detalhe) {
		this.detalhe = detalhe;
	}
}
