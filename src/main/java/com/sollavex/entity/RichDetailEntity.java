/*
 * Gson target for a union detail response: the union's name, declaration and is_show flag sit at
 * the top level beside a list of member entries.
 */
package com.sollavex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 富豪暗网。
 */

public class RichDetailEntity implements Serializable {

    @SerializedName("union_name")
    public String unionName;
    @SerializedName("is_show")
    public String isShow;
    @SerializedName("union_declaration")
    public String unionDeclaration;
    /**
     * This is null, not empty, when the response omits the list key, so iterate only after a null
     * check.
     */
    @SerializedName("list")
    public List<ListBean> list;

    /**
     * Each entry repeats union_name and union_declaration and adds member, avatar and contact
     * fields; good_number is matched by field name.
     */
    public static class ListBean implements Serializable {

        @SerializedName("union_name")
        public String unionName;
        @SerializedName("rich_man_qq")
        public String richManQq;
        @SerializedName("name")
        public String name;
        @SerializedName("image")
        public String image;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("id")
        public String id;
        @SerializedName("union_declaration")
        public String unionDeclaration;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("member_id")
        public String memberId;
        @SerializedName("rich_man_wx")
        public String richManWx;
        @SerializedName("rich_man_id")
        public String richManId;
        public String good_number;
    }
}
