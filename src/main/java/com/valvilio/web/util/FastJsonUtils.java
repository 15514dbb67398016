/*
 * Wraps fastjson's JSON class with static helpers that turn an object into a JSON string and parse
 * a string back into one bean or a typed list.
 */
package com.valvilio.web.util;

import com.alibaba.fastjson.JSON;
import com.valvilio.activity.util.StringUtils;

import java.util.List;

/**
 * json 工具类
 */
public abstract class FastJsonUtils {
    /**
     * 将对象转化成json字符串
     *
     * @param object 转化的对象
     */
    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * 将json字符串转化成对象，解析失败时返回null
     * 
     */
    public static <T> T toBean(String jsonString, Class<T> clz) {
        T t = null;
        try {
            t = JSON.parseObject(jsonString, clz);
        } catch (Exception e) {
            // Any parse failure is printed and swallowed, so callers must check the result for
            // null.
            e.printStackTrace();
        }
        return t;
    }

    /**
     * json格式String转成List<T>，空字符串返回null
     * 
     */
    public static <T> List<T> toListArray(String text, Class<T> clz) {
        // Text that StringUtils reports empty yields null, but malformed text is not caught here,
        // unlike toBean, so parseArray's exception reaches the caller.
        if(StringUtils.isEmpty(text)){
            return null;
        }
        return JSON.parseArray(text, clz);
    }

}
