/*
 * Holds three public settings with defaults, -1 for the two ints and a date pattern. toString
 * renders them as brace-wrapped key/value text.
 */
package com.moengage.core.cardconfig;

public class CardConfig {
    public int cardPlaceHolderImage = -1;

    public int inboxEmptyImage = -1;

    public String cardsDateFormat = "MMM dd, hh:mm a";

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\n\"cardPlaceHolderImage\": ").append(cardPlaceHolderImage);
        sb.append(",\n \"inboxEmptyImage\": ").append(inboxEmptyImage);
        sb.append(",\n \"cardsDateFormat\": \"").append(cardsDateFormat).append("\" ,\n");
        sb.append('}');
        return sb.toString();
    }

}
