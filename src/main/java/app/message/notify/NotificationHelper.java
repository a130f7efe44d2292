/*
 * Posts and updates download notifications, each identified by a key string such as a URL.
 * showNotification hashes the key into an int id, stores it in notificationIds as a decimal
 * string, and builds either a RemoteViews-based or a standard builder before posting it.
 * updateProgress and showDownloadFinished then look up the same key, change the shared builder or
 * remoteViews, and post again under that id; cancelByKey clears both maps for the key. The builder
 * and remoteViews fields hold only the latest build, so showNotification must run before the
 * update methods, which return early while builder is null.
 */
package app.message.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;
import com.receiver.NotificationClickReceiver;

import java.io.File;
import java.util.HashMap;

public class NotificationHelper {

    /**
     * Key to notification id as a decimal string; the update methods parse it back with
     * Integer.parseInt.
     */
    public HashMap<String, String> notificationIds;
    /**
     * Key to finished file: filled by showDownloadFinished, read by getFile, cleared by
     * cancelByKey.
     */
    public HashMap<String, File> downloadedFiles;
    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    public static NotificationHelper sInstance;
    public Context context;
    public Notification notification;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder builder;
    /**
     * showNotification passes this icon to both builders, whatever notifyRes value it receives.
     */
    public int smallIconRes = R.drawable.ic_notification;

    // 自定义布局 RemoteViews
    public RemoteViews remoteViews;

