/*
 * Stand-in for PDFCreatorAndroid (tejpratap46, served by JitPack only, not by any registry), under the names and the
 * shrunk member names food/PdfCreatorActivity calls. An image: a(scaleType) setImageScale, b(res) setImageResource.
 */
package com.tejpratapsingh.pdfcreator.views.basic;

import android.content.Context;
import android.widget.ImageView;

public class PDFImageView extends PDFView {
    public PDFImageView(Context context) {
        super(new ImageView(context));
    }

    /** setImageScale */
    public PDFImageView a(ImageView.ScaleType scaleType) {
        ((ImageView) view).setScaleType(scaleType);
        return this;
    }

    /** setImageResource */
    public PDFImageView b(int resId) {
        ((ImageView) view).setImageResource(resId);
        return this;
    }
}
