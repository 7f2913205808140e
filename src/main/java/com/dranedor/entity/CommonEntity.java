/*
 * Adds a typed payload that Gson reads from a "content", "data" or "result" key.
 */
package com.dranedor.entity;

import com.google.gson.annotations.SerializedName;

public class CommonEntity<T> extends BaseEntity {

    @SerializedName(value = "content", alternate = {"data", "result"})
    public T data = null;

}
