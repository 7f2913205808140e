/*
 * Exercises the image loader built on Glide. It checks URL resolution against a base URL and the
 * thumbnail resize query, and the RequestOptions that GlideLoader builds, including which
 * transformation wins and how a one-sided override becomes square. It checks CropTransformation
 * disk cache keys and the corners its painted path rounds, using a recording Canvas shadow. It
 * also covers the bitmap listener end to end through the OkHttp model loader against the server
 * from useStandInServer, and the 30-day cache expiry that ImageLoader.init applies.
 */
package com.dranedor.imageloader;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dranedor.imageloader.config.CropMode;
import com.dranedor.imageloader.config.LoaderConfig;
import com.dranedor.imageloader.config.ShapeMode;
import com.dranedor.imageloader.loader.GlideLoader;
import com.dranedor.imageloader.loader.ImageLoader;
import com.dranedor.imageloader.transformation.CropTransformation;
import com.dranedor.net.HttpController;
import com.sollavex.api.ApiServiceProvider;
import com.sollavex.api.ApiUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/** The image loader (URLs, request options, shapes, bitmap listener, caches, Glide module). */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * One day in milliseconds; 29 and 31 of them lie on either side of the 30-day limit.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Hands the loaded bitmap's size, or "fail", to the list. */
    private static LoaderConfig.BitmapListener into(List<String> results) {
        // Glide reports asynchronously, so the tests wait on the list's size rather than on the
        // call that starts the load.
        return new LoaderConfig.BitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                results.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            }

            @Override
            public void onFail() {
                results.add("fail");
            }
        };
    }

    /**
     * The image is transparent ARGB; only its width and height are checked later.
     */
    private static File png(int width, int height) throws Exception {
        File png = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", png);
        return png;
    }

    @Test
    public void bitmapListenerGetsAPngServedAtARelativeUrlThroughOkHttp() throws Exception {
        // Throws ClassNotFoundException, failing the test early, if the generated Glide module is
        // not on the classpath.
        Class.forName("com.bumptech.glide.GeneratedAppGlideModuleImpl");
        Context app = RuntimeEnvironment.getApplication();
        String base = useStandInServer();
        // The first model loader for a GlideUrl being OkHttpUrlLoader shows that the module
        // registered the OkHttp integration.
        assertTrue(Glide.get(app).getRegistry().getModelLoaders(new GlideUrl(base)).get(0)
                instanceof OkHttpUrlLoader);
        // The server stores the 4 x 3 PNG and returns its full URL in data.
        String url = HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .uploadImg(png(4, 3).getPath()).blockingFirst().data;
        // After init, relative URLs resolve against the same base the server uses.
        ImageLoader.init(app, base);

        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        // Stripping the base leaves a relative path, so the load only succeeds if the loader puts
        // the base back.
        ImageLoader.with(screen).setNetworkUrl(url.substring(base.length())).setAsBitmap(true)
                .setBitmapListener(into(results)).into(new ImageView(screen));
        // Waits for the asynchronous callback; "4x3" proves the decoded bitmap kept the uploaded
        // size.
        waitUntil(() -> !results.isEmpty());
        assertEquals("[4x3]", results.toString());

        // a url that fails is reported
        ImageLoader.with(screen).setNetworkUrl("no/such.png").setAsBitmap(true)
                .setBitmapListener(into(results)).into(new ImageView(screen));
        // An unknown path must reach onFail, appended after the earlier result.
        waitUntil(() -> results.size() > 1);
        assertEquals("[4x3, fail]", results.toString());
    }

    @Test
    public void cropTransformationCacheKeysFollowSizeRadiusModeAndScale() throws Exception {
        // The first two are equal; each later one differs from the first in one argument only:
        // width, height, radius, mode or the final flag.
        CropTransformation[] crops = {new CropTransformation(100, 60, 20, CropMode.ALL, false),
                new CropTransformation(100, 60, 20, CropMode.ALL, false), new CropTransformation(80, 60, 20, CropMode.ALL, false),
                new CropTransformation(100, 50, 20, CropMode.ALL, false), new CropTransformation(100, 60, 10, CropMode.ALL, false),
                new CropTransformation(100, 60, 20, CropMode.TOP, false), new CropTransformation(100, 60, 20, CropMode.ALL, true)};
        Set<String> keys = new HashSet<>();
        for (CropTransformation crop : crops) {
            // A fresh digest per crop keeps each key to one transformation's own bytes.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            crop.updateDiskCacheKey(digest);
            keys.add(Arrays.toString(digest.digest()));
        }
        // only the first two share their parameters
        assertEquals(crops.length - 1, keys.size());
    }

    @Test
    public void relativeUrlsGetTheBaseUrlAndThumbnailsNeedBothSizes() {
        // A relative path gets API_BASE_URL in front and an absolute URL is kept; null and empty
        // both give "".
        assertEquals(ApiUrl.API_BASE_URL + "img/a.png", ImageLoader.getNetworkUrl("img/a.png"));
        assertEquals("https://cdn.example/a.png", ImageLoader.getNetworkUrl("https://cdn.example/a.png"));
        assertEquals("", ImageLoader.getNetworkUrl((String) null));
        assertEquals("", ImageLoader.getNetworkUrl(""));
        LoaderConfig.ConfigBuilder builder = ImageLoader.with(RuntimeEnvironment.getApplication())
                .setNetworkUrl("img/a.png");
        // The builder is reused, and setThumbnail replaces its size: 80 x 60 appends the resize
        // query with h_60 then w_80, while a zero height appends nothing.
        assertEquals(ApiUrl.API_BASE_URL + "img/a.png?x-oss-process=image/resize,m_fill,h_60,w_80",
                ImageLoader.getNetworkUrl(new LoaderConfig(builder.setThumbnail(80, 60))));
        assertEquals(ApiUrl.API_BASE_URL + "img/a.png",
                ImageLoader.getNetworkUrl(new LoaderConfig(builder.setThumbnail(80, 0))));
    }

    /** The options GlideLoader builds for the request (getOptions is private). */
    private static RequestOptions options(LoaderConfig.ConfigBuilder builder) throws Exception {
        // getOptions is private, so it is called by reflection on a fresh GlideLoader.
        Method getOptions = GlideLoader.class.getDeclaredMethod("getOptions", LoaderConfig.class);
        getOptions.setAccessible(true);
        return (RequestOptions) getOptions.invoke(new GlideLoader(), new LoaderConfig(builder));
    }

    @Test
    public void circleAvatarBeatsCustomTransformationWhichBeatsShapeAndOverrideIsSquare() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RoundedCorners custom = new RoundedCorners(5);
        // With circle avatar, a custom transformation and a shape all set, the Bitmap
        // transformation is CircleCrop.
        RequestOptions avatar = options(ImageLoader.with(app).setShowCircleAvatar(true)
                .setTransformation(custom).setShapeMode(ShapeMode.CROP));
        assertTrue(avatar.getTransformations().get(Bitmap.class) instanceof CircleCrop);
        RequestOptions customOnly = options(ImageLoader.with(app).setTransformation(custom)
                .setShapeMode(ShapeMode.OVAL));
        // Without the avatar flag, the very same custom instance is used and the OVAL shape is
        // ignored.
        assertSame(custom, customOnly.getTransformations().get(Bitmap.class));

        // override(120, 0) becomes 120 x 120: the nonzero side is used for both.
        RequestOptions cropped = options(ImageLoader.with(app).setShapeMode(ShapeMode.CROP).override(120, 0));
        assertTrue(cropped.getTransformations().get(Bitmap.class) instanceof CropTransformation);
        assertEquals(120, cropped.getOverrideWidth());
        assertEquals(120, cropped.getOverrideHeight());
        // no shape: the scale mode's transformation stays
        RequestOptions plain = options(ImageLoader.with(app).setScaleMode(1).override(0, 90));
        assertTrue(plain.getTransformations().get(Bitmap.class) instanceof CenterCrop);
        assertEquals(90, plain.getOverrideWidth());
        assertEquals(90, plain.getOverrideHeight());
    }

    /** Keeps the last path drawn, so the test can see the shape BitmapUtil.crop paints. */
    @Implements(Canvas.class)
    public static class PathRecordingCanvas extends ShadowLegacyCanvas {
        /**
         * Static, so the test reads it from outside; each drawPath overwrites it, so it is read
         * right after one transform.
         */
        static Path last;

        @Implementation
        @Override
        protected void drawPath(Path path, Paint paint) {
            // A copy keeps the record fixed even if the caller's Path changes later.
            last = new Path(path);
            super.drawPath(path, paint);
        }
    }

    @Test
    @Config(shadows = PathRecordingCanvas.class)
    public void cropRoundsExactlyTheCornersItsModeNames() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        // getJavaShape is private in the Robolectric path shadow; it gives a java.awt Shape that
        // supports contains() hit tests.
        Method javaShape = Class.forName("org.robolectric.shadows.ShadowLegacyPath")
                .getDeclaredMethod("getJavaShape");
        javaShape.setAccessible(true);
        // mode, then whether the left-top, right-top, right-bottom and left-bottom corners are cut
        int[][] modes = {{CropMode.ALL, 1, 1, 1, 1}, {CropMode.TOP, 1, 1, 0, 0}, {CropMode.LEFT, 1, 0, 0, 1}, {CropMode.BOTTOM, 0, 0, 1, 1},
                {CropMode.RIGHT, 0, 1, 1, 0}, {CropMode.LEFT_TOP, 1, 0, 0, 0}, {CropMode.RIGHT_TOP, 0, 1, 0, 0},
                {CropMode.RIGHT_BOTTOM, 0, 0, 1, 0}, {CropMode.LEFT_BOTTOM, 0, 0, 0, 1}};
        // Points one pixel inside the four corners of the 100 x 60 bitmap, in the same order as
        // the mode rows; a corner rounded with radius 20 leaves its point outside the path.
        int[][] corners = {{1, 1}, {99, 1}, {99, 59}, {1, 59}};
        for (int[] mode : modes) {
            Transformation<Bitmap> crop = new CropTransformation(100, 60, 20, mode[0], false);
            // Transforming to 100 x 60 keeps the source size, which the next two assertions
            // confirm.
            Resource<Bitmap> out = crop.transform(app,
                    BitmapResource.obtain(source, Glide.get(app).getBitmapPool()), 100, 60);
            assertEquals(100, out.get().getWidth());
            assertEquals(60, out.get().getHeight());
            Shape painted = (Shape) javaShape.invoke(Shadow.extract(PathRecordingCanvas.last));
            // The centre (50, 30) lies inside the shape for every mode.
            assertTrue(painted.contains(50, 30));
            for (int c = 0; c < 4; c++) {
                // Each corner point is inside exactly when the mode leaves that corner square,
                // e.g. TOP keeps (99, 59) and (1, 59) and cuts the other two.
                assertEquals("mode " + mode[0] + " corner " + c, mode[c + 1] == 0,
                        painted.contains(corners[c][0], corners[c][1]));
            }
        }
    }

    @Test
    public void cacheOlderThanThirtyDaysIsDeletedAndItsTimeRestarts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Glide's disk cache folder; creating a subfolder inside makes the deletion visible.
        File disk = new File(app.getExternalCacheDir(), "image_manager_disk_cache");
        assertTrue(new File(disk, "cached").mkdirs());
        // This preference file keeps, under "time", when the cache was last cleared.
        SharedPreferences prefs = app.getSharedPreferences("imageCacheOutTime", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();

        // At 29 days old, init keeps both the folder and the stored time.
        prefs.edit().putLong("time", now - 29 * DAY).commit();
        ImageLoader.init(app, ApiUrl.API_BASE_URL);
        assertTrue(disk.exists());
        assertEquals(now - 29 * DAY, prefs.getLong("time", 0));

        // At 31 days old, init deletes the folder and stores a new time no earlier than now.
        prefs.edit().putLong("time", now - 31 * DAY).commit();
        ImageLoader.init(app, ApiUrl.API_BASE_URL);
        assertFalse(disk.exists());
        assertTrue(prefs.getLong("time", 0) >= now);
    }
}
