/*
 * Pairs a title with a list of TelevisionData. The list reference is stored and returned as given,
 * so a change made through either side shows in the other. The no-argument constructor leaves both
 * fields null.
 */
package com.garbera.external.service;

import java.util.List;

public class TelevisionHome {
	
	private String title;
	private List<TelevisionData> television;
	
	public TelevisionHome(String title,
			List<TelevisionData> television) {
		super();
		this.title = title;
		this.television = television;
	}
	
	public TelevisionHome(){}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<TelevisionData> getTelevision() {
		return television;
	}

	public void setTelevision(List<TelevisionData> television) {
		this.television = television;
	}
	
}
