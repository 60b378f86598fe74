/*
 * Holds the logged-in user's name, id, login name, phone and password in one process-wide instance
 * that getInstance creates on first use. Callers fill the fields after login, and later code reads
 * the id and the password back from the same instance.
 */
package com.android.jcj.tongxinfarming.beans;

/**
 * 当前登录用户。LoginActivity 登录成功后填入，其他页面用 getId() 向服务器标明用户。
 */
public class UserInfo {

    private static UserInfo instance;

    private String name;
    private String id;
    private String loginName;
    private String phone;
    private String passWord;

    private UserInfo() {
    }

    /**
     * The method is synchronized, so the lazy creation happens once even if several threads call
     * it at the same moment.
     */
    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 登录时输入的密码，修改密码时用来核对旧密码
     */
    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
