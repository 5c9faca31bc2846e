/*
 * Turns server JSON strings into flat maps with a fixed set of keys. Each absent key gets a
 * default, -1 for numeric codes and "" for strings, so callers can read every key without null
 * checks. Malformed JSON, or a field that is present but of the wrong type, throws JSONException
 * to the caller.
 */
package com.daldeto.util;

import android.annotation.SuppressLint;

import com.daldeto.request.PublishMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Json结果集
 */
@SuppressLint("UseSparseArrays")
public class JsonResultParser {
    
    /**
     * 返回码，
     */
    public static Map<String, Object> parseStatus(String jsonStr)
            throws JSONException {
        // The result has exactly two keys, "status" as an Integer and "msg" as a String; for
        // example {"status":0} yields status 0 and msg "".
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject json = new JSONObject(jsonStr);
        // status
        if (json.has("status")) {
            map.put("status", json.getInt("status"));
        } else {
            map.put("status", -1);
        }
        // msg
        if (json.has("msg")) {
            map.put("msg", json.getString("msg"));
        } else {
            map.put("msg", "");
        }
        return map;
    }

    public static Map<String, Object> parseUploadResult(String jsonStr)
            throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        
        List<PublishMessage> okList = new ArrayList<PublishMessage>();
        List<PublishMessage> faildList = new ArrayList<PublishMessage>();
        // Both lists go into the map before parsing, so "ok" and "faild" are always present, and
        // they are empty when their arrays are missing.
        map.put("ok", okList);
        map.put("faild", faildList);

        JSONObject json = new JSONObject(jsonStr);
        // faild
        if (json.has("failedList")) {
            JSONArray list = json.getJSONArray("failedList");
            // Each entry must have both index and url; a single missing field aborts the whole
            // parse with JSONException.
            for (int i = 0; i < list.length(); ++i) {
                PublishMessage msg = new PublishMessage();
                msg.setIndex(list.getJSONObject(i).getInt("index"));
                msg.setUrl(list.getJSONObject(i).getString("url"));
                faildList.add(msg);
            }
        }

        // ok
        if (json.has("succeedList")) {
            JSONArray list = json.getJSONArray("succeedList");
            for (int i = 0; i < list.length(); ++i) {
                PublishMessage msg = new PublishMessage();
                msg.setIndex(list.getJSONObject(i).getInt("index"));
                msg.setUrl(list.getJSONObject(i).getString("url"));
                okList.add(msg);
            }
        }

        // resultCode
        if (json.has("resultCode")) {
            // A missing resultCode becomes -1, and a missing id or resultMessage becomes "", the
            // same defaults parseStatus uses.
            map.put("resultCode", json.getInt("resultCode"));
        } else {
            map.put("resultCode", -1);
        }
        // id
        if (json.has("id")) {
            map.put("id", json.getString("id"));
        } else {
            map.put("id", "");
        }
        // resultMessage
        if (json.has("resultMessage")) {
            map.put("resultMessage", json.getString("resultMessage"));
        } else {
            map.put("resultMessage", "");
        }
        return map;
    }

    public static Map<String, String> parseRecordIds(String jsonStr)
            throws JSONException {
        // Always returns userId, roomId and recordId as strings, with "" for any that is absent.
        Map<String, String> map = new HashMap<String, String>();
        JSONObject json = new JSONObject(jsonStr);
        // userId
        if (json.has("userId")) {
            map.put("userId", json.getString("userId"));
        } else {
            map.put("userId", "");
        }
        // roomId
        if (json.has("roomId")) {
            map.put("roomId", json.getString("roomId"));
        } else {
            map.put("roomId", "");
        }
        // recordId
        if (json.has("recordId")) {
            map.put("recordId", json.getString("recordId"));
        } else {
            map.put("recordId", "");
        }

        return map;
    }
}
