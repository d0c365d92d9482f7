/*
 * A mutable bean for one television or ad item. Every field is a String with a plain getter and
 * setter and no validation, so values such as sizes, years and points arrive as text and callers
 * must parse them. Only the implicit no-argument constructor exists, so instances are filled one
 * setter at a time.
 */
package com.garbera.external.service;

public class TelevisionData {
	/**
	 * Every field is null until its setter runs, so a null read may mean the field was never set
	 * or was set to null.
	 */
	private String ad_exp;
	private String ad_id;
	private String ad_local_path;
	private String ad_name;
	private String ad_path;
	private String ad_url;
	private String front_cover;
	private String id;
	private String thumb_path;
	private String status;
	private String thumb_local_path;
	private String schedule;
	private String update_time;
	private String actor;
	/**
	 * ad_file_size and current_file_length are Strings, so compare them only after parsing: as
	 * text, "9" sorts after "10".
	 */
	private String ad_file_size;
	private String current_file_length;
	private String director;
	/**
	 * Held as text; if passed to DataWith.TheStar, "7.3" yields 3.5, and a null or non-numeric
	 * value yields -1.
	 */
	private String point;
	private String year;
	private String type;

	/**
	 * Getters return the stored reference directly, and setters accept any value, including null
	 * or the empty string.
	 */
	public String getAd_exp() {
		return ad_exp;
	}

	public void setAd_exp(String ad_exp) {
		this.ad_exp = ad_exp;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getAd_local_path() {
		return ad_local_path;
	}

	public void setAd_local_path(String ad_local_path) {
		this.ad_local_path = ad_local_path;
	}

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public String getAd_path() {
		return ad_path;
	}

	public void setAd_path(String ad_path) {
		this.ad_path = ad_path;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public String getFront_cover() {
		return front_cover;
	}

	public void setFront_cover(String front_cover) {
		this.front_cover = front_cover;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThumb_path() {
		return thumb_path;
	}

	public void setThumb_path(String thumb_path) {
		this.thumb_path = thumb_path;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getThumb_local_path() {
		return thumb_local_path;
	}

	public void setThumb_local_path(String thumb_local_path) {
		this.thumb_local_path = thumb_local_path;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getAd_file_size() {
		return ad_file_size;
	}

	public void setAd_file_size(String ad_file_size) {
		this.ad_file_size = ad_file_size;
	}

	public String getCurrent_file_length() {
		return current_file_length;
	}

	public void setCurrent_file_length(String current_file_length) {
		this.current_file_length = current_file_length;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
