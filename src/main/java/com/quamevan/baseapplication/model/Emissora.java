/*
 * Plain getter and setter bean for one station's identity, frequency, state, coordinates and
 * stream URLs, stored exactly as set.
 */
package com.quamevan.baseapplication.model;

import java.io.Serializable;

/**
 * A station; Gson binds the regions feed to these field names, and the list travels in a Bundle.
 */
public class Emissora implements Serializable {
	/**
	 * Fixed so serialized stations stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = -1520386213906384912L;

	/**
	 * A primitive int, so an id the feed leaves out stays 0.
	 */
	private int id;
	private String name;
	private String friendlyName;
	private String frequency;
	private String locationState;
	/**
	 * Boxed Double, so a station without coordinates holds null rather than 0; unboxing it without
	 * a check throws NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	private String urlStreamingHls;
	private String noArUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public void setLocationState(String locationState) {
		this.locationState = locationState;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getUrlStreamingHls() {
		return urlStreamingHls;
	}

	public void setUrlStreamingHls(String urlStreamingHls) {
		this.urlStreamingHls = urlStreamingHls;
	}

	public String getNoArUrl() {
		return noArUrl;
	}

	public void setNoArUrl(String noArUrl) {
		this.noArUrl = noArUrl;
	}
}
