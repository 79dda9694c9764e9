/*
 * Maps a task forecast: a flag plus one plan whose new, review, todayNum, allCount and easyCount
 * values are all strings.
 */
package com.elneren.we.kewoword.model;

import com.google.gson.annotations.SerializedName;

/**
 * 今日任务预测 (Api/Word/predict)
 */
public class Predict {
    private boolean flag;
    private PlanBean plan;

    public boolean isFlag() { return flag; }
    public PlanBean getPlan() { return plan; }

    public static class PlanBean {
        /**
         * Reads from either "new" or "newX", since new cannot be a Java field name.
         */
        @SerializedName(value = "new", alternate = {"newX"})
        private String newX;
        private String review, todayNum, allCount, easyCount;

        public String getNewX() { return newX; }
        public String getReview() { return review; }
        public String getTodayNum() { return todayNum; }
        public String getAllCount() { return allCount; }
        public String getEasyCount() { return easyCount; }
    }
}
