package com.garbera.tcp;

/**
 * JSON body of a frame sent to the big screen (written with Gson, so the field names are the
 * wire names): who sends it, the media it is about, and content / volumeLevel where the command
 * needs them.
 */
public class Pack {
	private String user_id;
	private String user_name;
	private String media_name;
	private String content;
	private String volumeLevel;

	public Pack(String user_id, String user_name, String media_name, String content) {
		this.user_id = user_id;
		this.user_name = user_name;
		this.media_name = media_name;
		this.content = content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setVolumeLevel(String volumeLevel) {
		this.volumeLevel = volumeLevel;
	}
}
