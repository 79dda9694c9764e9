/*
 * Maps a class-learning reply: a success flag, a message and a list of per-class rows whose
 * numbers arrive as strings.
 */
package com.elneren.we.kewoword.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 班级学习情况 (Api/Class/learningSituation)
 */
public class LearningSituation {
    private boolean flag;
    private String message;
    /**
     * class is a Java keyword, so the JSON key is bound to classX.
     */
    @SerializedName("class")
    private List<ClassBean> classX;

    public boolean isFlag() { return flag; }
    public String getMessage() { return message; }
    public List<ClassBean> getClassX() { return classX; }

    /**
     * Only the row type implements Serializable, so rows can be passed on alone with Java
     * serialization.
     */
    public static class ClassBean implements Serializable {
        private String id, name, picurl, time_consuming, count, username;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getPicurl() { return picurl; }
        public String getTime_consuming() { return time_consuming; }
        public String getCount() { return count; }
        public String getUsername() { return username; }
    }
}
