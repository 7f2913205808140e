/*
 * Retrofit body converter that parses the response as a JSON object, drops the top-level content
 * and result keys when they hold an empty object, empty array or empty string, then passes the
 * rewritten text to the Gson adapter. Dropped keys leave the target fields at Gson's defaults. A
 * body that is not a JSON object yields null instead of throwing.
 */
package com.dranedor.net.convert;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

//retrofit使用前应该添加,解决json 的[],{},""
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads the whole body at once, so it is read only here.
        String json = value.string();
        try {
            //json 特殊处理
            JSONObject jsonObject = new JSONObject(json);
            //todo 在这边对json格式化，健壮性

            //空处理处理，把{},[],""强制变为null
            if (jsonObject.has("content")) {
                // getString turns any value into text, so {"content":{}} gives "{}" and
                // {"content":[]} gives "[]", both matched below; a string value of "{}" matches as
                // well.
                String contentValue = jsonObject.getString("content");
                if (TextUtils.equals(contentValue, "{}")
                        || TextUtils.equals(contentValue, "[]")
                        || TextUtils.equals(contentValue, "")
                ) {
                    jsonObject.remove("content");
                }
            }
            if (jsonObject.has("result")) {
                String resultValue = jsonObject.getString("result");
                if (TextUtils.equals(resultValue, "{}")
                        || TextUtils.equals(resultValue, "[]")
                        || TextUtils.equals(resultValue, "")
                ) {
                    jsonObject.remove("result");
                }
            }


            // The body is closed in the finally block on every path, whether parsing succeeds or
            // fails.
            return adapter.fromJson(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            //流关闭
            value.close();
        }

        //失败的时候返回null
        return null;

    }

}
