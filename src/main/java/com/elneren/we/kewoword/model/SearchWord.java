/*
 * Builds itself from raw JSON with org.json instead of Gson, keeping only the name of each
 * returned word.
 */
package com.elneren.we.kewoword.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词搜索结果
 */
public class SearchWord {
    private boolean isflag;
    private List<WordBean> word = new ArrayList<>();

    public SearchWord(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // Throws JSONException when flag is missing or not a boolean, so a bad reply fails the
        // whole construction.
        isflag = object.getBoolean("flag");
        // A missing word array leaves the list empty, never null. A word without a name gets "".
        JSONArray array = object.optJSONArray("word");
        for (int i = 0; array != null && i < array.length(); i++) {
            WordBean bean = new WordBean();
            bean.name = array.getJSONObject(i).optString("name");
            word.add(bean);
        }
    }

    public boolean isIsflag() { return isflag; }
    public List<WordBean> getWord() { return word; }

    public static class WordBean {
        private String name;

        public String getName() { return name; }
    }
}
