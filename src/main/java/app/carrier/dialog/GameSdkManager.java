package app.carrier.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.pay.channel.PayDialogChannel;
import com.selnonex.GameSdk;
import com.t.sdk.ChannelSdk;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import app.data.Payload;
import app.data.Record;

import billing.sdk.BillingChannel;

/**
 * The pay hub: holds the pay channel plugins (keyed by pay type, which is the plugin's SDK
 * version), starts a payment with the plugin of its pay type, keeps the orders and hands
 * each pay result to the game's listeners.
 */
public class GameSdkManager {

    public interface OrderListener {
        void onPluginReady(ChannelSdk channelSdk);

        void onFailed(DisplayConfig displayConfig);
    }

    public interface CertificationListener {
    }

    /** Told of an order's trade id (OrderPayManager) and of results the game reports (GameSdk). */
    public interface ExitListener {
        void onTradeId(AdActivityCallback adActivityCallback);

        void onTradeIdFailed();

        default void onCancel() {
        }

        default void onResult(DisplayConfig displayConfig) {
        }
    }

    private static GameSdkManager instance;

    public Application application;
    public Activity activity;
    public final Map<Integer, ChannelSdk> plugins = new LinkedHashMap<>();
    public int defaultPayType = -1;
    public int marketType = 0;
    public int certificationState = 0;
    public OrderListener orderListener;
    public CertificationListener certificationListener;
    public Runnable certificationCallback;
    public Runnable openExitGameCallback;
    public UsageLimiter usageLimiter;
    public ProgressDialog progressDialog;

