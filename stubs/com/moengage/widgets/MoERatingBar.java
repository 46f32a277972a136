/*
 * Stand-in for MoEngage's rating widget (com.moengage:moe-android-sdk, not served by any registry): an Android
 * RatingBar, whose getRating() the in-app ActionManager reads.
 */
package com.moengage.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class MoERatingBar extends RatingBar {
    public MoERatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
