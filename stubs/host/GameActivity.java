package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.obvara.EventReporter;
import com.ralverio.NativeLogBridge;
import com.selnonex.GameSdk;
import com.sdk.SdkHelper;
import com.talmetec.dispatch.AnalyticsDispatcher;
import com.valbevia.yvkqep;

import java.util.HashMap;

import app.carrier.dialog.OrderPayManager;
import app.device.util.DeviceUtils;
import app.gate.GateCallback;
import app.gate.GateHelper;
import app.launch.config.PopupManager;
import app.lifecycle.bootstrap.Analytics2;
import app.sdk.facade.InputDialog;
import app.sdk.facade.LifecycleDispatcher;

import com.privevex.RegisterActivity;
import com.syvonia.PasswordResetActivity;
import com.vi.db.DBDebugActivity;

/**
 * Stand-in for the game engine's main activity (the host program, not part of this app). No game is
 * rebuilt: it does the engine's part. It is the launcher activity and a LifecycleOwner that holds the
 * app's LifecycleDispatcher and hands it its lifecycle, new (deep-link) intents and activity results;
 * it loads the engine's JNI library through the app's SdkHelper (libgamehost, whose functions print what
 * they receive) and passes the app's log bridges on to it; its screen offers the calls the engine makes
 * into the app, one button each, joined by the part of the app that serves the call.
 */
public class GameActivity extends Activity implements LifecycleOwner {

    public static final String TAG = "GameHost";
    /** manifest meta-data naming the address of the game's remote config (notices) */
    public static final String CONFIG_URL = "config_url";
    public static boolean libraryLoaded;

    static {
        try {
            SdkHelper.init("gamehost");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "libgamehost is not on java.library.path: results are not handed to the engine (" + e.getMessage() + ")");
        }
    }

    public LifecycleDispatcher dispatcher;
    public LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatcher = new LifecycleDispatcher(this);
        setContentView(buildScreen());
        NativeLogBridge.setListener(new NativeLogBridge.LogListener() {
            @Override
            public void onLog(int level, String tag, String msg) {
                if (libraryLoaded) {
                    NativeLogBridge.FvOVt(level, tag + ": " + msg, 0);
                }
            }
        });
        yvkqep.setListener(new yvkqep.LogListener() {
            @Override
            public void onLog(int isWarn, String tag, String message) {
                if (libraryLoaded) {
                    yvkqep.ZYEZYbxWkJLiP(String.valueOf(isWarn), tag, message);
                }
            }
        });
        dispatcher.onCreate(savedInstanceState, this);
        addAdCalls();
        addPayCalls();
        addEventCalls();
        addPageCalls();
        openGate();
    }

    /**
     * The game's ad calls (joined by the ad parts).
     */
    public void addAdCalls() {
        AdCalls.add(this);
        NativeAdCalls.add(this);
    }

    /**
     * The game's pay call (joined by the payment part).
     */
    public void addPayCalls() {
        if (libraryLoaded) {
            GameSdk.initGameSdk();
        }
        addCall("Pay for item 1", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderPayManager.getInstance().orderPay(1, 600, GameSdk.getDefaultPayType2(), "", "", 1, "", "", "", "");
            }
        });
        addCall("Approve dialog", v -> OrderPayManager.getInstance().showApproveCommonDialog());
    }

    /**
     * The game's event calls (joined by the analytics part).
     */
    public void addEventCalls() {
        addCall("Event", v -> EventReporter.reportEventWithMap("game_event", new HashMap<String, String>()));
        addCall("Level", v -> AnalyticsDispatcher.getInstance().startLevel("1"));
        addCall("Pay event", v -> AnalyticsDispatcher.getInstance().pay(6.0, 60.0, 1));
    }

    /**
     * The game opens the privacy gate when it starts (joined by the gate part).
     */
    public void openGate() {
        GateHelper.launchGate(this, 0, new GateCallback() {
            @Override
            public void onGranted() {
                Analytics2.fetchConfig(DeviceUtils.getMetaData(GameActivity.this, CONFIG_URL), new Analytics2.Callback() {
                    @Override
                    public void onResult(String response) {
                        PopupManager.getInstance().processResponse(response);
                    }
                });
            }

            @Override
            public void onDenied() {
                finish();
            }
        });
        addCall("Register", v -> startActivity(new Intent(this, RegisterActivity.class)));
        addCall("Real-name login", v -> startActivity(new Intent(this, PasswordResetActivity.class)));
        addCall("Input", v -> {
            InputDialog dialog = new InputDialog(this, 0);
            dialog.setCallback(text -> Log.i(TAG, "input: " + text));
            dialog.show();
        });
        addCall("Debug panel", v -> startActivity(new Intent(this, DBDebugActivity.class)));
    }

    /**
     * The engine's screen: a title and one button for each call the engine makes into the app.
     */
    public View buildScreen() {
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Game host");
        buttons.addView(title);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(buttons, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    /**
     * Adds a button for a call the engine makes into the app.
     */
    public Button addCall(String label, View.OnClickListener action) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(action);
        buttons.addView(button);
        return button;
    }

    /**
     * The game's page calls (joined by the landing-page part): its in-app web page, opened for a
     * result (the page's reward and jump answers come back through onActivityResult), an external
     * URL, and launching an app by package.
     */
    public void addPageCalls() {
        addCall("Web page", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the page reads its URL and title under hidden extra names: the tokens stand for them
                startActivityForResult(new Intent(GameActivity.this, com.dalvolor.WebViewActivity2.class)
                        .putExtra(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 242), PAGE_URL)
                        .putExtra(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 149), "Game page"), PAGE_REQUEST);
            }
        });
        addCall("Open URL", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "openUrl " + app.launch.IntentLauncher.openUrl(PAGE_URL, false, 0));
            }
        });
        addCall("Launch app", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "launchApp " + app.launcher.AppLauncher.launchApp(GameActivity.this, getPackageName()));
            }
        });
    }

    public static final String PAGE_URL = "about:blank";
    public static final int PAGE_REQUEST = 7;

    @Override
    public Lifecycle getLifecycle() {
        return dispatcher.getLifecycle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatcher.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatcher.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatcher.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatcher.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispatcher.onDestroy();
        dispatcher.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        dispatcher.onIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatcher.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        dispatcher.onWindowFocusChanged(hasFocus);
    }
}
