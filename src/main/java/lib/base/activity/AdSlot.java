package lib.base.activity;

import android.app.Activity;

/**
 * 弹窗式页面的基类：隐私协议页从这里继承
 */
public class AdSlot extends Activity {
}
