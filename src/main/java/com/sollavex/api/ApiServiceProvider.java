/*
 * Wraps a Retrofit service that BaseServiceProvider builds from the Api interface, with methods
 * that assemble each request before calling it. The calls that need a session read the logged-in
 * user from LoginInfo and send its tokenKey and tokenValue as token_key and token_value. Most send
 * them in a JSON body, while getBalance sends them as query parameters and createGroup as headers.
 * Relative paths in Api resolve against the base URL given to the constructor, while createGroup
 * passes a full URL built from COIN_URL. Each method returns the service's Observable, so nothing
 * is sent until it is subscribed.
 */
package com.sollavex.api;

import com.alibaba.fastjson.JSONObject;
import com.dranedor.entity.CommonEntity;
import com.dranedor.entity.CommonVo;
import com.dranedor.net.HttpController;
import com.dranedor.net.provider.BaseServiceProvider;
import com.sollavex.entity.AppUpdateEntity;
import com.sollavex.entity.BalanceEntity;
import com.sollavex.entity.CodePicEntity;
import com.sollavex.entity.LoginResult;
import com.sollavex.entity.RichDetailEntity;
import com.sollavex.entity.RichEntity;
import com.sollavex.entity.UserEntity;
import com.sollavex.utils.LoginInfo;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class ApiServiceProvider extends BaseServiceProvider<ApiServiceProvider.Api> {

    /**
     * The route host that createGroup posts to; a setting, like HttpController.BASE_URL.
     */
    public static String COIN_URL = ApiUrl.coinUrl;

    /**
     * Uses HttpController.BASE_URL as the base URL for every relative path in Api.
     */
    public ApiServiceProvider(OkHttpClient okHttpClient) {
        super(HttpController.BASE_URL, okHttpClient, Api.class);
    }

    /**
     * Lets a caller point the same Api at another base URL.
     */
    public ApiServiceProvider(String baseUrl, OkHttpClient okHttpClient) {
        super(baseUrl, okHttpClient, Api.class);
    }

    public Observable<CommonEntity<String>> uploadImg(String filePath) {
        File file = new File(filePath);
        // The file becomes the body of a form part named "file" that carries the file's own name.
        // OkHttp reads the file's bytes when the request is written, not at this point.
        RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), image);

        return service.uploadImg(part);
    }

    /**
     * Same upload, plus params, whose entries each become an extra named part beside "file".
     */
    public Observable<CommonEntity<String>> uploadImg(String filePath, Map<String, RequestBody> params) {
        File file = new File(filePath);
        RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), image);

        return service.uploadImg(part, params);
    }

    /**
     * 登录
     *
     * @param phone
     * @param pwdStr
     * @return
     */
    public Observable<CommonEntity<LoginResult>> login(String phone, String pwdStr) {
        // In this method uuid is sent as the fixed string "1", and phone and password are sent as
        // given.
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("pwd", pwdStr);
        json.put("uuid", "1");
        return service.login(json);
    }

    /**
     * 登录
     *
     * @param phone
     * @param code
     * @return
     */
    public Observable<CommonEntity<LoginResult>> loginByCode(String phone, String code) {
        // Same body shape as login, with the SMS code under "code" in place of "pwd".
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("code", code);
        json.put("uuid", "1");
        return service.loginByCode(json);
    }

    /**
     * 获取短信
     *
     * @param phone
     * @param pwdStr
     * @param loginKey
     * @return
     */
    public Observable<CommonEntity<Object>> getSmsCode(String phone, String pwdStr, String loginKey) {
        // The value passed as pwdStr is sent under "validate" and loginKey under "key", with type
        // fixed to "1".
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("validate", pwdStr);
        json.put("key", loginKey);
        json.put("type", "1");
        return service.getSmsCode(json);
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public Observable<CommonEntity<UserEntity>> getUserInfo() {
        // user.tokenKey dereferences the stored user, so this may only run after login has saved
        // one.
        LoginResult user = LoginInfo.getUser();
        JSONObject json = new JSONObject();
        json.put("token_key", user.tokenKey);
        json.put("token_value", user.tokenValue);
        return service.getUserInfo(json);
    }

    /**
     * 获取app版本信息
     *
     * @return
     */
    public Observable<CommonEntity<AppUpdateEntity>> getAppVersion() {
        // Posts with no body and no token.
        return service.getAppVersion();
    }

    /**
     * 列表
     *
     * @return
     */
    public Observable<CommonEntity<CommonVo<RichEntity>>> getRichManList() {
        LoginResult user = LoginInfo.getUser();
        JSONObject json = new JSONObject();
        json.put("token_key", user.tokenKey);
        json.put("token_value", user.tokenValue);

        return service.getRichManList(json);
    }

    /**
     * 详情
     *
     * @return
     */
    public Observable<CommonEntity<RichDetailEntity>> getRichDetail(String manId) {
        LoginResult user = LoginInfo.getUser();
        JSONObject json = new JSONObject();
        json.put("token_key", user.tokenKey);
        json.put("token_value", user.tokenValue);

        // man_id is added beside the token pair, so the detail request carries three fields.
        json.put("man_id", manId);

        return service.getRichDetail(json);
    }

    /**
     * 验证码图片
     *
     * @return
     */
    public Observable<CommonEntity<CodePicEntity>> getCodePic() {
        return service.getCodePic();
    }

    /**
     * 余额
     *
     * @return
     */
    public Observable<CommonEntity<List<BalanceEntity>>> getBalance() {
        LoginResult user = LoginInfo.getUser();
        // Unlike the other token calls, the token pair goes in a query map because Api.getBalance
        // is a GET. currency_id is fixed to "1".
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("token_key", user.tokenKey);
        queryMap.put("token_value", user.tokenValue);

        queryMap.put("currency_id","1");
        return service.getBalance(queryMap);
    }

    /**
     * 创建群聊
     *
     * @param amout
     * @return
     */
    public Observable<CommonEntity<Object>> createGroup(int amout) {
        // The token pair goes out as HTTP headers and amount in the JSON body. The absolute URL on
        // COIN_URL (ApiUrl.coinUrl unless set) replaces the provider's base URL for this call.
        LoginResult user = LoginInfo.getUser();
        Map<String, Object> headerMap = new HashMap<>();
        headerMap.put("token_key", user.tokenKey);
        headerMap.put("token_value", user.tokenValue);

        JSONObject json = new JSONObject();
        json.put("amount", amout);
        return service.createGroup(COIN_URL+"blade-user/app/web/im/group/createGroup",headerMap,json);
    }

    /**
     * Retrofit generates the calls from these annotations, and it joins relative paths to the
     * provider's base URL.
     */
    public interface Api {
        @Multipart
        @POST("api/upload/upload-img")
        Observable<CommonEntity<String>> uploadImg(@Part MultipartBody.Part file);


        @Multipart
        @POST("api/upload/upload-img")
        Observable<CommonEntity<String>> uploadImg(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> param);

        @POST("auth/login")
        Observable<CommonEntity<LoginResult>> login(@Body JSONObject json);

        @POST("auth/fastLogin")
        Observable<CommonEntity<LoginResult>> loginByCode(@Body JSONObject json);

        @POST("sms/send")
        Observable<CommonEntity<Object>> getSmsCode(@Body JSONObject json);

        @POST("member/info")
        Observable<CommonEntity<UserEntity>> getUserInfo(@Body JSONObject json);

        @POST("version/getVersion")
        Observable<CommonEntity<AppUpdateEntity>> getAppVersion();

        @POST("member.rich_man/getRichManList")
        Observable<CommonEntity<CommonVo<RichEntity>>> getRichManList(@Body JSONObject json);

        @POST("member.rich_man/contact")
        Observable<CommonEntity<RichDetailEntity>> getRichDetail(@Body JSONObject json);

        @POST("verifyCode/getCodePic")
        Observable<CommonEntity<CodePicEntity>> getCodePic();

        /**
         * Each queryMap entry becomes a URL query parameter, as in
         * ?token_key=…&token_value=…&currency_id=1.
         */
        @GET("wallet/balance")
        Observable<CommonEntity<List<BalanceEntity>>> getBalance(@QueryMap Map<String, Object> queryMap);

        @POST
        Observable<CommonEntity<Object>> createGroup(@Url String url, @HeaderMap Map<String, Object> headers, @Body JSONObject json);
    }
}
