package ui.base.activity;

import android.app.Activity;

/**
 * 界面基类：应用自己的全屏页面（如退出确认页）从这里继承
 */
public class BaseActivity extends Activity {
}
