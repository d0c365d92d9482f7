/*
 * Holds descriptive and download-state details of one video item as private text fields behind
 * getter and setter pairs. Every value, including size, score, year and progress, is stored as a
 * String with no parsing or checking, so any conversion is left to callers.
 */
package com.garbera.entityjson;

/**
 * Has no JSON constructor or list conversion, unlike the JsonBase entities beside it; fields are
 * filled only through the setters.
 */
public class E_TelevisionData {
	// 应用的自增ID
	private String ad_id;
	// 应用名称
	private String ad_name;
	// 应用地址
	private String ad_url;
	// 文件大小
	private String ad_file_size;
	//陪播截图
	private String front_cover;
	
	private String id;
	//评分
	private String point;
	//type
	private String type;
	//地区
	private String ad_exp;
	//年份
	private String year;
	//导演
	private String director;
	//主演
	private String actor;
	//现在文件的长度
	private String current_file_length;
	//本地文件的状态
	private String status;
	//进度
	private String schedule;
	//网络上的文件片截图的地址
	private String thumb_path;
	//网络片地址
	private String ad_path;
	//					本地视频地址
	private String ad_local_path;
	//					本地片截图地址
	private String thumb_local_path;
	/**
	 * Kept as text like the other fields; no time format is imposed.
	 */
	private String update_time;
	
	
	/**
	 * Each getter returns the field as stored, so it returns null until the matching setter has
	 * been called.
	 */
	public String getActor() {
		return actor;
	}
	public String getAd_exp() {
		return ad_exp;
	}
	public String getAd_file_size() {
		return ad_file_size;
	}
	public String getAd_id() {
		return ad_id;
	}
	public String getAd_local_path() {
		return ad_local_path;
	}
	public String getAd_name() {
		return ad_name;
	}
	public String getAd_path() {
		return ad_path;
	}
	public String getAd_url() {
		return ad_url;
	}
	public String getCurrent_file_length() {
		return current_file_length;
	}
	public String getDirector() {
		return director;
	}
	public String getFront_cover() {
		return front_cover;
	}
	public String getId() {
		return id;
	}
	public String getPoint() {
		return point;
	}
	public String getSchedule() {
		return schedule;
	}
	public String getStatus() {
		return status;
	}
	public String getThumb_local_path() {
		return thumb_local_path;
	}
	public String getThumb_path() {
		return thumb_path;
	}
	public String getType() {
		return type;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public String getYear() {
		return year;
	}
	/**
	 * Setters accept any text, including null or empty, and overwrite the previous value without
	 * checks.
	 */
	public void setActor(String actor) {
		this.actor = actor;
	}
	public void setAd_exp(String ad_exp) {
		this.ad_exp = ad_exp;
	}
	public void setAd_file_size(String ad_file_size) {
		this.ad_file_size = ad_file_size;
	}
	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}
	public void setAd_local_path(String ad_local_path) {
		this.ad_local_path = ad_local_path;
	}
	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}
	public void setAd_path(String ad_path) {
		this.ad_path = ad_path;
	}
	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
	public void setCurrent_file_length(String current_file_length) {
		this.current_file_length = current_file_length;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public void setFront_cover(String front_cover) {
		this.front_cover = front_cover;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setThumb_local_path(String thumb_local_path) {
		this.thumb_local_path = thumb_local_path;
	}
	public void setThumb_path(String thumb_path) {
		this.thumb_path = thumb_path;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public void setYear(String year) {
		this.year = year;
	}
	
	
}
