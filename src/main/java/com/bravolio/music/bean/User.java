package com.bravolio.music.bean;

import java.io.Serializable;

/**
 * The signed-in user, cached through CacheCenter; is_vip 1 marks a member.
 */
public class User implements Serializable {

    private String token;
    private int is_vip;

    public String getToken() {
        return token;
    }

    public boolean isVip() {
        return is_vip == 1;
    }
}
