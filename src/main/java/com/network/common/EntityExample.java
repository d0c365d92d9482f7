/*
 * Example entity that reads the same reply fields as EntityBase plus a numeric Count and a
 * crateTime date. It also turns a JSON array of such objects into a list by building each element
 * through its own constructor.
 */
package com.network.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体示例
 */
public class EntityExample extends JsonBase {

    /**
     * Starts as the construction time; a parsed reply replaces it with getDate's result, which is
     * the minimum date when the key is absent.
     */
    public Date crateTime = new Date();

    /** 服务器端处理状态: 1正常 */
    public int status = 0;

    /** 服务器端返回结果状态 */
    public String status_code = "";

    /** 服务器端返回信息 */
    public String info = "";

    /** 服务器端返回数据ID */
    public long did = 0;

    /** 服务器端返回时间戳 */
    public long sertime = 0;

    /** 服务器端返回时间 */
    public Date stime;

    /** 请求结果: true-正确请求, false-错误请求 */
    public boolean resultStatus = false;

    public double Count;

    /**
     * 初始化
     */
    public EntityExample() {

    }

    /**
     * 初始化
     */
    public EntityExample(String jsonStr) {
        JSONObject json = getJsonObject(jsonStr);
        if (json != null) {
            status = json.optInt("ID");
            status_code = json.optString("status");
            status = json.optInt("status", 0);
            resultStatus = status == 1;
            info = json.optString("info");
            did = json.optLong("did", 1);
            sertime = json.optLong("sertime", 1);
            // Unlike EntityBase there is no range check here: a missing sertime defaults to 1,
            // giving a Date 1000 ms after the epoch.
            stime = new Date(sertime * 1000);

            // optDouble yields NaN when Count is absent or not numeric.
            Count = json.optDouble("Count");
            crateTime = getDate(json, "crateTime");
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty array; empty elements are skipped.
     */
    public List<EntityExample> getListByArray(JSONArray array) {
        List<EntityExample> list = null;
        if (array != null && array.length() >= 1) {
            list = new ArrayList<EntityExample>();
            String jsonStr = "";
            for (int i = 0; i < array.length(); i++) {
                try {
                    jsonStr = array.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!isNullOrEmpty(jsonStr)) {
                    EntityExample bf = new EntityExample(jsonStr);
                    if (bf != null) {
                        list.add(bf);
                    }
                }
            }
        }
        return list;
    }
}
