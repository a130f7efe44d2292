// Stand-in for the OneTrack analytics SDK's first vendor OAID helper (outside code). The phone maker's identifier
// service is part of the device and is not here: `service` names the one to bind (none on this host, so the answer
// is ""). When set, it binds through device.info2.BlockingServiceConnection and asks the IMultiIdService proxy.
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.onetrack.util.oaid.aidl.IMultiIdService;

import device.info2.BlockingServiceConnection;

public class PrimaryOaidHelper {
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
                IMultiIdService idService = IMultiIdService.MultiIdServiceStub.asInterface(connection.takeBinder());
                String oaid = idService.isSupported() ? idService.getOaidForPackage(context.getPackageName()) : null;
                return oaid == null ? "" : oaid;
            } finally {
                context.unbindService(connection);
            }
        } catch (Exception e) {
            return "";
        }
    }
}
