/*
 * Gson target for a user profile, with identity, contact, studio, level and membership fields,
 * each keyed to its snake_case JSON name; keys absent from the response leave fields at Java
 * defaults.
 */
package com.sollavex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserEntity implements Serializable {

    /**
     * gradeId
     人物等级（0/1/2/3分别对应普通/会员/组局/机构会员）
     id
     用户ID
     name
     用户名称
     phone
     手机号
     alipayUserid
     支付宝用户号
     avatar
     头像
     createTime
     用户创建时间
     qq
     QQ
     wx
     微信
     userCode
     用户标签
     people
     组局人数
     userMark
     用户标记（0/1/2/9分别对应普通用户/演戏老师/官方微信QQ群/官方）
     studioId
     非普通用户需要审核并创建工作室后获得工作室id
     studioName
     工作室名称
     studioLogo
     工作室logo
     richManLevel
     暗网等级（0/1/2/3/4/5/6分别对应平民/幼猪/猪胚/小龙/大龙/富豪/石头）
     vipLevel
     会员等级（0/1分别对应普通/会员）
     vipExpiredTime
     会员到期时间（如果不是会员则显示"开通"）
     isCanSee
     绑定家族后不能复制搜索Id
     isBindAlipay
     是否绑定支付宝
     isCertification
     是否需要上传含水印工作室照片（0/1分别对应不上传/要上传）
     *
     */
    @SerializedName("grade_id")
    public String gradeId;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("phone")
    public String phone;
    @SerializedName("alipay_userid")
    public String alipayUserid;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("qq")
    public String qq;
    @SerializedName("wx")
    public String wx;
    @SerializedName("user_code")
    public String userCode;
    /**
     * people is the only int here, so a missing key yields 0 rather than null; level and mark
     * codes stay strings, so compare them as "1", not 1.
     */
    @SerializedName("people")
    public int people;
    @SerializedName("user_mark")
    public String userMark;
    @SerializedName("studio_id")
    public String studioId;
    @SerializedName("studio_name")
    public String studioName;
    @SerializedName("studio_logo")
    public String studioLogo;
    @SerializedName("rich_man_level")
    public String richManLevel;
    @SerializedName("vip_level")
    public String vipLevel;
    @SerializedName("vip_expired_time")
    public String vipExpiredTime;
    @SerializedName("is_can_see")
    public String isCanSee;
    /**
     * isBindAlipay and isPayVip are booleans that default to false when the key is absent, unlike
     * string flags such as isCertification.
     */
    @SerializedName("is_bind_alipay")
    public boolean isBindAlipay;
    @SerializedName("is_certification")
    public String isCertification;
    /**
     * This field has no annotation, so good_number is matched by its own field name, as in the
     * other entities.
     */
    public String good_number;
    @SerializedName("code_url")
    public String codeUrl;
    @SerializedName("real_name")
    public String realName;

    @SerializedName("is_pay_vip")
    public boolean isPayVip;

    /**
     * is_can_see2 is a separate key from is_can_see, and Gson fills the two fields independently.
     */
    @SerializedName("is_can_see2")
    public String isCanSee2;


}
