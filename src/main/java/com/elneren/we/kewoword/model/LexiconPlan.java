/*
 * Maps a plan reply: a flag, a message and a list of plans, where dates, counts and is_check all
 * arrive as strings. Both the outer type and PlanBean are Serializable.
 */
package com.elneren.we.kewoword.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 词书计划 (Api/Lesson/lexiconPlan)
 */
public class LexiconPlan implements Serializable {
    private boolean flag;
    private String message;
    private List<PlanBean> plan;

    public boolean isFlag() { return flag; }
    public String getMessage() { return message; }
    public List<PlanBean> getPlan() { return plan; }

    public static class PlanBean implements Serializable {
        private String id, type_id, is_check, name, picurl, start_time, deadline, count, learntCount;
        /**
         * "new" is a Java keyword. Gson reads the value from either "new" or "newX" and writes it
         * back as "new".
         */
        @SerializedName(value = "new", alternate = {"newX"})
        private String newX;

        public String getId() { return id; }
        public String getType_id() { return type_id; }
        public String getIs_check() { return is_check; }
        public String getName() { return name; }
        public String getPicurl() { return picurl; }
        public String getStart_time() { return start_time; }
        public String getDeadline() { return deadline; }
        public String getCount() { return count; }
        public String getLearntCount() { return learntCount; }
        public String getNewX() { return newX; }
    }
}
