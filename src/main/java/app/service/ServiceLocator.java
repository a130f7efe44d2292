/*
 * Holds one public static field per component type and fills all of them from
 * ServiceRegistry.INSTANCE in a static initializer, so callers read a component through a plain
 * field instead of a registry lookup. The lookups run once, when the JVM first initializes this
 * class, typically on first access to any of its fields. Every field is public and non-final, so
 * any code may replace a value after that.
 */
package app.service;

import app.service.components.AdSdkHolder;
import app.service.components.AdViewRenderer;
import app.service.components.ActivityListener;
import app.service.components.AliYunUploader;
import app.service.components.AnalyticsService;
import app.service.components.ApproveDialog;
import app.service.components.AuthHandler;
import app.service.components.Bridge;
import app.service.components.CacheService;
import app.service.components.Connector;
import app.service.components.Dispatcher;
import app.service.components.Engine;
import app.service.components.Fetcher;
import app.service.components.Holder;
import app.service.components.InitializableServiceB;
import app.service.components.InitializableServiceC;
import app.service.components.Loader;
import app.service.components.Mapper;
import app.service.components.ModuleCoreB;
import app.service.components.NotificationHandler;
import app.service.components.Painter;
import app.service.components.Parser;
import app.service.components.PrefStore;
import app.service.components.Router;
import app.service.components.SdkService;
import app.service.components.Sync;
import app.service.components.Timer2;
import app.service.components.Updater;

public class ServiceLocator
{

    /**
     * Like every field below, this is assigned by the static block at the end of the class, and
     * reading it never triggers another registry lookup.
     */
    public static CacheService cache;

    public static AnalyticsService session;

    public static ActivityListener navigator;

    public static InitializableServiceC reporter;

    public static Connector connector;

    public static Loader loader;

    public static Engine engine;

    public static PrefStore prefs;

    public static InitializableServiceB tracker;

    /**
     * Holds the AdSdkHolder component; like several fields here, its name differs from its
     * declared type, so search by type when locating a component.
     */
    public static AdSdkHolder scheduler;

    public static AuthHandler worker;

    public static ModuleCoreB registry;

    public static Holder holder;

    public static Painter painter;

    public static Bridge bridge;

    public static Dispatcher dispatcher;

    public static SdkService sender;

    public static ApproveDialog binder;

    public static Updater updater;

    public static Mapper mapper;

    public static Fetcher fetcher;

    public static Sync sync;

    public static Router router;

    public static NotificationHandler notifier;

    public static Parser parser;

    public static Timer2 timer;

    public static AdViewRenderer renderer;
    public static AliYunUploader instance;
    static {
        // Fetches the registry once and reuses it for every lookup below. If any getService call
        // throws, class initialization fails with ExceptionInInitializerError, and later uses of
        // ServiceLocator throw NoClassDefFoundError.
        ServiceRegistry serviceRegistry = ServiceRegistry.INSTANCE;
        // Each lookup is keyed by the class literal, so a field receives whatever the registry
        // holds for exactly that type at this moment; a component registered after this class
        // initializes is not picked up here.
        cache = serviceRegistry.getService(CacheService.class);
        session = serviceRegistry.getService(AnalyticsService.class);
        navigator = serviceRegistry.getService(ActivityListener.class);
        reporter = serviceRegistry.getService(InitializableServiceC.class);
        connector = serviceRegistry.getService(Connector.class);
        loader = serviceRegistry.getService(Loader.class);
        engine = serviceRegistry.getService(Engine.class);
        prefs = serviceRegistry.getService(PrefStore.class);
        tracker = serviceRegistry.getService(InitializableServiceB.class);
        scheduler = serviceRegistry.getService(AdSdkHolder.class);
        worker = serviceRegistry.getService(AuthHandler.class);
        registry = serviceRegistry.getService(ModuleCoreB.class);
        holder = serviceRegistry.getService(Holder.class);
        painter = serviceRegistry.getService(Painter.class);
        bridge = serviceRegistry.getService(Bridge.class);
        dispatcher = serviceRegistry.getService(Dispatcher.class);
        sender = serviceRegistry.getService(SdkService.class);
        binder = serviceRegistry.getService(ApproveDialog.class);
        updater = serviceRegistry.getService(Updater.class);
        mapper = serviceRegistry.getService(Mapper.class);
        fetcher = serviceRegistry.getService(Fetcher.class);
        sync = serviceRegistry.getService(Sync.class);
        router = serviceRegistry.getService(Router.class);
        notifier = serviceRegistry.getService(NotificationHandler.class);
        parser = serviceRegistry.getService(Parser.class);
        timer = serviceRegistry.getService(Timer2.class);
        renderer = serviceRegistry.getService(AdViewRenderer.class);
        instance = serviceRegistry.getService(AliYunUploader.class);
    }

}
