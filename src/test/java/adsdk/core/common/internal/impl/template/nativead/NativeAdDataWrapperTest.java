package adsdk.core.common.internal.impl.template.nativead;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The loader makes the wrapper before it sets the ad: the app-element getters answer null until then. */
public class NativeAdDataWrapperTest {

    @Test
    public void appElementsOfAWrapperWithoutAnAdAreNull() {
        NativeAdDataWrapper wrapper = new NativeAdDataWrapper();
        assertNull(wrapper.getAppName());
        assertNull(wrapper.getAppVersion());
        assertNull(wrapper.getAppDeveloper());
        assertNull(wrapper.getAppPermission());
        assertNull(wrapper.getAppPrivacy());
    }
}
