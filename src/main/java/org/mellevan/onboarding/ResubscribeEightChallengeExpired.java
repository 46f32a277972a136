/*
 * Defines a paywall screen that passes false, false, true to PaywallFragment and memoizes view
 * lookups by id. findCachedView fills a lazily created map from the fragment's root view.
 * onDestroyView empties the map after the parent's teardown, so views from a destroyed layout
 * aren't handed out later.
 */
package org.mellevan.onboarding;

import android.view.View;

import java.util.HashMap;

/**
 * Paywall variant; the constructor flags configure PaywallFragment.
 */
public final class ResubscribeEightChallengeExpired extends PaywallFragment {
    private HashMap viewCache24;

    public ResubscribeEightChallengeExpired() {
        super(false, false, true);
    }

    // Caches looked-up views by id until the view is destroyed.
    public View findCachedView(int id) {
        if (this.viewCache24 == null) {
            this.viewCache24 = new HashMap();
        }

        View cachedView = (View)this.viewCache24.get(id);
        if (cachedView == null) {
            View root = this.getView();
            // If there is no root view yet, or it is already gone, this returns null and caches
            // nothing.
            if (root == null) {
                return null;
            }

            View found = root.findViewById(id);
            this.viewCache24.put(id, found);
            cachedView = found;
        }

        return cachedView;
    }

    public void clearViewCache() {
        if (this.viewCache24 != null) {
            this.viewCache24.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
