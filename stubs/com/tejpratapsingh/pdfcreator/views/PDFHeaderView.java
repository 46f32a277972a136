/*
 * Stand-in for PDFCreatorAndroid (tejpratap46, served by JitPack only, not by any registry), under the names and the
 * shrunk member names food/PdfCreatorActivity calls. The header drawn at the top of each page: a_6(view) addView.
 */
package com.tejpratapsingh.pdfcreator.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.tejpratapsingh.pdfcreator.views.basic.PDFView;

public class PDFHeaderView extends PDFView {
    public PDFHeaderView(Context context) {
        super(new LinearLayout(context));
        ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
    }

    /** addView */
    public PDFHeaderView a_6(PDFView child) {
        ((LinearLayout) view).addView(child.getView());
        return this;
    }
}
