// Stand-in for the OneTrack analytics SDK's session keeper (outside code): one random session id per process.
package com.xiaomi.onetrack.util;

import java.util.UUID;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private final String sessionId = UUID.randomUUID().toString();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }
}
