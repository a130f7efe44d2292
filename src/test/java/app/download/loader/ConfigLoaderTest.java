package app.download.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.Error;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ads.loader.queue.LoadCallback;
import adsdk.core.common.base.lib.utils.error.AdErrorInfo;
import app.network.response.JsonPayload;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    // An ad request goes from ConfigLoader through the queue to a signed request with the
    // device info; the ad server's path is a hidden string, so the request can't be sent, and the
    // caller hears onAdsFailed with "no answer"
    @Test
    public void adRequestRunsToTheHiddenServerPathAndFails() throws Exception {
        final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        JsonPayload payload = new JsonPayload();
        payload.value = "unit-1";
        payload.label = String.valueOf(0);
        payload.owner = new LoadCallback() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> baseAdInfos) {
                results.add(baseAdInfos);
            }

            @Override
            public void onAdsFailed(AdErrorInfo errorInfo) {
                results.add(errorInfo);
            }
        };
        ConfigLoader.getInstance().onResult(payload);
        Object result = results.poll(20, TimeUnit.SECONDS);
        assertTrue(result instanceof AdErrorInfo);
        assertEquals(Error.NULL_RESPONSE.value(), ((AdErrorInfo) result).getErrorCode());
    }
}
