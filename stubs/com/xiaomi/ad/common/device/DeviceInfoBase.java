// Stand-in for the Xiaomi ad SDK's device-id base type (outside code): the one member its subclass overrides.
package com.xiaomi.ad.common.device;

import android.content.Context;

public abstract class DeviceInfoBase {
    public abstract String getDeviceId(Context context);
}
