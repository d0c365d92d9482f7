package com.garbera.location;

/**
 * Called with each fix: the detailed address, latitude and longitude.
 */
public interface ILocaListener {
	void onSuccess(String address, double lat, double lng);
}
