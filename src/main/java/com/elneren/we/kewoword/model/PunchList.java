/*
 * Holds a punch list response: a message, a success flag and a list of per-user entries with punch
 * totals, commend counts and a commended marker, read and written only through plain getters and
 * setters.
 */
package com.elneren.we.kewoword.model;

import java.util.List;

public class PunchList {

    /**
     * message :
     * flag : true
     * punchList : [{"user_id":"...","punch_all":"0","commend":"0","name":null,"picurl":null,"username":null,"commendNum":"0","is_commend":0}]
     */

    private String message;
    /**
     * Exposed as isFlag rather than getFlag, following the boolean bean naming convention.
     */
    private boolean flag;
    private List<PunchListBean> punchList;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<PunchListBean> getPunchList() {
        return punchList;
    }

    public void setPunchList(List<PunchListBean> punchList) {
        this.punchList = punchList;
    }

    /**
     * One entry of punchList. The field names keep the snake_case keys of the sample above, so
     * renaming a field would change which key it maps to if the object is filled by name.
     */
    public static class PunchListBean {
        /**
         * user_id : ...
         * punch_all : 0
         * commend : 0
         * name : null
         * picurl : null
         * username : null
         * commendNum : 0
         * is_commend : 0
         */

        private String user_id;
        /**
         * Counts arrive as quoted strings such as "0", so callers must parse them before doing
         * arithmetic.
         */
        private String punch_all;
        private String commend;
        /**
         * Typed as Object because the sample shows these keys as null, so callers must check for
         * null and cast before use.
         */
        private Object name;
        private Object picurl;
        private Object username;
        private String commendNum;
        /**
         * Unlike the other counters, this flag is an int, 0 in the sample.
         */
        private int is_commend;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getPunch_all() {
            return punch_all;
        }

        public void setPunch_all(String punch_all) {
            this.punch_all = punch_all;
        }

        public String getCommend() {
            return commend;
        }

        public void setCommend(String commend) {
            this.commend = commend;
        }

        public Object getName() {
            return name;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public Object getPicurl() {
            return picurl;
        }

        public void setPicurl(Object picurl) {
            this.picurl = picurl;
        }

        public Object getUsername() {
            return username;
        }

        public void setUsername(Object username) {
            this.username = username;
        }

        public String getCommendNum() {
            return commendNum;
        }

        public void setCommendNum(String commendNum) {
            this.commendNum = commendNum;
        }

        public int getIs_commend() {
            return is_commend;
        }

        public void setIs_commend(int is_commend) {
            this.is_commend = is_commend;
        }
    }
}
