/*
 * Builds one OkHttpClient per controller and shares it with Retrofit services and with cached
 * service providers. The shared controller lives in SingleInstance and is created with the context
 * from Utils.getContext. The client caches responses under the app cache directory, uses 60-second
 * timeouts, forces HTTP/1.1 and bypasses system proxies. BASE_URL must hold a usable URL before
 * getApiService is called, because each call reads it when building Retrofit.
 */
package com.dranedor.net;

import android.content.Context;

import com.dranedor.common.CommonConfig;
import com.dranedor.net.interceptor.CaheInterceptor;
import com.dranedor.net.interceptor.HttpLogInterceptor;
import com.dranedor.net.interceptor.ProxyInterceptor;
import com.dranedor.net.provider.BaseServiceProvider;
import com.dranedor.utils.Utils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.Proxy;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 专门管理网络请求的暴露类
 * 1.封装lazy单例
 * 2.提供方法来传retrofit
 * 3.todo这里的多BASE_URL的情况未处理
 */
public class HttpController {
    public static String BASE_URL = "";

    //todo 待替换成share配置选择是否正式服环境

    //缓存的目录大小
    private static final long DISK_CACHE_SIZE = 50 * 1024 * 1024;

    //网络超时时间
    private static final long OUT_TIME = 60;

    //okhttp的client 客户端
    private OkHttpClient mOkHttpClient;


    private final Context mContext;

    /**
     * 提供者缓存,按照类来取
     */
    private final Map<Class<?>, BaseServiceProvider<?>> providerCache = new HashMap<>();

    /**
     * The client is built immediately, and it reads the context's cache directory, so the context
     * must be non-null.
     */
    public HttpController(Context context) {
        mContext = context;
        createOkHttpClient();
    }

    public static HttpController getInstance() {
        //全局context
        return SingleInstance.INSTANCE;
    }


    /**
     * <h>创建okHttp的公共request</h>添加所有okhttp的公共配置,项目级配置
     */
    private void createOkHttpClient() {
        //缓存到本地的地址
        File cacheFile = new File(mContext.getCacheDir(), "http");
        Cache cache = new Cache(cacheFile, DISK_CACHE_SIZE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(OUT_TIME, TimeUnit.SECONDS)
                .readTimeout(OUT_TIME, TimeUnit.SECONDS)
                .writeTimeout(OUT_TIME, TimeUnit.SECONDS)
                //强制连接协议,使用http/1
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .cache(cache)
                .proxy(Proxy.NO_PROXY);

        // The BODY-level logger is added only in debug builds. Because it is added first, it is
        // the outermost application interceptor and sees requests before the other two.
        if (CommonConfig.isDeubg) {
            //创建一个日志拦截器,拦截打印日志
            HttpLogInterceptor httpLogInterceptor = new HttpLogInterceptor();
            httpLogInterceptor.setLevel(HttpLogInterceptor.Level.BODY);

            // 添加到网络之前的拦截器
            builder.addInterceptor(httpLogInterceptor);
        }
        // These two interceptors are added in every build, after the logger if there is one.
        builder.addInterceptor(new ProxyInterceptor());
        builder.addInterceptor(new CaheInterceptor());

        mOkHttpClient = builder.build();

    }

    /**
     * 获取复用的provider,因为provider底层绑定的是okhttpclient而okhttpclient是永远单例的.
     *
     * @param clazz provider的class
     * @param <T>   {@link BaseServiceProvider}的继承
     * @return provider实例
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseServiceProvider<?>> T getProvider(Class<T> clazz) {
        // The unchecked cast holds because each value is stored under its own class by the put
        // below.
        T p = (T) providerCache.get(clazz);
        if (p != null) {
            return p;
        }
        // A null from createProvider is stored too, but get then returns null again, so the next
        // call for that class retries creation.
        p = createProvider(clazz);
        providerCache.put(clazz, p);
        return p;
    }

    /**
     * 创建一个provider
     * <p>1.初始化provider</p>
     * <p>2.初始化当前provider的service</p>
     *
     * @param clazz 构造器
     * @param <T>   提供者
     * @return provider实例,创建失败时为null
     */
    private <T extends BaseServiceProvider<?>> T createProvider(Class<T> clazz) {
        T basicProvider = null;
        try {
            // Each provider class needs a public constructor taking exactly one OkHttpClient;
            // getConstructor finds only public constructors.
            Constructor<T> constructor = clazz.getConstructor(OkHttpClient.class);
            basicProvider = constructor.newInstance(mOkHttpClient);
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return basicProvider;
    }

    /**
     * Builds a new Retrofit and service proxy on every call, unlike getProvider. They use Gson
     * conversion and RxJava 3 call adapters on the shared client.
     */
    public <T> T getApiService(Class<T> clazz) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build().create(clazz);
    }

    /**
     * <h>使用系统默认证书认证的SSLSocketFactory</h>
     * <p>1.使用平台默认的信任证书校验服务器证书</p>
     *
     * @return SSLSocketFactory,创建失败时为null
     */
    private SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {

        }
        return sSLSocketFactory;
    }

    /**
     * Holder class whose INSTANCE is created when the class is first initialized, normally through
     * getInstance.
     */
    public static class SingleInstance {
        public static HttpController INSTANCE = new HttpController(Utils.getContext());
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing
     * HttpController.
     */
    public class TrustAllCerts implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