    public static synchronized GameSdkManager obtainSdk() {
        if (instance == null) {
            instance = new GameSdkManager();
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    /** Creates the minors' limit and the pay channels; each running channel registers itself. */
    public void init(Context context) {
        if (application == context.getApplicationContext()) {
            return;
        }
        application = (Application) context.getApplicationContext();
        usageLimiter = new UsageLimiter();
        usageLimiter.init("pay_limit");
        ChannelSdk[] channels = {new PayDialogChannel(), new BillingChannel(11), new BillingChannel(10)};
        for (ChannelSdk channel : channels) {
            channel.isAvailable(application);
        }
    }

    public void applicationAttachBaseContext(Application application, Context context) {
    }

    public void applicationOnCreate(Application application) {
        init(application);
    }

    public void activityOnCreate(Activity activity) {
        this.activity = activity;
    }

    public void activityOnStart(Activity activity) {
        for (ChannelSdk plugin : plugins.values()) {
            plugin.onActivityStart(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        this.activity = activity;
        for (ChannelSdk plugin : plugins.values()) {
            plugin.onActivityResume(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        for (ChannelSdk plugin : plugins.values()) {
            plugin.onActivityStop(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (ChannelSdk plugin : plugins.values()) {
            plugin.onActivityDestroy(activity);
        }
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void activityOnNewIntent(Intent intent) {
        for (ChannelSdk plugin : plugins.values()) {
            plugin.onNewIntent(intent);
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        for (ChannelSdk plugin : plugins.values()) {
            plugin.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    /** A plugin is running: keep it under its pay type and tell the game. */
    public void notifyPlugin(ChannelSdk plugin) {
        plugin.sessionTracker = usageLimiter;
        plugins.put(plugin.getSdkVersion(), plugin);
        if (defaultPayType == -1) {
            defaultPayType = plugin.getSdkVersion();
        }
        if (orderListener != null) {
            orderListener.onPluginReady(plugin);
        }
    }

    public ChannelSdk findPlugin(int payType) {
        return plugins.get(payType);
    }

    /** Pays with the plugin of the config's pay type (its level), once the minors' limit allows it. */
    public void pay(DisplayConfig config) {
        ChannelSdk plugin = findPlugin(config.getLevel());
        if (plugin == null || !plugin.isRunning()) {
            config.setMode(-2);
            dispatchConfig(config);
            return;
        }
        if (usageLimiter != null && usageLimiter.checkLimit(config.getDepth())) {
            config.setMode(-3);
            dispatchConfig(config);
            return;
        }
        AdActivityCallback order = new AdActivityCallback();
        order.setTradeId(UUID.randomUUID().toString().replace("-", ""));
        order.payId = config.getIndex();
        order.price = config.getDepth();
        order.setPayType(config.getLevel());
        order.orderDesc = config.getNotes();
        order.cpParam = config.getTag();
        order.userData = config.getTitle();
        saveOrder(order);
        config.setSubtitle(order.getOrderId());
        if (GameSdk.exitListener != null) {
            GameSdk.exitListener.onTradeId(order);
        }
        plugin.startPayment(activity, config);
    }

    public void saveOrder(AdActivityCallback order) {
        OrderStore.getInstance().save(order);
    }

    /** The order's status (0 paid, 1 unpaid, 2 cancelled) is the pay result the game gets. */
    public void notifyPayResult(AdActivityCallback order) {
        saveOrder(order);
        DisplayConfig config = new DisplayConfig();
        config.setIndex(order.getPayId());
        config.setDepth(order.getPrice());
        config.setLevel(order.getPayType());
        config.setSubtitle(order.getOrderId());
        config.setNotes(order.getOrderDesc());
        config.setTag(order.getCpParam());
        config.setMode(order.getStatus());
        dispatchConfig(config);
    }

    /** A pay result: to the game. */
    public void dispatchConfig(DisplayConfig config) {
        AdActivityCallback order = config.getSubtitle().isEmpty() ? null : OrderStore.getInstance().findOrder(config.getSubtitle());
        if (order != null && config.getMode() >= 0) {
            order.setStatus(config.getMode());
            saveOrder(order);
        }
        if (orderListener != null) {
            orderListener.onFailed(config);
        }
    }

    /** A pay result the game reports: handled by the plugin of its pay type. */
    public void notifyConfig(DisplayConfig config) {
        ChannelSdk plugin = findPlugin(config.getLevel());
        if (plugin != null) {
            plugin.onEventReceived(config);
        } else {
            dispatchConfig(config);
        }
    }

    /** The order server's answer: a paid order goes to the game as a success. */
    public void handleOrder(Record record, Payload payload) {
        if (record != null && record.isVisible()) {
            dispatchConfig(ReportHelper.toReportInfo(payload));
        }
    }

    public void notifyPluginOrder(String s1, String s2, int n1, String s3, String s4, String s5, int n2, int n3, String s6) {
        for (ChannelSdk plugin : plugins.values()) {
            plugin.onExtraEvent(s1, s2, n1, s3, s4, s5, n2, n3, s6);
        }
    }

    public int getDefaultPayType() {
        return defaultPayType;
    }

    public void setDefaultPayType(int payType) {
        defaultPayType = payType;
    }

    /** Makes a running plugin's pay type the default one. */
    public void applyPayType(int payType) {
        if (findPlugin(payType) != null) {
            defaultPayType = payType;
        }
    }

    /** Asks the plugin of a pay type to get ready. */
    public void resolvePayType(int payType) {
        ChannelSdk plugin = findPlugin(payType);
        if (plugin != null && application != null) {
            plugin.isAvailable(application);
        }
    }

    public int getMarketType() {
        return marketType;
    }

    public void setCertificationListener(OrderListener listener) {
        orderListener = listener;
    }

    public void setCCertificationListener(CertificationListener listener) {
        certificationListener = listener;
    }

    public void setCertificationCallback(Runnable runnable) {
        certificationCallback = runnable;
    }

    public void setOpenExitGameCallback(Runnable runnable) {
        openExitGameCallback = runnable;
    }

    public void setCertificationState(int state) {
        certificationState = state;
    }

    public boolean isCertificationed() {
        return certificationState == 1;
    }

    /** Keeps the listener; the state stays as the game set it. */
    public void openCertification(CertificationListener listener) {
        certificationListener = listener;
    }

    /** Opens nothing and answers false. */
    public boolean openMarket(String packageName) {
        return false;
    }

    public boolean openAppraise() {
        return false;
    }

    public boolean isMoreGame() {
        return false;
    }

    public void openMoreGame() {
    }

    public boolean isExitGame() {
        return false;
    }

    /** Leaving the game: the exit dialog callback, then the game's exit callback. */
    public void openExitGame() {
        if (openExitGameCallback != null) {
            openExitGameCallback.run();
        }
        if (certificationCallback != null) {
            certificationCallback.run();
        }
    }

    public void setvivoPrivilegeGame(Runnable runnable) {
    }

    public void showLoadingDialog() {
        if (activity != null && progressDialog == null) {
            progressDialog = ProgressDialog.show(activity, null, null, true, false);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
