/*
 * Not a library: the page writer the two PDF library stand-ins (com.gkemon.XMLtoPDF, com.tejpratapsingh.pdfcreator)
 * share. It lays each view out at the page size, draws it into a bitmap and writes the bitmaps as the pages of a PDF
 * file (one RGB image per page, Flate-compressed). android.graphics.pdf.PdfDocument would do the same on a device,
 * but its native half is not there under Robolectric, so the file is written here.
 */
package pdfpages;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

public final class ViewPdf {
    /** Pixels per PDF point of the page images. */
    public static final int SCALE = 2;

    private ViewPdf() {}

    /** Lays the view out at width x height points and draws it, white where it draws nothing. */
    public static Bitmap render(View view, int width, int height) {
        int w = width * SCALE, h = height * SCALE;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes one page of width x height points per bitmap. */
    public static void write(List<Bitmap> pages, int width, int height, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        List<Integer> offsets = new ArrayList<>();
        try (OutputStream out = new FileOutputStream(file)) {
            Counter pdf = new Counter(out);
            pdf.text("%PDF-1.4\n");
            int n = pages.size();
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < n; i++) kids.append(3 + 3 * i).append(" 0 R ");
            object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
            object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
            for (int i = 0; i < n; i++) {
                Bitmap page = pages.get(i);
                int image = 4 + 3 * i, content = 5 + 3 * i;
                object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "]"
                        + " /Resources << /XObject << /Im " + image + " 0 R >> >> /Contents " + content + " 0 R >>");
                byte[] pixels = rgb(page);
                stream(pdf, offsets, "/Type /XObject /Subtype /Image /Width " + page.getWidth() + " /Height "
                        + page.getHeight() + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode", pixels);
                stream(pdf, offsets, "", ("q " + width + " 0 0 " + height + " 0 0 cm /Im Do Q\n")
                        .getBytes(StandardCharsets.US_ASCII));
            }
            long xref = pdf.count;
            StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
            for (int offset : offsets) table.append(String.format("%010d 00000 n \n", offset));
            table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            pdf.text(table.toString());
        }
    }

    /** The bitmap's pixels as Flate-compressed RGB rows, alpha laid over white. */
    private static byte[] rgb(Bitmap bitmap) throws IOException {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] row = new int[w];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
            byte[] line = new byte[w * 3];
            for (int y = 0; y < h; y++) {
                bitmap.getPixels(row, 0, w, 0, y, w, 1);
                for (int x = 0; x < w; x++) {
                    int p = row[x], a = p >>> 24;
                    line[3 * x] = (byte) (((p >> 16 & 0xff) * a + 255 * (255 - a)) / 255);
                    line[3 * x + 1] = (byte) (((p >> 8 & 0xff) * a + 255 * (255 - a)) / 255);
                    line[3 * x + 2] = (byte) (((p & 0xff) * a + 255 * (255 - a)) / 255);
                }
                out.write(line);
            }
        }
        return bytes.toByteArray();
    }

    private static void object(Counter pdf, List<Integer> offsets, String body) throws IOException {
        offsets.add((int) pdf.count);
        pdf.text(offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void stream(Counter pdf, List<Integer> offsets, String dictionary, byte[] data) throws IOException {
        offsets.add((int) pdf.count);
        pdf.text(offsets.size() + " 0 obj\n<< " + dictionary + " /Length " + data.length + " >>\nstream\n");
        pdf.bytes(data);
        pdf.text("\nendstream\nendobj\n");
    }

    /** Counts what it writes, for the cross-reference table. */
    private static final class Counter {
        final OutputStream out;
        long count;

        Counter(OutputStream out) {
            this.out = out;
        }

        void text(String s) throws IOException {
            bytes(s.getBytes(StandardCharsets.US_ASCII));
        }

        void bytes(byte[] b) throws IOException {
            out.write(b);
            count += b.length;
        }
    }
}
