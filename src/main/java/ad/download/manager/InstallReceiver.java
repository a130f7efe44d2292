/*
 * Receives install-progress broadcasts for one download, identified by a tag, and passes them on
 * to an AdDownloadListener. onReceive filters by action and by tag, then reads a code, a status
 * and a progress value from the intent on a worker thread. The code picks one static dispatch
 * helper, which calls the matching notify method. Each notify method logs a debug line and then
 * calls one listener callback. The listener field is shared state: it is attached with setListener
 * and detached with clearListener.
 */
package ad.download.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.AppLogger;
import app.device.ThreadPools;

public class InstallReceiver extends BroadcastReceiver {

    /**
     * Read by every notify method, from the worker thread that onReceive uses; it changes only
     * through setListener (non-null values only) and clearListener.
     */
    public AdDownloadListener listener;
    /**
     * Set once in the constructor and compared with a string extra of each broadcast, so that one
     * receiver reacts only to the download it was made for.
     */
    public String installTag;
    public InstallReceiver(String installTag) {
        this.installTag = installTag;
    }

    /**
     * Each static dispatch helper forwards its arguments unchanged to one notify method on the
     * given receiver; the task started in onReceive calls only these helpers.
     */
    public static void dispatchInstallSuccess(InstallReceiver receiver) {
        receiver.notifyInstallSuccess();
    }

    public static void dispatchInstallError(InstallReceiver receiver) {
        receiver.notifyInstallError();
    }

    public static void dispatchErrorCode(InstallReceiver receiver, int errorCode) {
        receiver.notifyErrorCode(errorCode);
    }

    public static void dispatchCancel(InstallReceiver receiver) {
        receiver.notifyInstallCancel();
    }

    public static void dispatchInstallFinished(InstallReceiver receiver) {
        receiver.notifyInstallFinished();
    }

    public static void dispatchProgress(InstallReceiver receiver, int progress) {
        receiver.notifyProgress(progress);
    }

    public static void dispatchInstallComplete(InstallReceiver receiver) {
        receiver.notifyInstallComplete();
    }

    public static void dispatchInstallStart(InstallReceiver receiver) {
        receiver.notifyInstallStart();
    }

    public static void dispatchStatus(InstallReceiver receiver, int status) {
        receiver.notifyStatus(status);
    }

