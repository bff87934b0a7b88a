/*
 * Converts RedBeanMessage to and from JSON text with fastjson. Parsing fills the bean through its
 * setters, and serializing reads it through its getters.
 */
package com.welridex.model.chat.entity;

import com.alibaba.fastjson.JSON;

public class RedBeanMessageUtli {

    public static RedBeanMessage getRedBeanMessage(String json) {
        return JSON.parseObject(json, RedBeanMessage.class);
    }

    public static String getRedBeanString(RedBeanMessage redBeanMessage) {
        JSON json = (JSON) JSON.toJSON(redBeanMessage);
        return json.toString();
    }
}
