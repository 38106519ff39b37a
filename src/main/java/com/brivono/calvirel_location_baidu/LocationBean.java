/*
 * Carries one place from the location lookup to the list rows, and being Serializable it can be
 * put into an Intent or Bundle. The setters store values without checks. LocationAdapter reads
 * distance as metres.
 */
package com.brivono.calvirel_location_baidu;

import java.io.Serializable;

/**
 * One place: name, address, position and distance in metres from the device.
 */
public class LocationBean implements Serializable {

	private String title;
	private String address;
	private double lng;
	private double lat;
	private double distance;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	@Override
	public String toString() {
		// Text for debugging only; a null title or address prints as "null".
		return title + " " + address + " (" + lng + "," + lat + ") " + distance;
	}

}
