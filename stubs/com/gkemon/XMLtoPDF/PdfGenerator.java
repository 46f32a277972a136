/*
 * Stand-in for the XML-to-PDF library's PdfGenerator (Gkemon's Android-XML-to-PDF-Generator, served by JitPack only,
 * not by any registry), under the shrunk names view/PdfGenerator calls: a() gets the builder; its a(...)/b(...) set
 * the context, the page views, the page size, the file name, the folder name and whether to open the file, and
 * a(listener) builds it. The pages are written as a real PDF file (pdfpages.ViewPdf) into <folder>/<file name>.pdf
 * under the app's external files directory, then shown through the app's FileProvider (authority
 * <package>.xmlToPdf.provider, as the library asks of apps) when opening is asked for.
 */
package com.gkemon.XMLtoPDF;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pdfpages.ViewPdf;

public class PdfGenerator {
    /** Page sizes in PDF points. */
    public enum PageSize {
        A4(595, 842);

        final int width;
        final int height;

        PageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** getBuilder */
    public static b a() {
        return new b();
    }

    /** The builder: each step returns it. */
    public static class b {
        private Context context;
        private List<View> views = new ArrayList<>();
        private PageSize pageSize = PageSize.A4;
        private String fileName = "";
        private String folderName = "";
        private boolean openAfter;

        /** setContext */
        public b a(Context context) {
            this.context = context;
            return this;
        }

        /** fromViewSource().fromView(views) */
        public b a(List<View> views) {
            this.views = views;
            return this;
        }

        /** setPageSize */
        public b a(PageSize pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        /** setFileName */
        public b a(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /** setFolderName */
        public b b(String folderName) {
            this.folderName = folderName;
            return this;
        }

        /** openPDFafterGeneration */
        public b a(boolean openAfter) {
            this.openAfter = openAfter;
            return this;
        }

        /** build: writes one page per view and reports to the listener. */
        public void a(f_2 listener) {
            File file = new File(new File(context.getExternalFilesDir(null), folderName), fileName + ".pdf");
            try {
                List<Bitmap> pages = new ArrayList<>();
                for (View view : views) pages.add(ViewPdf.render(view, pageSize.width, pageSize.height));
                ViewPdf.write(pages, pageSize.width, pageSize.height, file);
            } catch (Exception e) {
                listener.a(new com.gkemon.XMLtoPDF.g.a(e.getMessage() == null ? e.toString() : e.getMessage()));
                return;
            }
            listener.a("PDF written: " + file.getAbsolutePath());
            listener.a(new com.gkemon.XMLtoPDF.g.b(file));
            if (openAfter) open(file);
        }

        private void open(File file) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".xmlToPdf.provider", file);
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(Intent.createChooser(view, fileName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                // no PDF viewer on the device: the file stays where it was written
            }
        }
    }
}
