/*
 * Base observer for API calls that inspects CommonEntity results before passing them on. Some
 * failure codes log the user out, and one saves a token from the response data. onRequestComplete
 * always ends by calling the subclass's onRequestResult, so subclasses also receive failed results
 * and must check them themselves.
 */
package com.sollavex.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranedor.entity.BaseEntity;
import com.dranedor.entity.CommonEntity;
import com.dranedor.net.BaseResultObserver;
import com.dranedor.utils.MMKVUtil;
import com.sollavex.IM.App;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * 专门处理结果的
 *
 * @param <T>
 */
public abstract class ResultObserver<T> extends BaseResultObserver<T> {

    public ResultObserver() {
        super();
    }

    public ResultObserver(boolean showLoading, boolean showError) {
        super(showLoading, showError);
    }

    protected abstract void onRequestResult(T result);

    @Override
    protected void onRequestComplete(T result) {
        if (result instanceof BaseEntity) {
            CommonEntity commonEntity = (CommonEntity) result;
            // Only failed results are examined. Codes "10100" and "40004" call logout, but the
            // result still reaches onRequestResult below.
            if (!commonEntity.isReqSuccess()) {
                //登录过期
                if (commonEntity.code.equals("10100") || commonEntity.code.equals("40004")) {
                    App.instance().logout();
                }
                if (commonEntity.code.equals("40003")) {
                    Timber.tag("ddddd").e("----- 40003 --------");
                    // 保存token
                    if (commonEntity.data != null) {
                        // data is serialized and parsed again so that any data type can be read by
                        // key. If it holds both token and lastToken, lastToken wins because it is
                        // stored second under the same "token" key.
                        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(commonEntity.data));
                        if (jsonObject.containsKey("token")) {
                            MMKVUtil.encode("token", jsonObject.getString("token"));
                        }
                        if (jsonObject.containsKey("lastToken")) {
                            MMKVUtil.encode("token", jsonObject.getString("lastToken"));
                        }
                    }
                }
            }
        }
        onRequestResult(result);
    }

    @Override
    protected void onRequestError(Throwable error) {
        super.onRequestError(error);

        if (error instanceof HttpException) {
            int httpCode = ((HttpException) error).code();
        }
    }
}
