// Stand-in for androidx.constraintlayout's ConstraintLayout (outside code: an AAR on Google's Maven, which
// this build cannot reach). The app only tests views against the type; it lays out as a FrameLayout.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
