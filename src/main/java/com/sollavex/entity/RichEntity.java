/*
 * Gson target for one list entry, carrying image, avatar, names, a pledge number, description,
 * union name and declaration, and a rich_man_id.
 */
package com.sollavex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 富豪 暗网条目实体。
 */

public class RichEntity implements Serializable {

    @SerializedName("image")
    public String image;
    @SerializedName("pledge_number")
    public String pledgeNumber;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("nick_name")
    public String nickName;
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
    @SerializedName("desc")
    public String desc;
    @SerializedName("union_name")
    public String unionName;
    @SerializedName("union_declaration")
    public String unionDeclaration;
    @SerializedName("rich_man_id")
    public String richManId;

    /**
     * This field has no annotation, so the JSON key must be spelled good_number exactly.
     */
    public String good_number;
}
