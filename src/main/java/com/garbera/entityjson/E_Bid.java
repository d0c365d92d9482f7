/*
 * Holds one betting record with four text fields and builds it from JSON through Gson instead of
 * reading it key by key.
 */
package com.garbera.entityjson;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.network.common.JsonBase;

import java.io.Serializable;

/**
 * 竞猜记录
 */
public class E_Bid extends JsonBase<E_Bid> implements Serializable{
	@Expose
	private String guess_money;

	@Expose
	private String win;
	
	@Expose
	private String guess_time;

	@Expose
	private String user_name;

	public String getGuess_money() {
		return guess_money;
	}

	public void setGuess_money(String guess_money) {
		this.guess_money = guess_money;
	}

	public String getWin() {
		return win;
	}

	public void setWin(String win) {
		this.win = win;
	}

	public String getGuess_time() {
		return guess_time;
	}

	public void setGuess_time(String guess_time) {
		this.guess_time = guess_time;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	@Override
	public E_Bid parse(String json) {
		E_Bid e_guessRecord = null;
		if(json != null && json.length()!=0){
			Gson gson = new Gson();
			e_guessRecord=	gson.fromJson(json, this.getClass());
		}
		return e_guessRecord;
	}
}
