package app.ad.view.base;

/** Told when a native ad view has closed. */
public interface CloseListener {

    void onClose();
}
