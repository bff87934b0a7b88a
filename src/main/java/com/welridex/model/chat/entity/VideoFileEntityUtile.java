/*
 * Converts VideoEntity objects to and from JSON strings with fastjson's parseObject and toJSON.
 */
package com.welridex.model.chat.entity;

import com.alibaba.fastjson.JSON;

public class VideoFileEntityUtile {

    public static VideoEntity getVideoEntity(String json) {
        return JSON.parseObject(json, VideoEntity.class);
    }

    public static String getVideoEntityString(VideoEntity videoEntity) {
        JSON json = (JSON) JSON.toJSON(videoEntity);
        return json.toString();
    }
}
