/*
 * A guess activity as read from JSON: Gson fills the fields, getters read them, and getStateStr
 * turns the status code into display text.
 */
package com.garbera.entityjson;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.network.common.JsonBase;

import java.io.Serializable;

/**
 * 竞猜活动
 */
public class E_Guess extends JsonBase<E_Guess> implements Serializable{
	@Expose
	private String active_id; //活动ID

	@Expose
	private String title; //活动标题

	@Expose
	private String user_name; //发起人(发型师)名称

	@Expose
	private String telephone; //联系电话

	@Expose
	private String des; //活动描述

	@Expose
	private String status; //0 未开始，1 进行中，2 已结束

	@Expose
	private int in_member_count; //参与人数

	@Expose
	private int count; //竞猜进度(百分比)

	@Expose
	private String[] images; //作品图片地址

	public String getActive_id() {
		return active_id;
	}

	public String getTitle() {
		return title;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getDes() {
		return des;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * 活动状态文字
	 */
	public String getStateStr() {
		// Any status other than "1" or "2", including null or "0", shows as not started.
		if ("1".equals(status)) {
			return "进行中";
		} else if ("2".equals(status)) {
			return "已结束";
		}
		return "未开始";
	}

	public int getIn_member_count() {
		return in_member_count;
	}

	public int getCount() {
		return count;
	}

	/**
	 * 作品图片地址
	 */
	public String[] getImageUrls() {
		return images;
	}

	@Override
	public E_Guess parse(String json) {
		E_Guess e_guess = null;
		// A null or empty string gives null. Otherwise Gson builds a new instance of the runtime
		// class, so a subclass parses as itself and this object is left unchanged.
		if(json != null && json.length()!=0){
			// A plain Gson instance does not look at @Expose, so every non-transient field is
			// read.
			Gson gson = new Gson();
			e_guess = gson.fromJson(json, this.getClass());
		}
		return e_guess;
	}
}
