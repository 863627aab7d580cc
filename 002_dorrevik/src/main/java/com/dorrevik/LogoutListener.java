/*
 * Reports how a logout ended: success with no data, or failure with an error text.
 */
package com.dorrevik;

/**
 * 注销登录回调
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutError(String error);
}
