/*
 * Holds one ad slot's bound AdInfo record and the Listener that hears about it, and relays
 * lifecycle callbacks to that listener. attach runs once per slot, guarded by started, binding the
 * record and then reporting the outcome; attachIfEmpty can bind later without a result callback.
 * detach, reached through release or reset, removes the slot from the shared AdSessionManager,
 * marks the record unbound and drops both record and listener, so later notifications do nothing.
 */
package ad.manager;

import com.zvhizz.AdSource;

public class AdSlot {

    public String unitId = "";
    public AdInfo record = null;
    public Listener listener = null;
    /**
     * Defaults to -1; nothing in this class assigns it.
     */
    public int position = -1;
    /**
     * Set by the first attach and never cleared here, so detach does not make attach run again.
     */
    public boolean started = false;

    public interface Listener {

        void onLoaded();

        void onResult(boolean bSuccess);

        void onShow();

        void onEvent(TrackingEvent event);

        void onClose();

        void onReward();

        void onDismiss();

        void onStatus(TrackingEvent event);
    }

    public String getUnitId() {
        return AdSource.effectiveUnitId(this.unitId);
    }

    public void release() {
        if (this.listener != null) {
            // onClose has to be sent before reset, because detach clears the listener.
            this.listener.onClose();
        }
        reset();
    }

    public void reset() {
        detach();
    }

    public void detach() {
        AdSessionManager.getSharedInstance().removeSlot(this);
        if (this.record != null) {
            this.record.setBindState(0);
        }
        this.record = null;
        this.listener = null;
    }

    public void attach(AdInfo info) {
        if (!this.started) {
            this.started = true;
            if (!(info == null || this.record != null || info == null)) {
                bindRecord(info);
                if (this.listener != null) {
                    this.listener.onLoaded();
                }
            }
            if (this.listener != null) {
                // Reports false when nothing got bound, so the listener hears the outcome even
                // when info was null.
                this.listener.onResult(this.record != null);
            }
        }
    }

    public AdInfo getRecord() {
        return this.record;
    }

    public void bindRecord(AdInfo info) {
        // Binds only into an empty slot, and info must be non-null here, since a null info would
        // be stored and then dereferenced by setUnitId.
        if (this.record == null) {
            this.record = info;
            this.record.setUnitId(getUnitId());
            this.record.setRawUnitId(this.unitId);
            this.record.setBindState(1);
        }
    }

    public void dispatchStatus(TrackingEvent info) {
        if (this.listener != null) {
            this.listener.onStatus(info);
        }
    }

    public void dispatchEvent(TrackingEvent info) {
        if (this.listener != null) {
            this.listener.onEvent(info);
        }
    }

    public void notifyReward() {
        if (this.listener != null) {
            this.listener.onReward();
        }
    }

    public void notifyDismiss() {
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }

    public void attachIfEmpty(AdInfo info) {
        if (this.record == null && info != null) {
            bindRecord(info);
            if (this.listener != null) {
                this.listener.onLoaded();
            }
        }
    }

    public void notifyShow() {
        if (this.listener != null) {
            this.listener.onShow();
        }
    }

    public int getPosition() {
        return this.position;
    }
}
