/*
 * Declares four lifecycle hooks an implementer receives: pause, stop, destroy and start.
 */
package org.mellevan.handler;

public interface LifecycleCallbacks {
    public void onPause();
    public void onStop();
    public void onDestroy();
    public void onStart();
}
