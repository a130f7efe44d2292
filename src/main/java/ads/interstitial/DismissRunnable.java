/*
 * Runs on the UI thread when a template ad is dismissed: reports the ad's report key, then tells
 * its AdInfo it closed.
 */
package ads.interstitial;

import ad.manager.AdManager2;

        public class DismissRunnable implements Runnable {

    public final TemplateInteractionListener listener;

    public DismissRunnable(TemplateInteractionListener l) {
        listener = l;
    }

        @Override
        public void run() {
            AdManager2.getManager().report(listener.info.getReportKey());
            listener.info.onClosed();
        }
    }
