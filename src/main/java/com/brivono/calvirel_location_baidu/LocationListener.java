/*
 * The single callback through which LocationHelp reports fixes, so implementations need no thread
 * hand-off of their own.
 */
package com.brivono.calvirel_location_baidu;

/**
 * Receives a position fix on the UI thread: longitude, latitude, province and city ("" when
 * unknown).
 */
public interface LocationListener {
	void setXY(double lng, double lat, String province, String city);
}
