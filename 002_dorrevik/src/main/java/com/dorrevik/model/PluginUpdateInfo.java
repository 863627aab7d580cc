package com.dorrevik.model;

/**
 * 插件更新信息, as the plugin update service answers it in JSON.
 */
public class PluginUpdateInfo {

    private int code;
    private int type;
    private String url;
    private int updateMode;
    private String fileName;
    private String md5;
    private String sign;

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 1: loading waits for the download; any other mode goes on at once.
     */
    public int getUpdateMode() {
        return updateMode;
    }

    public void setForceUpdate() {
        updateMode = 1;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }

    public String getSign() {
        return sign;
    }
}
