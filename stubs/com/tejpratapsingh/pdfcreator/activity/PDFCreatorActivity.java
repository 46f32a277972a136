/*
 * Stand-in for PDFCreatorAndroid's PDFCreatorActivity (tejpratap46, served by JitPack only, not by any registry),
 * under the shrunk member names food/PdfCreatorActivity calls and overrides: a(fileName, listener) createPDF,
 * a() getBodyViews, a(page) getHeaderView, a(file) onNextClicked. createPDF lays the body views out one under the
 * other on A4 pages, each page starting with its header, writes them as a real PDF file (pdfpages.ViewPdf) to
 * <files dir>/<fileName>.pdf, then shows the pages with a Next button that hands the file to onNextClicked.
 */
package com.tejpratapsingh.pdfcreator.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.tejpratapsingh.pdfcreator.views.PDFBody;
import com.tejpratapsingh.pdfcreator.views.PDFHeaderView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import h.e.a.b.b.b_2;
import pdfpages.ViewPdf;

public abstract class PDFCreatorActivity extends AppCompatActivity {
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 24;

    /** getBodyViews */
    protected abstract PDFBody a();

    /** getHeaderView */
    protected abstract PDFHeaderView a(int forPage);

    /** onNextClicked */
    protected abstract void a(File savedPDFFile);

    /** createPDF */
    protected void a(String fileName, b_2 listener) {
        File file = new File(getFilesDir(), fileName + ".pdf");
        List<Bitmap> images = new ArrayList<>();
        try {
            for (LinearLayout page : pages()) images.add(ViewPdf.render(page, PAGE_WIDTH, PAGE_HEIGHT));
            ViewPdf.write(images, PAGE_WIDTH, PAGE_HEIGHT, file);
        } catch (Exception e) {
            listener.a(e);
            return;
        }
        listener.a(file);
        show(images, file);
    }

    /** The body views in order, a new page (with its header) when the next view does not fit. */
    private List<LinearLayout> pages() {
        int scale = ViewPdf.SCALE;
        int width = (PAGE_WIDTH - 2 * MARGIN) * scale;
        int height = (PAGE_HEIGHT - 2 * MARGIN) * scale;
        List<LinearLayout> pages = new ArrayList<>();
        LinearLayout page = null;
        int used = 0;
        for (PDFView child : a().getChildViews()) {
            View view = child.getView();
            int childHeight = measure(view, width);
            if (page == null || (used + childHeight > height && page.getChildCount() > 1)) {
                page = new LinearLayout(this);
                page.setOrientation(LinearLayout.VERTICAL);
                page.setPadding(MARGIN * scale, MARGIN * scale, MARGIN * scale, MARGIN * scale);
                View header = a(pages.size()).getView();
                page.addView(header);
                used = measure(header, width);
                pages.add(page);
            }
            page.addView(view);
            used += childHeight;
        }
        return pages;
    }

    private static int measure(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        return view.getMeasuredHeight();
    }

    /** The pages written, and the Next button. */
    private void show(List<Bitmap> images, File file) {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        for (Bitmap image : images) {
            ImageView pageView = new ImageView(this);
            pageView.setAdjustViewBounds(true);
            pageView.setImageBitmap(image);
            column.addView(pageView);
        }
        Button next = new Button(this);
        next.setText("Next");
        next.setOnClickListener(v -> a(file));
        column.addView(next);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
    }
}
