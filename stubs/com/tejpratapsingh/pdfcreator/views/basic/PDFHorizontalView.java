/*
 * Stand-in for PDFCreatorAndroid (tejpratap46, served by JitPack only, not by any registry), under the names and the
 * shrunk member names food/PdfCreatorActivity calls. A row of views: a_5(view) addView.
 */
package com.tejpratapsingh.pdfcreator.views.basic;

import android.content.Context;
import android.widget.LinearLayout;

public class PDFHorizontalView extends PDFView {
    public PDFHorizontalView(Context context) {
        super(new LinearLayout(context));
        ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
    }

    /** addView */
    public PDFHorizontalView a_5(PDFView child) {
        ((LinearLayout) view).addView(child.getView());
        return this;
    }
}
