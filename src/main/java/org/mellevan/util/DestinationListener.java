/*
 * Callback that is told which navigation destination has been chosen.
 */
package org.mellevan.util;

public interface DestinationListener {
    void onDestinationSelected(Destination destination);
}
