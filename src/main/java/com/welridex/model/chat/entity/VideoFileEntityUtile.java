package com.welridex.model.chat.entity;

import com.alibaba.fastjson.JSON;

public class VideoFileEntityUtile {

    /**
     * Converts VideoEntity to and from JSON. Null or empty text parses to null, and malformed text
     * throws.
     */
    public static VideoEntity getRedBeanMessage(String json) {
        return JSON.parseObject(json, VideoEntity.class);
    }

    public static String getRedBeanString(VideoEntity redBeanMessage) {
        JSON json = (JSON) JSON.toJSON(redBeanMessage);
        return json.toString();
    }
}
