/*
 * Builds a new DeviceInfoReportTask per request, choosing one of two fixed strings by SdkState's
 * verbose flag.
 */
package ads.loader.queue;

import app.device.SdkState;

public class AdStatsReporter {

    public static DeviceInfoReportTask createRequest() {

        if (SdkState.isVerbose()) {
            return new DeviceInfoReportTask(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 140));
        }

        return new DeviceInfoReportTask(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 214));
    }
}
