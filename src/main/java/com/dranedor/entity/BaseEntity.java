/*
 * Common envelope for response JSON, holding a status code, a message and a state, and deciding
 * whether the request succeeded.
 */
package com.dranedor.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    public static final String REQUEST_CODE_SUCCESS_0 = "0";
    public static final String REQUEST_CODE_SUCCESS = "200";
    public static final String REQUEST_CODE_SUCCESS_10000 = "10000";
    public static final String REQUEST_STATE_SUCCESS = "Success";
    public String state = null;
    /**
     * Gson fills this from either a "status" or a "code" key.
     */
    @SerializedName(value = "status", alternate = "code")
    public String code = null;
    @SerializedName(value = "msg", alternate = "message")
    public String msg = null;

    /**
     * True if code is "200", "0" or "10000", or state is "Success"; null fields match none of
     * these.
     */
    public boolean isReqSuccess() {
        return TextUtils.equals(code, REQUEST_CODE_SUCCESS)
                || TextUtils.equals(code, REQUEST_CODE_SUCCESS_0)
                || TextUtils.equals(code, REQUEST_CODE_SUCCESS_10000)
                || TextUtils.equals(state, REQUEST_STATE_SUCCESS);
    }

}
