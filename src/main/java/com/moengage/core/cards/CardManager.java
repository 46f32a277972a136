/*
 * Wraps an optional CardHandler implementation that is found by class name through reflection. The
 * lookup happens once, inside the singleton constructor. If the class is missing or cannot be
 * instantiated, handler stays null and both public methods silently do nothing.
 */
package com.moengage.core.cards;

import android.content.Context;

import com.moengage.core.o;

public class CardManager {
    private static volatile CardManager instance;
    private CardHandler handler;

    private CardManager() {
        try {
            Class tempClass = Class.forName("com.moengage.cards.CardHandlerImpl");
            // newInstance needs an accessible no-arg constructor; failure here is caught and
            // logged as the module being absent.
            handler = (CardHandler) tempClass.newInstance();
        } catch (Exception e) {
            o.b("CardManager loadHandler() : Card module not found.");
        }
    }

    public static CardManager getInstance() {
        if (instance == null) {
            synchronized (CardManager.class) {
                if (instance == null) {
                    instance = new CardManager();
                }
            }
        }
        return instance;
    }

    public void clearCards(Context context) {
        if (handler != null)
            handler.clearCards(context);
    }

    public void refreshCards(Context context) {
        if (handler != null)
            handler.refreshCards(context);
    }
}