    public final void notifyProgress(int progress) {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{},3), Base64DecryptUtils.decrypt(new byte[]{},10));
        // Copying the field into a local before the null check means that a clearListener call
        // made between the check and the callback cannot cause a NullPointerException here; every
        // notify method uses this pattern.
        AdDownloadListener listener = this.listener;
        if (listener != null) {
            listener.onDownloadStatus(null,progress);
        }
    }
    public final void notifyInstallStart() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{},64), HexDecryptUtils.decrypt(new byte[]{},37));
        AdDownloadListener listener = this.listener;
        if (listener != null) {
            listener.onInstallStart();
        }
    }

    /**
     * A null argument is ignored, so a listener that is already attached stays attached;
     * clearListener is the only way to remove it.
     */
    public void setListener(AdDownloadListener listener) {
        if (listener == null){
            return;
        }
        this.listener = listener;
    }

   public final void notifyStatus(int status) {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{},109), HexDecryptUtils.decrypt(new byte[]{},35));
        AdDownloadListener listener = this.listener;
        if (listener != null) {
            listener.onInstallStatus(null,status);
        }
    }

  public final void notifyInstallCancel() {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{},164), HexDecryptUtils.decrypt(new byte[]{},219));
        AdDownloadListener listener = this.listener;
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Reached for code 2; the listener receives onDownloadFailed with both arguments null.
     */
    public final void notifyInstallComplete() {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{},48), HexDecryptUtils.decrypt(new byte[]{},142));
        AdDownloadListener listener = this.listener;
        if (listener != null) {
            listener.onDownloadFailed(null,null);
        }
    }

    /**
     * Reached only through code 5 when the progress extra is -3; the listener receives
     * onDownloadStart(null).
     */
    public final void notifyInstallError() {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{},234), HexDecryptUtils.decrypt(new byte[]{},13));
        AdDownloadListener listener = this.listener;
        if (listener != null) {
            listener.onDownloadStart(null);
        }
    }

  /**
   * Reached for code -8; it calls onCancel, just as notifyInstallCancel does for code 1.
   */
  public final void notifyInstallFinished() {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{},88), HexDecryptUtils.decrypt(new byte[]{},183));
        AdDownloadListener listener = this.listener;
        if (listener != null) {
            listener.onCancel();
        }
    }

    public final void notifyInstallSuccess() {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{},66), HexDecryptUtils.decrypt(new byte[]{},95));
        AdDownloadListener listener = this.listener;
        if (listener != null) {
            listener.onInstallSuccess();
        }
    }

   /**
    * Reached for code -3; the number passed in is the intent's progress extra, and it goes to the
    * listener's onProgress.
    */
   public final void notifyErrorCode(int errorCode) {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{},94), Base64DecryptUtils.decrypt(new byte[]{},198));
        AdDownloadListener listener = this.listener;
        if (listener != null) {
            listener.onProgress(errorCode);
        }
    }

    public void clearListener(){
        listener=null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // getAction is checked here so that equals on the next lines always has a non-empty action
        // to compare.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        if (!HexDecryptUtils.decrypt(new byte[]{},203).equals(action)) {
            return;
        }
        String executeTag = intent.getStringExtra(Base64DecryptUtils.decrypt(new byte[]{},149));
        // TextUtils.equals treats two nulls as equal, so a receiver created with a null tag
        // accepts broadcasts that carry no tag extra.
        if (!TextUtils.equals(installTag, executeTag)) {
            return;
        }
        // The extras are read and the listener is called on ThreadPools.workerPool, so onReceive
        // returns at once and listener callbacks never run on the thread that delivered the
        // broadcast.
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                // A missing extra reads as Integer.MIN_VALUE, which matches no case below, so a
                // broadcast without a code is dropped without any callback.
                int intentCode = intent.getIntExtra(Base64DecryptUtils.decrypt(new byte[]{},239), Integer.MIN_VALUE);
                int intentStatus = intent.getIntExtra(HexDecryptUtils.decrypt(new byte[]{},193), Integer.MIN_VALUE);
                int intentProgress = intent.getIntExtra(HexDecryptUtils.decrypt(new byte[]{},155), Integer.MIN_VALUE);
                Object[] args = {};
                AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{},192), args);
                // Codes outside -8, -3, -2 and 1 to 5 fall through to default and are ignored. For
                // example, code -2 with progress 40 calls onDownloadStatus(null, 40).
                switch (intentCode){
                    case -8:
                        dispatchInstallFinished(InstallReceiver.this);
                        break;
                    case -3:
                        dispatchErrorCode(InstallReceiver.this, intentProgress);
                        break;
                    case -2:
                        dispatchProgress(InstallReceiver.this, intentProgress);
                        break;
                    case 1:
                        dispatchCancel(InstallReceiver.this);
                        break;
                    case 2:
                        dispatchInstallComplete(InstallReceiver.this);
                        break;
                    case 4:
                        dispatchInstallSuccess(InstallReceiver.this);
                        break;
                    case 3:
                        dispatchInstallStart(InstallReceiver.this);
                        break;
                    // Code 5 is decided by the progress extra: -3 reports an install error, -2
                    // passes the status extra to onInstallStatus, and any other value, including a
                    // missing one, is ignored.
                    case 5:
                        switch (intentProgress){
                            case -3:
                                dispatchInstallError(InstallReceiver.this);
                                break;
                            case -2:
                                dispatchStatus(InstallReceiver.this, intentStatus);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
