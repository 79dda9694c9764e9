/*
 * Maps a login reply to a flag, a message and the user and company ids, all kept as strings.
 */
package com.elneren.we.kewoword.model;

/**
 * 登录返回 (Api/Login/checkUser)
 */
public class LoginMsg {
    private boolean flag;
    private String message, user_id, company_id;

    public boolean isFlag() { return flag; }
    public String getMessage() { return message; }
    public String getUser_id() { return user_id; }
    public String getCompany_id() { return company_id; }
}
