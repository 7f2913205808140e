package com.sollavex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranedor.net.HttpController;
import com.sollavex.IM.R;
import com.sollavex.api.ApiServiceProvider;
import com.sollavex.server.StandInApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the app from its launcher under Robolectric, the real App and screens from
 * the manifest, with the stand-in API server on 127.0.0.1. Given a phone and a password it types
 * them into the login screen, ticks the consent box and taps login. Then it prints the texts of
 * the screen in front and, where the machine draws natively, writes target/start.png.
 * Not a test (its name does not end in Test): run through main, see README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final boolean NATIVE = System.getProperty("os.arch").matches("amd64|x86_64")
            && System.getProperty("os.name").toLowerCase().contains("linux");

    public static void main(String[] args) {
        System.setProperty("start.phone", args.length > 0 ? args[0] : "");
        System.setProperty("start.password", args.length > 1 ? args[1] : "");
        System.setProperty("robolectric.graphicsMode", NATIVE ? "NATIVE" : "LEGACY");
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<Activity> started = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // App has set BASE_URL from ApiUrl; the settings point it and createGroup's route host at the stand-in server here.
        HttpController.BASE_URL = StandInApiServer.startOnce();
        ApiServiceProvider.COIN_URL = HttpController.BASE_URL;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        String phone = System.getProperty("start.phone", "");
        if (!phone.isEmpty()) {
            Activity login = front();
            ((TextView) login.findViewById(R.id.mTvPhone)).setText(phone);
            ((TextView) login.findViewById(R.id.mTvPwd)).setText(System.getProperty("start.password", ""));
            ((CheckBox) login.findViewById(R.id.checkbox_poily)).setChecked(true);
            login.findViewById(R.id.mBtnLogin).performClick();
            for (int i = 0; i < 200 && !follow(); i++) {
                idle();
                Thread.sleep(25);
            }
            idle();
        }
        Activity front = front();
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        printTexts(front.getWindow().getDecorView(), "  ");
        if (NATIVE) {
            View root = front.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        }
    }

    private void open(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        started.add(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get());
        idle();
        follow();
    }

    /** Opens the screens that the one in front started; true when one was opened. */
    private boolean follow() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) return false;
        open(next);
        return true;
    }

    private Activity front() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).isFinishing()) return started.get(i);
        }
        return started.get(started.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view, String indent) {
        // only what stands on the screen: the pager's other pages are laid out beside it
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
