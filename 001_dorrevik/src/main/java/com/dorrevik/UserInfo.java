/*
 * Holds a user's profile as eight string fields. They are set only through one of the two
 * constructors and read through getters; there are no setters, so values do not change after
 * construction. IDorrevikSdk.getUserInfo delivers this type through its Callback.
 */
package com.dorrevik;

public class UserInfo {

    private String msg;
    private String umid;
    private String userName;
    private String security_num;
    private String phone;
    private String gender;
    private String vip;
    private String avatarUrl;

    /**
     * 仅包含消息
     *
     * @param msg 消息
     */
    public UserInfo(String msg) {
        // Only msg is set here; every profile field stays null and its getter returns null.
        this.msg = msg;
    }

    /**
     * 用户信息
     *
     * @param umid
     * @param userName
     * @param phone
     * @param security_num
     * @param gender
     * @param vip
     * @param avatarUrl
     */
    public UserInfo(String umid, String userName, String phone, String security_num, String gender, String vip, String avatarUrl) {
        // The argument order puts phone before security_num, unlike the field declarations and
        // toString, so callers must pass these two by position with care. msg stays null in this
        // form.
        this.umid = umid;
        this.userName = userName;
        this.phone = phone;
        this.security_num = security_num;
        this.gender = gender;
        this.vip = vip;
        this.avatarUrl = avatarUrl;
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

    public String getSecurity_num() {
        return security_num;
    }

    public String getPhone() {
        return phone;
    }

    public String getGender() {
        return gender;
    }

    public String getVip() {
        return vip;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, with security_num before phone, and null values
        // appear as the word null inside the quotes.
        return "UserInfo{" +
                "msg='" + msg + '\'' +
                ", umid='" + umid + '\'' +
                ", userName='" + userName + '\'' +
                ", security_num='" + security_num + '\'' +
                ", phone='" + phone + '\'' +
                ", gender='" + gender + '\'' +
                ", vip='" + vip + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                '}';
    }
}
