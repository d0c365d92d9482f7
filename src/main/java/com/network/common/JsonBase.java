/*
 * Shared JSON helpers for the entity classes. They parse text into an object and read dates from
 * text or from seconds timestamps, with a minimum-date fallback. A generic array-to-list loop
 * hands each element to parse, which subclasses must override because the base version returns
 * null.
 */
package com.network.common;

import android.util.Log;

import com.ralvetro.DBCommon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体Json基类
 */
public class JsonBase<T> {

    private String Tag = JsonBase.class.getName();

    /** Json文本 */
    public String JsonText;

    public JSONObject getJsonObject(String jsonStr) {
        JSONObject json = null;
        // The raw text is stored even when it is null, empty or fails to parse; in those cases
        // null is returned and any parse error is logged.
        JsonText = jsonStr;
        if (jsonStr != null && !"".equals(jsonStr)) {
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(Tag, e.getMessage());
            }
        }
        return json;
    }

    protected Date getDate(JSONObject json, String fieldName) {
        Date date;
        if (json != null && json.has(fieldName)) {
            String val = json.optString(fieldName, "");
            date = DBCommon.model().stringToDate(val);
        } else {
            // A null object or missing field falls back to DBCommon's minimum date, never null.
            date = DBCommon.model().getDateMin();
        }
        return date;
    }

    protected Date getDateByTimeStamp(JSONObject json, String fieldName) {
        Date date;
        if (json != null && json.has(fieldName)) {
            long val = json.optLong(fieldName, 0);
            if (val < 1) {
                date = DBCommon.model().getDateMin();
            } else {
                // Seconds become milliseconds, so 1500000000 gives 1500000000000; zero, negative
                // or missing values give the minimum date.
                date = new Date(val * 1000);
            }
        } else {
            date = DBCommon.model().getDateMin();
        }
        return date;
    }

    protected boolean isNullOrEmpty(String str) {
        return DBCommon.model().isNullOrEmpty(str);
    }

    /**
     * 抽取List实例
     */
    public T parse(String json) {
        return null;
    }

    public List<T> getListByArray(JSONArray array) {
        List<T> list = null;
        // A null or empty array yields null, not an empty list. Elements that cannot be read as
        // strings or are empty are skipped, while whatever parse returns, null included, is added.
        if (array != null && array.length() >= 1) {
            list = new ArrayList<T>();
            String jsonStr = "";
            T bf;
            for (int i = 0; i < array.length(); i++) {
                try {
                    jsonStr = array.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                if (!DBCommon.model().isNullOrEmpty(jsonStr)) {
                    bf = parse(jsonStr);
                    list.add(bf);
                }
            }
        }
        return list;
    }

    protected JSONArray getArray(JSONObject json, String fieldName) {
        // json must not be null here.
        return json.optJSONArray(fieldName);
    }
}
