/*
 * Robolectric tests drive AdContent and MutableAdContent directly with a real application context
 * and real Android views. A listener collects what attachToGroupUntyped passes on, so the tests
 * check which group and which layout params reach it. Release is checked by its effects: on the
 * cover bitmap and on the owning AdInfo's state. Each test builds its own content, so no state is
 * shared between them.
 */
package ad.layout.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ad.manager.AdInfo;

@RunWith(RobolectricTestRunner.class)
public class AdContentTest {

    // Attaching the native ad's views runs the view's attach listener; releasing the
    // content frees its cover bitmap and marks the ad released
    @Test
    public void attachRunsTheListenerAndReleaseFreesTheAd() {
        HashMap<String, String> params = new HashMap<>();
        // The host record is built from a params map whose type entry is "2". Release later moves
        // this same AdInfo to STATE_RELEASED, which the last assertion reads back.
        params.put(AdInfo.KEY_TYPE, "2");
        AdInfo host = new AdInfo(params);
        MutableAdContent content = new MutableAdContent(RuntimeEnvironment.getApplication(), host);
        // The list records every group the listener receives, so get(0) below is the first attach
        // call. If the listener never ran, get(0) would throw rather than fail an assert.
        final List<ViewGroup> attached = new ArrayList<>();
        content.setGroupAttachListener(new AdContent.GroupAttachListener() {
            @Override
            public void onGroupAttach(ViewGroup group, List<View> contents, FrameLayout.LayoutParams layoutParams) {
                attached.add(group);
            }
        });
        FrameLayout group = new FrameLayout(RuntimeEnvironment.getApplication());
        // An empty content list and 1x1 params are enough here, since only the identity of the
        // group that reaches the listener is checked.
        content.attachToGroupUntyped(group, Collections.<View>emptyList(), new FrameLayout.LayoutParams(1, 1));
        assertSame(group, attached.get(0));

        // A 4x4 bitmap is enough to check that release recycles the cover image and that
        // getCoverImage returns null afterwards.
        Bitmap cover = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        content.setCoverImage(cover);
        content.release();
        assertTrue(cover.isRecycled());
        assertNull(content.getCoverImage());
        assertEquals(AdInfo.STATE_RELEASED, host.getState());
    }

    // Content that no ad owns can be released too
    @Test
    public void contentWithoutAnAdIsReleased() {
        AdContent content = new AdContent();
        // The field is set directly because this plain AdContent has no host AdInfo, so release
        // has to cope with content that no ad owns.
        content.coverImage = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        content.release();
        assertNull(content.getCoverImage());
    }

    // A group laid out in a linear parent reaches the listener with its size
    @Test
    public void attachTakesLayoutParamsOfAnyParentType() {
        MutableAdContent content = new MutableAdContent(RuntimeEnvironment.getApplication(), new AdInfo(new HashMap<String, String>()));
        final List<FrameLayout.LayoutParams> attached = new ArrayList<>();
        content.setGroupAttachListener(new AdContent.GroupAttachListener() {
            @Override
            public void onGroupAttach(ViewGroup group, List<View> contents, FrameLayout.LayoutParams layoutParams) {
                attached.add(layoutParams);
            }
        });
        content.attachToGroupUntyped(new FrameLayout(RuntimeEnvironment.getApplication()), Collections.<View>emptyList(),
                new LinearLayout.LayoutParams(300, 50));
        assertEquals(300, attached.get(0).width);
        assertEquals(50, attached.get(0).height);
    }
}
