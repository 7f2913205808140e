/*
 * Checks which Gson-parsed replies BaseEntity.isReqSuccess accepts. Success is code 200 or 0 (as a
 * string or a number), status 10000, or state "Success", even alongside a failing code. A
 * lowercase state, other codes and an empty object fail.
 */
package com.dranedor.entity;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which replies count as success. */
@RunWith(RobolectricTestRunner.class)
public class BaseEntityTest {

    /**
     * The helper parses the JSON string as a BaseEntity and returns its success flag.
     */
    private static boolean success(String json) {
        return new Gson().fromJson(json, BaseEntity.class).isReqSuccess();
    }

    @Test
    public void successCodesAndStateOnly() {
        assertTrue(success("{\"code\":\"200\"}"));
        assertTrue(success("{\"code\":0}"));
        assertTrue(success("{\"status\":\"10000\"}"));
        assertTrue(success("{\"code\":\"500\",\"state\":\"Success\"}"));
        assertFalse(success("{\"code\":\"400\",\"msg\":\"账号或密码错误\"}"));
        assertFalse(success("{\"code\":\"40004\"}"));
        assertFalse(success("{\"state\":\"success\"}"));
        assertFalse(success("{}"));
    }
}
