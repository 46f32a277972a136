/*
 * Interface for refreshing or clearing cards for a given context.
 */
package com.moengage.core.cards;

import android.content.Context;

public interface CardHandler {
    void refreshCards(Context context);

    void clearCards(Context context);
}
