// Stand-in for the celb game shell's ad manager (the game's own ad layer; no ad network here): it records the
// placements asked for, shows the banner placement's implementation, and has no video ready.
package celb.work;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    static final AdManager INSTANCE = new AdManager();

    final Adpos defaultSku = new Adpos();
    public final List<String> shownPositions = new ArrayList<>();

    public static AdManager instance() {
        return INSTANCE;
    }

    public Adpos getDefaultSKU() {
        return defaultSku;
    }

    public void showPosAds(String posId, String from) {
        shownPositions.add(posId);
        if ("banner".equals(posId)) {
            defaultSku.getAdTypeImpl(ADType.Banner).visible = true;
        }
        Log.i("celb.AdManager", "showPosAds " + posId + " from " + from);
    }

    public boolean isVideoReady(String posId) {
        return false;
    }
}
