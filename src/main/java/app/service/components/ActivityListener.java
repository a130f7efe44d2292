/*
 * Adds onNewIntent and onActivityResult, each receiving the activity, to the lifecycle callbacks
 * inherited from Engine.
 */
package app.service.components;

import android.app.Activity;
import android.content.Intent;

/**
 * 随应用和Activity生命周期运行的服务，另收新Intent和Activity结果
 */
public interface ActivityListener extends Engine {

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
