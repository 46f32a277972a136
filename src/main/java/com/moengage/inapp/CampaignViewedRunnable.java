package com.moengage.inapp;

import com.moengage.inapp.data.CampaignEvent;

/**
 * A runnable that passes a viewed {@link CampaignEvent} to the
 * {@link com.moengage.inapp.listeners.InAppMessageListener}.
 */
class CampaignViewedRunnable implements Runnable {

    final CampaignEvent event;

    /**
     * The controller argument is not kept; only the event is stored.
     */
    CampaignViewedRunnable(InAppController controller, CampaignEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        // Looks up the listener at run time, not at construction time.
        ListenerProvider.getInstance().getListener().onCampaignViewed(event);
    }
}
