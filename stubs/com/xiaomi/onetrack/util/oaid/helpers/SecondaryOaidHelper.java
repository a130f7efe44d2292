// Stand-in for the OneTrack analytics SDK's second vendor OAID helper (outside code). The phone maker's OAID
// service is part of the device and is not here: `service` names the one to bind (none on this host, so the
// answer is ""). When set, it binds through device.info2.BlockingServiceConnection and asks the IOaidService proxy.
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.onetrack.util.oaid.aidl.IOaidService;

import device.info2.BlockingServiceConnection;

public class SecondaryOaidHelper {
    public static volatile Intent service;

    public String getOaid(Context context) {
        Intent intent = service;
        if (intent == null) {
            return "";
        }
        BlockingServiceConnection connection = new BlockingServiceConnection();
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return "";
            }
            try {
                String oaid = new IOaidService.OaidServiceProxy(connection.takeBinder()).getOaid();
                return oaid == null ? "" : oaid;
            } finally {
                context.unbindService(connection);
            }
        } catch (Exception e) {
            return "";
        }
    }
}
