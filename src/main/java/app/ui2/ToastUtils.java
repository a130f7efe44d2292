package app.ui2;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * 展示提示消息
     *
     * @param context 上下文
     * @param message 消息内容
     */
    public static void show2(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
