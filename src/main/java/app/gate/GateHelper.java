/*
 * Gates an activity flow behind an agreement screen and remembers the answer in SharedPreferences.
 * launchGate consults isFlagSet. When the stored boolean is true it grants at once; otherwise it
 * keeps the callback on the shared instance and starts AgreementActivity with the layout id as an
 * extra. setFlag and resetFlag write booleans under their own decoded names, and dpToPx is a
 * sizing helper used by the dialog.
 */
package app.gate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralmevio.dialog.AgreementActivity;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.ref.WeakReference;

public class GateHelper {
    public static GateHelper instance;

    /**
     * Holds the application context rather than the activity, so the singleton does not keep the
     * caller's screen; each preference method does nothing once it is cleared.
     */
    public WeakReference<Context> contextRef;
    /**
     * Replaced by each launchGate call that has to show the agreement screen, and left set after
     * that screen starts.
     */
    public GateCallback callback;

    public GateHelper(Context context){
        this.contextRef = new WeakReference<Context>(context.getApplicationContext());
    }

    public static GateHelper getInstance(Context context){
        if(instance == null){
            instance = new GateHelper(context);
        }
        return instance;
    }


    /**
     * When the flag is already true, onGranted runs synchronously and the stored callback is left
     * unchanged.
     */
    public static void launchGate(Activity owner, int layout, GateCallback callback){
        if(!getInstance(owner).isFlagSet()){
            getInstance(owner).callback = callback;
            Intent intent = new Intent(owner, AgreementActivity.class);
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 144), layout);
            owner.startActivity(intent);
        } else {
            callback.onGranted();
        }
    }



    /**
     * Adds 0.5 before truncating so positive results round: 10 dp at density 2.625 gives 26.25 +
     * 0.5 = 26.75, which becomes 26.
     */
    public static int dpToPx(Context context, float dp){
        return (int)((dp*context.getResources().getDisplayMetrics().density)+0.5f);
    }
    public void resetFlag(){
        if(contextRef.get() != null){
            SharedPreferences preferences = contextRef.get().getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 169), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(HexDecryptUtils.decrypt(new byte[]{}, 162), false);
            // commit writes synchronously and blocks the calling thread until the preference file
            // is updated.
            editor.commit();
        }
    }



    /**
     * Returns false both when the key is absent and when the context has been cleared.
     */
    public boolean isFlagSet(){
        boolean isSet = false;
        if(contextRef.get() != null){
            SharedPreferences preferences = contextRef.get().getSharedPreferences(Base64DecryptUtils.decrypt(new byte[]{}, 114), Context.MODE_PRIVATE);
            isSet = preferences.getBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 49), false);
        }
        return isSet;
    }

    public void setFlag(){
        if(contextRef.get() != null){
            SharedPreferences preferences = contextRef.get().getSharedPreferences(Base64DecryptUtils.decrypt(new byte[]{}, 181), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 200), true);
            editor.commit();
        }
    }
}
