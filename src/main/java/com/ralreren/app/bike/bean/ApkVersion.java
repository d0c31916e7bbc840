/*
 * Read-only update description with getters only: version, package size, two memo texts, download
 * url and a status code; being Serializable, it can be put in a Bundle or Intent.
 */
package com.ralreren.app.bike.bean;

import java.io.Serializable;

/**
 * 新版本信息。status: 2 可选更新，3 强制更新。
 */
public class ApkVersion implements Serializable {

    private String id;
    private String version;
    private double packageSize; // 安装包大小，单位 M
    private String memo;
    private String enMemo;
    private int status;
    private String url;

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public double getPackageSize() {
        return packageSize;
    }

    public String getMemo() {
        return memo;
    }

    public String getEnMemo() {
        return enMemo;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
