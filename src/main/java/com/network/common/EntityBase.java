/*
 * Parses a server reply object into public fields that callers read directly. These are the text
 * and numeric forms of "status", the message, an id, a seconds timestamp and its Date, and flags
 * for success and for a required re-login. Only the String constructor parses; the no-argument
 * form keeps the defaults and a null JSON object.
 */
package com.network.common;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实体基类
 */
public class EntityBase extends JsonBase {
    /** 服务器端处理状态: 1正常 */
    public int status = 0;

    /** 服务器端返回结果状态 */
    public String status_code = "";

    /** 服务器端返回信息 */
    public String info = "";

    /** 服务器端返回内容数组 */
    public JSONArray content;

    /** 服务器端返回数据ID */
    public long did = 0;

    /** 服务器端返回时间戳 */
    public long sertime = 0;

    /** 服务器端返回时间 */
    public Date stime;

    /** 请求结果: true-正确请求, false-错误请求 */
    public boolean resultStatus = false;

    /** 请求结果: true-需要登录, false-不处理 */
    public boolean isNeedLogin = false;

    /** 对象 */
    public Object obj;

    public EntityList list;

    /** json对象实例 */
    private JSONObject json;

    /**
     * 初始化
     */
    public EntityBase() {

    }

    /**
     * 初始化
     */
    public EntityBase(String jsonStr) {
        json = getJsonObject(jsonStr);
        if (json != null) {
            status_code = json.optString("status");
            status = json.optInt("status", 0);
            // Success means the status is exactly 1; a missing or non-numeric status reads as 0.
            resultStatus = status == 1;
            info = json.optString("info");
            // A missing did or sertime reads as 1, not the field default 0.
            did = json.optLong("did", 1);
            sertime = json.optLong("sertime", 1);
            stime = this.getDateByTimeStamp(this.json, "sertime");
            isNeedLogin = TextUtils.equals(status_code, "-10004") || TextUtils.equals(status_code, "-10005") || TextUtils.equals(status_code, "-10006");
        }
    }

    public JSONArray getArray(String fieldName) {
        return getArray(json, fieldName);
    }
}
