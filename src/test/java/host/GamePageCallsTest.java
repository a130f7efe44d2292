/*
 * Checks the round trip from the game screen's Web page button. The click starts WebViewActivity2
 * for a result with the game's request code, and the page loads GameActivity.PAGE_URL. A reward
 * call through the JavaScript bridge sets result code 2, and that result is handed back to the
 * game.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalvolor.WebViewActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

// The game's page calls reach the in-app web page (for a result) and the URL opener.
@RunWith(RobolectricTestRunner.class)
public class GamePageCallsTest {

    /**
     * Searches only direct children, matching the exact label with contentEquals because getText
     * returns a CharSequence; fails the test when no button matches.
     */
    static Button button(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && label.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void webPageOpensForAResultAndItsAnswerComesBack() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        button(game.buttons, "Web page").performClick();
        ShadowActivity.IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(WebViewActivity2.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(GameActivity.PAGE_REQUEST, page.requestCode);

        // The web activity is built from the very intent the game started, so it gets whatever
        // extras the game put in.
        WebViewActivity2 web = Robolectric.buildActivity(WebViewActivity2.class, page.intent).setup().get();
        assertEquals(GameActivity.PAGE_URL, shadowOf(web.webView).getLastLoadedUrl());
        ((WebViewActivity2.JsBridge) shadowOf(web.webView).getJavascriptInterface("#100")).giveReward("3");
        assertEquals(2, shadowOf(web).getResultCode());
        shadowOf(game).receiveResult(page.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }
}
