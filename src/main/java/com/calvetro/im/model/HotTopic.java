package com.calvetro.im.model;

import java.io.Serializable;

/**
 * 热门话题
 */
public class HotTopic implements Serializable {
	private String topic;

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}
}
