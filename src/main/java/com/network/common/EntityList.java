/*
 * Reads a paged list reply, keeping "total" both as text and as an int, and "list" both as raw
 * text and as a JSONArray.
 */
package com.network.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表实体基类
 */
public class EntityList extends JsonBase {

    /** 列表记录总数 */
    public String total = "";

    /** 列表字符串 */
    public String list = "";

    /** 列表内容数组大小 */
    public int size = 0;

    public String source = "";

    /** 列表内容数组 */
    public JSONArray content;

    /** 对象 */
    public Object obj;

    /**
     * 初始化
     */
    public EntityList() {

    }

    /**
     * 初始化List
     */
    public EntityList(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        if (json != null) {

            total = json.optString("total");

            list = json.optString("list");

            // For {"total":"3"} this gives 3; a missing or non-numeric total gives 0.
            size = json.optInt("total", 0);


            // 数据content
            content = json.optJSONArray("list");
        }
    }

}
