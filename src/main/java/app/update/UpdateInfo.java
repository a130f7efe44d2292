/*
 * Singleton filled by init. updated records whether VersionChecker saw a version change, and on a
 * change the new version is saved so the next launch compares against it. versionCode caches the
 * current code.
 */
package app.update;

import android.app.Application;

import app.service.version.VersionChecker;

/**
 * 更新信息：启动时比较本次与上次运行的版本，记下应用是否已更新
 */
public final class UpdateInfo {

    public static final UpdateInfo INSTANCE = new UpdateInfo();

    public boolean updated;
    public long versionCode;

    public static UpdateInfo getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        updated = VersionChecker.isVersionChanged(app);
        if (updated) {
            VersionChecker.saveVersion(app);
        }
        versionCode = VersionChecker.getVersionCode(app);
    }

    public boolean isUpdated() {
        return updated;
    }
}
