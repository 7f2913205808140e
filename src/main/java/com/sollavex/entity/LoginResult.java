/*
 * Gson target for a login response: user identity fields, a token key and value pair, an IM id and
 * a nested ad config object.
 */
package com.sollavex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResult implements Serializable {

    @SerializedName("phone")
    public String phone;
    @SerializedName("is_show")
    public String isShow;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("token_key")
    public String tokenKey;
    @SerializedName("adv")
    public AdvBean adv;

    /**
     * This field has no annotation, so Gson reads the JSON key good_number by the field's own
     * name.
     */
    public String good_number;

    @SerializedName("token_value")
    public String tokenValue;

    @SerializedName("im_id")
    public String imId;

    public static class AdvBean {

        @SerializedName("adid")
        public String adid;
        @SerializedName("appkey")
        public String appkey;
    }
}
