/*
 * Contract for receiving a view with a tag and supplying the host Activity.
 */
package ad.manager;

import android.app.Activity;
import android.view.View;

public interface AdViewBinder {


    // 绑定视图行为标记
    void bindView(View attachedView, String tag);

    Activity getActivity();
}
