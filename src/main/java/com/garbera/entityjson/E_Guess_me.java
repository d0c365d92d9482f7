/*
 * Holds a guess record's money, outcome and time as strings behind getters and setters. Each field
 * carries Gson's @Expose, which Gson checks when it is built to exclude fields without that
 * annotation.
 */
package com.garbera.entityjson;

import com.google.gson.annotations.Expose;
import com.network.common.JsonBase;

import java.io.Serializable;

public class E_Guess_me extends JsonBase<E_Guess> implements Serializable{
	@Expose
	private String guess_money ; //竞猜产品的月销售金额
	@Expose
	private String win; //1，竞猜赢了。 2，竞猜输了。  null 竞猜中
	@Expose
	private String guess_time;  //竞猜时间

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
}
