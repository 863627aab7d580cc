/*
 * Holds the outcome of a login as six string fields. They are set only through one of the two
 * constructors and read back through getters; there are no setters, so an instance keeps its
 * values after construction. IDorrevikSdk.login delivers this type through its Callback.
 */
package com.dorrevik;

public class LoginInfo {

    private String msg;
    private String umid;
    private String userName;
    private String nickName;
    private String token;
    private String checkTokenUrl;

    /**
     * 仅包含消息
     *
     * @param msg 消息
     */
    public LoginInfo(String msg) {
        // Only msg is set here, so umid, userName, nickName, token and checkTokenUrl stay null and
        // their getters return null.
        this.msg = msg;
    }

    /**
     * 登录信息
     *
     * @param umid
     * @param userName
     * @param nickName
     * @param token
     * @param checkTokenUrl
     */
    public LoginInfo(String umid, String userName, String nickName, String token, String checkTokenUrl) {
        // msg is left null in this form, so getMsg returns null for a full login result.
        this.umid = umid;
        this.userName = userName;
        this.nickName = nickName;
        this.token = token;
        this.checkTokenUrl = checkTokenUrl;
    }

    public String getMsg() {
        return msg;
    }

    public String getUmid() {
        return umid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }

    public String getCheckTokenUrl() {
        return checkTokenUrl;
    }

    @Override
    public String toString() {
        // Null fields print as the word null inside the quotes, for example msg='null' for an
        // object built by the five-argument constructor.
        return "LoginInfo{" +
                "msg='" + msg + '\'' +
                ", umid='" + umid + '\'' +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", token='" + token + '\'' +
                ", checkTokenUrl='" + checkTokenUrl + '\'' +
                '}';
    }
}
