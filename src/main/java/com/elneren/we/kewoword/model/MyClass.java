/*
 * Maps a my-class reply that carries a single class object, not a list, with a flag and message
 * beside it.
 */
package com.elneren.we.kewoword.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 我的班级 (Api/Class/myClass)，每页一个班级
 */
public class MyClass {
    private boolean flag;
    private String message;
    /**
     * The JSON key is the Java keyword class, hence the field name classX.
     */
    @SerializedName("class")
    private ClassBean classX;

    public boolean isFlag() { return flag; }
    public String getMessage() { return message; }
    public ClassBean getClassX() { return classX; }

    public static class ClassBean implements Serializable {
        private String id, name, picurl, time, founder, introduction, myClassNum;
        /**
         * These rates are doubles, unlike the string counts elsewhere; absent keys leave them at
         * 0.0.
         */
        private double punchRate, monthPunchRate;
        /**
         * Typed as Object, so Gson fills it with whatever each JSON element is, such as a String
         * for text or a map for an object. Callers must check the types.
         */
        private List<Object> studentPicurls;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getPicurl() { return picurl; }
        public String getTime() { return time; }
        public String getFounder() { return founder; }
        public String getIntroduction() { return introduction; }
        public String getMyClassNum() { return myClassNum; }
        public double getPunchRate() { return punchRate; }
        public double getMonthPunchRate() { return monthPunchRate; }
        public List<Object> getStudentPicurls() { return studentPicurls; }
    }
}
