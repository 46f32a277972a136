/*
 * Stand-in for the XML-to-PDF library's PdfGeneratorListener (JitPack only, not served) under the shrunk name
 * f_2 view/PdfGenerator extends: a(FailureResponse) onFailure, a(String) showLog, a(SuccessResponse) onSuccess.
 */
package com.gkemon.XMLtoPDF;

public abstract class f_2 {
    /** onFailure */
    public void a(com.gkemon.XMLtoPDF.g.a failureResponse) {
    }

    /** showLog */
    public void a(String log) {
    }

    /** onSuccess */
    public void a(com.gkemon.XMLtoPDF.g.b response) {
    }
}
