/*
 * Stand-in for PDFCreatorAndroid (tejpratap46, served by JitPack only, not by any registry), under the names and the
 * shrunk member names food/PdfCreatorActivity calls. Its PDFUtil.PDFUtilListener under the shrunk
 * name h.e.a.b.b.b_2: a(File) pdfGenerationSuccess, a(Exception) pdfGenerationFailure.
 */
package h.e.a.b.b;

import java.io.File;

public interface b_2 {
    /** pdfGenerationSuccess */
    void a(File savedPDFFile);

    /** pdfGenerationFailure */
    void a(Exception exception);
}
