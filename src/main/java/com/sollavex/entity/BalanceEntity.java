/*
 * Gson target for one currency balance record; every JSON key is read into a String field.
 */
package com.sollavex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BalanceEntity implements Serializable {
    /**
     * freeze_num : 0
     * currency_mark : JYJF
     * currency_name : 积分
     * lottery_num : 0
     * num : 300
     * currency_id : 5
     * enable_switch : 1
     */
    @SerializedName("freeze_num")
    public String freezeNum;
    @SerializedName("currency_mark")
    public String currencyMark;
    @SerializedName("currency_name")
    public String currencyName;
    @SerializedName("lottery_num")
    public String lotteryNum;
    /**
     * Amounts such as num stay as text (300 arrives as "300"), so callers must parse them before
     * any arithmetic.
     */
    @SerializedName("num")
    public String num;
    @SerializedName("currency_id")
    public String currencyId;
    @SerializedName("enable_switch")
    public String enableSwitch;
}
