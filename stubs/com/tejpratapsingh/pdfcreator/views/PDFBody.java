/*
 * Stand-in for PDFCreatorAndroid (tejpratap46, served by JitPack only, not by any registry), under the names and the
 * shrunk member names food/PdfCreatorActivity calls. The body: the views laid out one under the other across the pages; a(view) addView.
 */
package com.tejpratapsingh.pdfcreator.views;

import com.tejpratapsingh.pdfcreator.views.basic.PDFView;

import java.util.ArrayList;
import java.util.List;

public class PDFBody {
    private final List<PDFView> children = new ArrayList<>();

    /** addView */
    public PDFBody a(PDFView child) {
        children.add(child);
        return this;
    }

    /** The views added, in order, for the page writer. */
    public List<PDFView> getChildViews() {
        return children;
    }
}
