package com.dorrevik.base;

import android.app.Activity;
import android.content.Context;

import com.dorrevik.LoginInfo;
import com.dorrevik.UserInfo;

import java.util.Map;

/**
 * SDK接口
 */
public interface IDorrevikSdk {

    /**
     * 商户Id
     */
    String KEY_MERCHANT_ID = "MERCHANT_ID";
    /**
     * AppId
     */
    String KEY_APP_ID = "APP_ID";
    /**
     * AppKey
     */
    String KEY_APP_KEY = "APP_KEY";
    /**
     * 服务器编号
     */
    String KEY_SERVER_SEQ_NUM = "SERVER_SEQ_NUM";

    /**
     * 初始化SDK
     *
     * @param context  上下文
     * @param param    初始化参数
     * @param callback 回调
     */
    void init(Context context, Map<String, Object> param, Callback<Void> callback);


    /**
     * 登录
     *
     * @param activity 当前Activity
     * @param callback 回调
     */
    void login(Activity activity, Callback<LoginInfo> callback);


    /**
     * 注销登录
     *
     * @param activity 当前Activity
     * @param callback 回调
     */
    void logout(Activity activity, Callback<Void> callback);

    /**
     * 退出游戏
     *
     * @param activity 当前Activity
     * @param callback 回调
     */
    void exit(Activity activity, Callback<Void> callback);

    /**
     * 充值
     *
     * @param activity 当前Activity
     * @param payParam PayParams对象
     * @param callback 回调
     */
    void pay(Activity activity, PayParams payParam, Callback<String> callback);


    /**
     * 游戏服务器下单接口
     *
     * @param activity 当前Activity
     * @param param    订单信息
     * @param callback 回调
     */
    void serverPay(Activity activity, Map<String, String> param, Callback<String> callback);

    /**
     * 返回生命周期监听
     */
    LifecycleListener getLifecycleListener();


    /**
     * 提交角色信息
     *
     * @param activity 当前Activity
     * @param role     角色信息
     * @param server   服务器号
     * @param callback 回调
     */
    void submitRoleInfo(Activity activity, RoleInfo role, int server, Callback<String> callback);


    /**
     * 设置悬浮球初始化位置
     *
     * @param location 位置
     */
    void setFloatViewInitLocation(int location);

    /**
     * 显示悬浮球
     *
     * @param activity 当前Activity
     */
    void showFloatView(Activity activity);

    /**
     * 隐藏悬浮球
     *
     * @param activity 当前Activity
     */
    void hideFloatView(Activity activity);

    /**
     * 打开用户中心--废弃
     *
     * @param activity 当前Activity
     */
    @Deprecated
    void openUserCenter(Activity activity);

    /**
     * 获取当前用户数据--废弃
     *
     * @param activity 当前Activity
     * @param callback 回调
     */
    @Deprecated
    void getUserInfo(Activity activity, Callback<UserInfo> callback);

    /****
     * 登录成功后是否显示悬浮球
     *
     * @param isShow 是否需要显示
     */
    void showFloatViewAfterLogin(boolean isShow);

    /***
     * 绑定退出登录回调--废弃
     * @param callback 回调
     */
    @Deprecated
    void setLogoutListener(Callback<Void> callback);

}
