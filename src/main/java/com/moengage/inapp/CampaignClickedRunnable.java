package com.moengage.inapp;

import com.moengage.inapp.data.CampaignEvent;

/**
 * A runnable that passes a clicked {@link CampaignEvent} to the
 * {@link com.moengage.inapp.listeners.InAppMessageListener}.
 */
class CampaignClickedRunnable implements Runnable {

    final CampaignEvent event;

    CampaignClickedRunnable(InAppController controller, CampaignEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        // Looks up the listener when the runnable runs, not when it is created.
        ListenerProvider.getInstance().getListener().onCampaignClicked(event);
    }
}
