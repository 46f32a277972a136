/*
 * Defines the subscribe paywall, which passes false for all three PaywallFragment flags and sends
 * the user to the Preload destination after a purchase. It memoizes view lookups by id in a lazily
 * created map. onDestroyView clears the map once the parent has torn down, so a recreated view
 * starts with fresh lookups.
 */
package org.mellevan.onboarding;

import android.view.View;

import java.util.HashMap;

import org.mellevan.util.Destination;

public final class SubscribeFragment extends PaywallFragment {
    private HashMap viewCache27;

    public SubscribeFragment() {
        super(false, false, false);
    }

    @Override
    protected void navigateAfterPurchase() {
        this.onDestinationSelected(Destination.Preload);
    }

    // Caches looked-up views by id until the view is destroyed.
    public View findCachedView(int id) {
        if (this.viewCache27 == null) {
            this.viewCache27 = new HashMap();
        }

        View cachedView = (View)this.viewCache27.get(id);
        // An id with no matching view is stored as null, so it is looked up again on each later
        // call.
        if (cachedView == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            View found = root.findViewById(id);
            this.viewCache27.put(id, found);
            cachedView = found;
        }

        return cachedView;
    }

    public void clearViewCache() {
        if (this.viewCache27 != null) {
            this.viewCache27.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
