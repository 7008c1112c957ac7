/*
 * Serializable data holder that Gson fills from JSON and CacheCenter saves to and reloads from the
 * file cache; it carries one string and three integer flags.
 */
package com.bravolio.music.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReviewStatus implements Serializable {

    /**
     * Gson reads this field from the JSON key "action", not from a key named "version".
     */
    @SerializedName("action")
    private String version;

    /**
     * Plain ints, so a key missing from the JSON leaves the value at 0.
     */
    private int huawei_is_pass;
    private int oppo_is_pass;
    private int vivi_is_pass;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getHuawei_is_pass() {
        return huawei_is_pass;
    }

    public void setHuawei_is_pass(int huawei_is_pass) {
        this.huawei_is_pass = huawei_is_pass;
    }

    public int getOppo_is_pass() {
        return oppo_is_pass;
    }

    public void setOppo_is_pass(int oppo_is_pass) {
        this.oppo_is_pass = oppo_is_pass;
    }

    public int getVivi_is_pass() {
        return vivi_is_pass;
    }

    public void setVivi_is_pass(int vivi_is_pass) {
        this.vivi_is_pass = vivi_is_pass;
    }
}
