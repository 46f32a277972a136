/*
 * Decides whether an event name passes, using allow-list or block-list mode.
 */
package com.moengage.core.events;

import java.util.Set;

class EventFilter {
    boolean isAllowed(boolean isWhiteListed, Set<String> whiteListedEvents, Set<String> blacklistedEvents, String eventName) {
        if (isWhiteListed) {
            // In allow-list mode a null set admits no event; in block-list mode a null set admits
            // every event.
            return whiteListedEvents != null && whiteListedEvents.contains(eventName);
        } else {
            return blacklistedEvents == null || !blacklistedEvents.contains(eventName);
        }
    }
}
