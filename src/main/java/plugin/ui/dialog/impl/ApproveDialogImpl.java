/*
 * Shows the dialog from the main thread: showApprove may be called from any thread and posts to
 * the main handler, where the current activity is looked up when the post runs.
 */
package plugin.ui.dialog.impl;

import android.app.Activity;

import com.vi.db.CommonDialog;

import app.device.util.MainHandler;
import app.lifecycle.bootstrap.AppContext;
import app.service.components.ApproveDialog;

/**
 * 审核提示对话框服务（由com.tordevio.ServiceMapProvider登记）：在当前Activity上显示CommonDialog
 */
public class ApproveDialogImpl implements ApproveDialog {

    @Override
    public void showApprove() {
        MainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppContext.getInstance().getCurrentActivity();
                // With no current activity, or one that is finishing, the dialog is not shown.
                if (activity != null && !activity.isFinishing()) {
                    new CommonDialog(activity).show();
                }
            }
        });
    }
}
