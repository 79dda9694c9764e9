/*
 * Maps a user lookup: a flag, a ranking string and two nested parts. InfoBean holds user_plan_id
 * and punch_all, and UserBean holds profile fields. Each part stays null when its key is missing,
 * so callers check before reading.
 */
package com.elneren.we.kewoword.model;

/**
 * 用户信息 (Api/User/getUserInfoByUserId)
 */
public class UserInfo {
    private boolean flag;
    private String ranking;
    private InfoBean info;
    private UserBean user;

    public boolean isFlag() { return flag; }
    public String getRanking() { return ranking; }
    public InfoBean getInfo() { return info; }
    public UserBean getUser() { return user; }

    public static class InfoBean {
        private String user_plan_id, punch_all;

        public String getUser_plan_id() { return user_plan_id; }
        public String getPunch_all() { return punch_all; }
    }

    public static class UserBean {
        private String name, picurl, username, weixin, qq;

        public String getName() { return name; }
        public String getPicurl() { return picurl; }
        public String getUsername() { return username; }
        public String getWeixin() { return weixin; }
        public String getQq() { return qq; }
    }
}
