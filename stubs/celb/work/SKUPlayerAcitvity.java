// Stand-in for the celb game shell's player activity: only its running instance is read.
package celb.work;

import android.app.Activity;

public class SKUPlayerAcitvity extends Activity {
    public static Activity sInstance;
}
