package ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import app.device.SdkState;
import app.download.cache.AppCacheProxy;

/** Test helper for the ad formats: an ad as the ad server would send it, its assets put in the app's asset cache. */
public final class TestAds {
    private TestAds() {
    }

    /**
     * The SDK's objects take the app from SdkState, which keeps the first Application of the test JVM:
     * point it at this test's one.
     */
    public static void useCurrentApp() {
        SdkState.appContext = RuntimeEnvironment.getApplication();
    }

    /** A web ad whose picture is already in the asset cache. */
    public static BaseAdInfo webAd(long id, String templateType) throws Exception {
        BaseAdInfo ad = new BaseAdInfo();
        ad.id = id;
        ad.upId = "unit-" + id;
        ad.templateType = templateType;
        ad.landingPageUrl = "http://127.0.0.1/landing/" + id;
        ad.assetImageUrl = "http://127.0.0.1/ad/" + id + ".png";
        ad.summary = "summary " + id;
        cache(ad.assetImageUrl);
        return ad;
    }

    /** Puts a small picture for the url into the app's asset cache, as a finished download would. */
    public static String cache(String url) throws Exception {
        AppCacheProxy cache = AppCacheProxy.getInstance();
        try (FileOutputStream out = new FileOutputStream(cache.backend.getWritePath(url))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        cache.mCallback.onDownloadComplete(url, false);
        return cache.getCachedPath(url, false);
    }

    /** A container that fills a shown activity's screen. */
    public static FrameLayout visibleContainer() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        FrameLayout container = new FrameLayout(controller.get());
        controller.get().setContentView(container);
        controller.start().resume().visible();
        // the window manager's "app visible" call, which Robolectric leaves out: visibility checks need it
        ReflectionHelpers.callInstanceMethod(container.getRootView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