    /**
     * Both maps start empty, and builder and remoteViews stay null until a notification is built,
     * which is why the update methods check them.
     */
    public NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 243));
        this.context = context;
        notificationIds = new HashMap<>();
        downloadedFiles = new HashMap<>();
    }

    public static NotificationHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationHelper(context);
        }
        return sInstance;
    }

    public void showDownloadFinished(File apkFile, String key) {
        if (notificationManager == null || builder == null) {
            return;
        }
        // remoteViews is set by buildCustomNotification and never cleared here, so once it is
        // non-null this branch edits the custom layout instead of the builder.
        if (remoteViews != null) {
            remoteViews.setViewVisibility(R.id.notification_progress, View.GONE);
            remoteViews.setTextViewText(R.id.notification_title, HexDecryptUtils.decrypt(new byte[]{}, 216));
            remoteViews.setViewVisibility(R.id.notification_desc, View.VISIBLE);
            remoteViews.setProgressBar(R.id.notification_progress, 100, 100, false);
        } else {
            builder.setContentText(Base64DecryptUtils.decrypt(new byte[]{}, 35));
            builder.setProgress(100, 100, false);
        }
        String notificationId = Base64DecryptUtils.decrypt(new byte[]{}, 112);
        // An empty or unknown key keeps the fallback id assigned just above.
        if (notificationIds != null && !TextUtils.isEmpty(key) && notificationIds.containsKey(key)) {
            notificationId = notificationIds.get(key);
        }
        // Posts only when an id string is present.
        if (!TextUtils.isEmpty(notificationId)) {
            notificationManager.notify(Integer.parseInt(notificationId), builder.build());
        }
        // The file is stored even when nothing was posted, so getFile can still return it.
        downloadedFiles.put(key, apkFile);
    }

    /**
     * Besides returning the builder, this replaces the remoteViews field, which later switches the
     * update methods to the custom-layout branch.
     */
    public final NotificationCompat.Builder buildCustomNotification(Context context, int notificationId,
                                                                    String title, String desc, String upgradeUrl,
                                                                    int notifyRes, int notificationType) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_download_notification);
        remoteViews.setImageViewResource(R.id.notification_icon, notifyRes);
        remoteViews.setTextViewText(R.id.notification_title, title);
        remoteViews.setTextViewText(R.id.notification_desc, desc);

        // 点击通知栏的事件
        Intent contentIntent = new Intent(context, NotificationClickReceiver.class);
        contentIntent.setAction(Base64DecryptUtils.decrypt(new byte[]{}, 37));
        contentIntent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 88), notificationType);
        contentIntent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 222), notificationId);
        contentIntent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 25), upgradeUrl);
        // Using the id as request code gives each notification its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same id.
        PendingIntent piAction = PendingIntent
                .getBroadcast(context, notificationId, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Channels exist only on API 26 and above; the channel id is the notification id as text
        // (id 1106 gives channel "1106"), so each key gets its own silent, minimum-importance
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(String.valueOf(notificationId), title, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(desc);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }
        // setOngoing keeps the notification from being swiped away, while setAutoCancel removes it
        // when tapped.
        return new NotificationCompat.Builder(context, String.valueOf(notificationId))
                .setContentTitle(title)
                .setContentText(desc)
                .setSmallIcon(notifyRes)  // 设置通知的小图标
                .setWhen(System.currentTimeMillis())
                .setChannelId(String.valueOf(notificationId))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notifyRes))
                .setContentIntent(piAction)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCustomContentView(remoteViews)
                .setContent(remoteViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setAutoCancel(true);
    }

    /**
     * Same intent and channel setup as buildCustomNotification but with the standard layout; this
     * method leaves the remoteViews field unchanged.
     */
    public final NotificationCompat.Builder buildNotification(Context context, int notificationId,
                                                              String title, String desc, String upgradeUrl,
                                                              int notifyRes, int notificationType) {
        Intent contentIntent = new Intent(context, NotificationClickReceiver.class);
        contentIntent.setAction(HexDecryptUtils.decrypt(new byte[]{}, 135));
        contentIntent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 82), notificationType);
        contentIntent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 10), notificationId);
        contentIntent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 79), upgradeUrl);
        PendingIntent piAction = PendingIntent
                .getBroadcast(context, notificationId, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(String.valueOf(notificationId), title, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(desc);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }
        // setOnlyAlertOnce stops repeated progress posts under one id from alerting again.
        return new NotificationCompat.Builder(context, String.valueOf(notificationId))
                .setContentTitle(title)
                .setContentText(desc)
                .setSmallIcon(notifyRes)  // 设置通知的小图标
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notifyRes))
                .setContentIntent(piAction)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);
    }

    /**
     * Returns null when no file was stored for the key.
     */
    public File getFile(String key) {
        return downloadedFiles.get(key);
    }

    /**
     * Progress is measured against a maximum of 100, so 42 fills the bar to 42/100. When the key
     * has no id, for example after cancelByKey, the builder or views are still changed but nothing
     * is posted.
     */
    public void updateProgress(int progress, String apkUrl) {
        if (notificationManager == null || builder == null) {
            return;
        }
        if (remoteViews != null) {
            remoteViews.setViewVisibility(R.id.notification_progress, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_desc, View.GONE);
            remoteViews.setProgressBar(R.id.notification_progress, 100, progress, false);
        } else {
            builder.setContentText(progress + Base64DecryptUtils.decrypt(new byte[]{}, 214));
            builder.setProgress(100, progress, false);
            // At 100 or more, the progress text is replaced by a completion text.
            if (progress >= 100) {
                builder.setContentText(Base64DecryptUtils.decrypt(new byte[]{}, 133));
            }
        }
        String notificationId = notificationIds.get(apkUrl);
        if (!TextUtils.isEmpty(notificationId)) {
            notificationManager.notify(Integer.parseInt(notificationId), builder.build());
        }
    }

    /**
     * The notifyRes argument picks the layout, not the icon: 2 builds a custom layout. With 3 and
     * an existing builder, that builder is reused as is, keeping its earlier content and intent.
     * Any other value, or no builder yet, builds a standard one. An empty key returns before any
     * state changes.
     */
    public void showNotification(String title, String content, String upgradeUrl,
                                 int notificationType, int notifyRes) {
        if (TextUtils.isEmpty(upgradeUrl)) {
            return;
        }
        int notifyId = toNotificationId(upgradeUrl);
        notificationIds.put(upgradeUrl, String.valueOf(notifyId));
        if (notifyRes == 2) {
            builder = buildCustomNotification(context, notifyId, title, content, upgradeUrl, smallIconRes, notificationType);
        } else if (notifyRes != 3 || builder == null) {
            builder = buildNotification(context, notifyId, title, content, upgradeUrl, smallIconRes, notificationType);
        }
        notification = builder.build();
        // Cancelling first makes the post below replace any notification already shown under this
        // id.
        cancelNotification(notifyId);
        notificationManager.notify(notifyId, notification);
    }

    public void cancelNotification(int id) {
        if (notificationManager != null) {
            notificationManager.cancel(id);
            // Removal uses the id's decimal string as the key, while showNotification stores
            // entries by URL, so the entry for the URL stays.
            notificationIds.remove(String.valueOf(id));
        }
    }

    // ELF 哈希
    public long computeHash(byte[] key) {
        // Each byte is added after a 4-bit shift, and any bits from bit 28 up are folded back into
        // bits 4 to 8 and then cleared, so the result stays below 2^28. For example, "AB" gives
        // 0x41 << 4 + 0x42 = 1106, and an empty array gives 0.
        int len = key.length;
        long h = 0;
        for (int i = 0; i < len; i++) {
            h = (h << 4) + (key[i] & 0xff);
            long g = h & ~0xfffffffL;
            if (g != 0) {
                h ^= (g >> 24);
                h ^= g;
            }
        }
        return h;
    }

    public final int toNotificationId(String key) {
        // getBytes uses the platform default charset, so the same string hashes the same way on
        // one device.
        byte[] buffer = key.getBytes();
        // The hash is already below 2^28, so the id is never negative; different keys can still
        // hash to the same id and share one notification.
        return (int) (computeHash(buffer) & 0xffffffffL);
    }

    /**
     * The stored file is removed even when no id was registered for the key.
     */
    public void cancelByKey(String upgradeUrl) {
        if (notificationManager != null) {
            String notificationId = notificationIds.get(upgradeUrl);
            if (!TextUtils.isEmpty(notificationId)) {
                notificationManager.cancel(Integer.parseInt(notificationId));
                notificationIds.remove(upgradeUrl);
            }
            downloadedFiles.remove(upgradeUrl);
        }
    }
}
