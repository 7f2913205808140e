package com.sollavex.support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dranedor.entity.CommonEntity;
import com.dranedor.net.HttpController;
import com.sollavex.IM.App;
import com.sollavex.api.ApiServiceProvider;
import com.sollavex.entity.LoginResult;
import com.sollavex.server.StandInApiServer;
import com.sollavex.utils.LoginInfo;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: the stand-in API server, waiting for the network, and starting screens the way the
 * app does. Robolectric creates the manifest's App before each test; App has set BASE_URL from
 * ApiUrl, and {@link #useStandInServer()} then points it at the server on 127.0.0.1.
 */
public final class AppTestSupport {

    public static final String PHONE = "13800138001";
    public static final String PASSWORD = "yy123456";
    public static final String PHONE_2 = "13900139002";
    public static final String PASSWORD_2 = "yy654321";

    /** Ignores the IM stand-in's answer. */
    public static final TUICallback IGNORE_IM = new TUICallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
        }
    };

    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    static {
        // keeps what the server "sends" (picture and SMS codes) readable for the tests
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (LOG) {
                    LOG.write(b);
                }
            }
        }, true));
    }

    private AppTestSupport() {
    }

    /** Points BASE_URL and createGroup's route host (ApiServiceProvider.COIN_URL) at the server. */
    public static String useStandInServer() {
        HttpController.BASE_URL = StandInApiServer.startOnce();
        ApiServiceProvider.COIN_URL = HttpController.BASE_URL;
        return HttpController.BASE_URL;
    }

    /** Runs App's start again, as the next launch does once a user is saved (each test's App started logged out). */
    public static void restartApp() {
        App.instance().onCreate();
        useStandInServer();
    }

    /** The last code that the server printed after the given text, e.g. "SMS code for 138...". */
    public static String lastServerCode(String after) {
        String log;
        synchronized (LOG) {
            log = LOG.toString();
        }
        Matcher m = Pattern.compile(Pattern.quote(after) + "[^:]*: (\\w+)").matcher(log);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies come from other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Logs in at the server and saves the user, as LoginActivity does before the IM login. */
    public static LoginResult logIn(String phone, String password) {
        CommonEntity<LoginResult> result = HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .login(phone, password).blockingFirst();
        LoginInfo.saveUser(result.data);
        return result.data;
    }

    public static <A extends Activity> A launch(Class<A> cls) {
        A activity = Robolectric.buildActivity(cls).setup().get();
        idle();
        return activity;
    }

    /** The first view of the type in the tree (ids such as mRecyclerView repeat across pages). */
    public static <T extends View> T firstOf(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
