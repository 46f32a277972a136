/*
 * Stand-in for PDFCreatorAndroid (tejpratap46, served by JitPack only, not by any registry), under the names and the
 * shrunk member names food/PdfCreatorActivity calls. A text line: a(text) setText, b() getView, a_5(params) setLayout.
 */
package com.tejpratapsingh.pdfcreator.views.basic;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

public class PDFTextView extends PDFView {
    /** Text sizes in points. */
    public enum PDF_TEXT_SIZE {
        SMALL(8), P(10), H3(14), HEADER(22);

        final int size;

        PDF_TEXT_SIZE(int size) {
            this.size = size;
        }
    }

    public PDFTextView(Context context, PDF_TEXT_SIZE textSize) {
        super(new TextView(context));
        TextView textView = b();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.size * (float) pdfpages.ViewPdf.SCALE);
        textView.setTextColor(Color.BLACK);
    }

    /** setText */
    public PDFTextView a(CharSequence text) {
        b().setText(text);
        return this;
    }

    /** getView */
    public TextView b() {
        return (TextView) view;
    }
}
