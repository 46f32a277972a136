/*
 * Stand-in for the XML-to-PDF library's FailureResponse (JitPack only, not served) under the shrunk name g.a:
 * a() is its error message.
 */
package com.gkemon.XMLtoPDF.g;

public class a {
    private final String errorMessage;

    public a(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** getErrorMessage */
    public String a() {
        return errorMessage;
    }
}
