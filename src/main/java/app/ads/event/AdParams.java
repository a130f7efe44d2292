/*
 * Turns an AdEvent2 into a JSON payload. buildParams writes the event's seven fields, plus one
 * fixed entry, into the caller's string map under keys produced by the decrypt helpers. toJson
 * then copies every map entry into a new JSONObject. The caller's map is changed in place and
 * keeps these entries after the call.
 */
package app.ads.event;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * JSON传送数据类.
 */
public class AdParams {

    /**
     * 将参数转换为JSONObject.
     * @param params Map需要处理的参数
     * @return 处理过的参数
     */
    public static JSONObject toJson(Map<String, String> params) {
        JSONObject dataJson = new JSONObject();
        // Any exception while copying ends the loop and is swallowed, so the object comes back
        // holding only the entries put before the failure.
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                dataJson.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataJson;
    }

    /**
     * 构建广告事件参数.
     * @param event 广告关键事件
     * @param data 当前的数据
     * @return 返回JSONObject
     */
    public static JSONObject buildParams(AdEvent2 event, Map<String, String> data) {
        // Numbers are stored as decimal strings, e.g. a timestamp of 1500 becomes "1500". An entry
        // already in the map under the same key is overwritten.
        String stime = event.getTimestamp() + "";
        data.put(Base64DecryptUtils.decrypt(new byte[] {}, 150), stime);

        String posId = event.getPosId();
        data.put(Base64DecryptUtils.decrypt(new byte[] {}, 203), posId);

        // The three enum-typed fields are turned into strings through their a() call before being
        // stored.
        String network = event.getNetwork().a();
        data.put(HexDecryptUtils.decrypt(new byte[] {}, 102), network);

        String platform = event.getPlatform().a();
        data.put(Base64DecryptUtils.decrypt(new byte[] {}, 221), platform);

        String action = event.getAction().a();
        data.put(HexDecryptUtils.decrypt(new byte[] {}, 39), action);

        String sceneType = event.getScene();
        data.put(Base64DecryptUtils.decrypt(new byte[] {}, 250), sceneType);

        String duration = event.getDuration() + "";
        data.put(HexDecryptUtils.decrypt(new byte[] {}, 248), duration);

        // This entry's value comes from a decrypt call, not from the event, so it is the same for
        // every event.
        data.put(HexDecryptUtils.decrypt(new byte[] {}, 224), Base64DecryptUtils.decrypt(new byte[] {}, 175));

        return toJson(data);
    }
}
