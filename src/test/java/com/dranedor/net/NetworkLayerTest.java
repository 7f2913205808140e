/*
 * Runs the network layer against the server from useStandInServer and a local JDK HttpServer. It
 * checks that HttpController caches providers and that request and response bodies reach Timber
 * under the HttpLog tag. A system proxy or no active network makes calls fail with their own
 * message. Disposing a DefaultResultObserver closes its loading dialog. Empty content or result
 * values become null data. ApiServiceProvider's upload, version, balance and group calls carry the
 * login tokens in the query or headers.
 */
package com.dranedor.net;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dranedor.entity.BaseEntity;
import com.dranedor.entity.CommonEntity;
import com.dranedor.net.exception.ProxyInterceptException;
import com.sollavex.api.ApiServiceProvider;
import com.sollavex.entity.AppUpdateEntity;
import com.sollavex.entity.LoginResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import timber.log.Timber;

/** The network layer (provider cache, getApiService, interceptors, converter, the Api calls). */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    @Test
    public void cachedProviderAndApiServiceReachTheServerWithTheBodyLogged() {
        String base = useStandInServer();
        // Synchronized because log lines may come from the threads that run the requests.
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        Timber.Tree recorder = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // Only lines tagged HttpLog are kept.
                if ("HttpLog".equals(tag)) log.add(message);
            }
        };
        Timber.plant(recorder);
        try {
            HttpController http = HttpController.getInstance();
            ApiServiceProvider provider = http.getProvider(ApiServiceProvider.class);
            // The second getProvider returns the same instance, so providers are cached per class.
            assertSame(provider, http.getProvider(ApiServiceProvider.class));
            assertEquals("10001", provider.login(PHONE, PASSWORD).blockingFirst().data.id);
            // The request line carries the full URL, followed by the JSON body with the phone
            // number, then a 200 status and a response body containing token_key.
            assertTrue(log.contains("--> POST " + base + "auth/login"));
            assertTrue(log.stream().anyMatch(l -> l.contains("\"phone\":\"" + PHONE + "\"")));
            assertTrue(log.stream().anyMatch(l -> l.startsWith("<-- 200 ")));
            assertTrue(log.stream().anyMatch(l -> l.contains("\"token_key\"")));

            // getApiService returns the Retrofit interface itself, without the provider wrapper.
            CommonEntity<AppUpdateEntity> version = http.getApiService(ApiServiceProvider.Api.class)
                    .getAppVersion().blockingFirst();
            assertEquals("1.0.0", version.data.android.version);
        } finally {
            Timber.uproot(recorder);
        }
    }

    @Test
    public void proxyAndNoNetworkStopRequestsBeforeTheServer() {
        useStandInServer();
        ApiServiceProvider provider = HttpController.getInstance().getProvider(ApiServiceProvider.class);
        // The old values are saved so that finally can restore them for later tests.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Setting these properties alone must make the call fail with ProxyInterceptException and
        // this message.
        System.setProperty("http.proxyHost", "10.0.0.2");
        System.setProperty("http.proxyPort", "8888");
        try {
            provider.getAppVersion().test().awaitDone(10, TimeUnit.SECONDS)
                    .assertError(e -> e instanceof ProxyInterceptException
                            && "请关闭网络代理".equals(e.getMessage()));
        } finally {
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
        }

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network means the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // offline: only the cache may answer, and nothing is cached
        provider.getAppVersion().observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultResultObserver(false, true));
        waitUntil(() -> "当前设备无网络".equals(ShadowToast.getTextOfLatestToast()));
        // Once the network is back, the same call succeeds, so being offline did not stick.
        shadowOf(cm).setActiveNetworkInfo(online);
        provider.getAppVersion().test().awaitDone(10, TimeUnit.SECONDS).assertValue(CommonEntity::isReqSuccess);
    }

    @Test
    public void disposingARequestDismissesItsLoadingDialog() {
        // An activity must exist for the observer's loading dialog to show.
        Robolectric.buildActivity(Activity.class).setup();
        DefaultResultObserver observer = new DefaultResultObserver(true, false);
        // never() emits nothing and never ends, so only dispose can close the dialog.
        Observable.<BaseEntity>never().subscribe(observer);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        observer.dispose();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    /**
     * Volatile because the test thread writes it and the server's handler thread reads it.
     */
    private static volatile String reply;

    @Test
    public void converterDropsEmptyContentAndResult() throws Exception {
        // Port 0 binds any free port on loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Each exchange answers with whatever reply holds at that moment.
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            // A plain OkHttpClient is used, so only the provider's converter shapes the result.
            ApiServiceProvider provider = new ApiServiceProvider(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/", new OkHttpClient());
            // For both "content" and "result", the empty forms {}, [] and "" all give null data
            // with code and msg intact; a filled object under the same key parses into data.
            for (String key : new String[]{"content", "result"}) {
                for (String empty : new String[]{"{}", "[]", "\"\""}) {
                    reply = "{\"code\":\"200\",\"msg\":\"ok\",\"" + key + "\":" + empty + "}";
                    CommonEntity<AppUpdateEntity> entity = provider.getAppVersion().blockingFirst();
                    assertNull(reply, entity.data);
                    assertTrue(reply, entity.isReqSuccess());
                    assertEquals("ok", entity.msg);
                }
                reply = "{\"code\":\"200\",\"" + key + "\":{\"android\":{\"version\":\"2.0\"}}}";
                assertEquals("2.0", provider.getAppVersion().blockingFirst().data.android.version);
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void uploadsVersionBalanceQueryAndCreateGroupWithHeaderTokens() throws Exception {
        String base = useStandInServer();
        LoginResult user = logIn(PHONE, PASSWORD);
        // the route host under another name than the provider's base URL
        ApiServiceProvider.COIN_URL = "http://localhost:" + HttpUrl.get(base).port() + "/";
        List<Request> sent = Collections.synchronizedList(new ArrayList<>());
        // Records every outgoing request so that its URL, headers and body can be read afterwards.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        }).build();
        ApiServiceProvider api = new ApiServiceProvider(base, client);

        File png = File.createTempFile("avatar", ".png");
        // A PNG signature plus three bytes; the served file must match these bytes exactly.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        String url = api.uploadImg(png.getPath()).blockingFirst().data;
        // The upload's URL sits under base + "files/" and keeps the .png extension.
        assertTrue(url, url.startsWith(base + "files/") && url.endsWith(".png"));
        byte[] served = client.newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(png.toPath()), served);
        Map<String, RequestBody> params = Collections.singletonMap("type",
                RequestBody.create("avatar", MediaType.get("text/plain")));
        assertTrue(api.uploadImg(png.getPath(), params).blockingFirst().isReqSuccess());
        Buffer multipart = new Buffer();
        // The last request is the upload with params; its multipart body is written out to check
        // the field names and the file name.
        sent.get(sent.size() - 1).body().writeTo(multipart);
        String parts = multipart.readUtf8();
        assertTrue(parts, parts.contains("name=\"type\"") && parts.contains("avatar")
                && parts.contains("name=\"file\"; filename=\"" + png.getName() + "\""));

        assertEquals("1.0.0", api.getAppVersion().blockingFirst().data.android.version);

        // The balance is read first because createGroup costs one, which is checked at the end.
        long before = Long.parseLong(api.getBalance().blockingFirst().data.get(0).num);
        Request balance = sent.get(sent.size() - 1);
        assertEquals("GET", balance.method());
        // Balance sends the tokens as query parameters, together with currency_id 1.
        assertEquals(user.tokenKey, balance.url().queryParameter("token_key"));
        assertEquals(user.tokenValue, balance.url().queryParameter("token_value"));
        assertEquals("1", balance.url().queryParameter("currency_id"));

        CommonEntity<Object> group = api.createGroup(1).blockingFirst();
        assertTrue(group.msg, group.isReqSuccess());
        Request create = sent.get(sent.size() - 1);
        // createGroup sends the tokens as headers instead.
        assertEquals(ApiServiceProvider.COIN_URL + "blade-user/app/web/im/group/createGroup", create.url().toString());
        assertEquals(user.tokenKey, create.header("token_key"));
        assertEquals(user.tokenValue, create.header("token_value"));
        assertEquals(before - 1, Long.parseLong(api.getBalance().blockingFirst().data.get(0).num));
    }
}
