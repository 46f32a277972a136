/*
 * Stand-in for PDFCreatorAndroid (tejpratap46, served by JitPack only, not by any registry), under the names and the
 * shrunk member names food/PdfCreatorActivity calls. A PDF view wraps one Android view.
 */
package com.tejpratapsingh.pdfcreator.views.basic;

import android.view.View;

public class PDFView {
    protected View view;

    public PDFView(View view) {
        this.view = view;
    }

    /** The wrapped Android view, for the page writer. */
    public View getView() {
        return view;
    }

    /** setLayout */
    public PDFView a_5(android.widget.LinearLayout.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
        return this;
    }
}
