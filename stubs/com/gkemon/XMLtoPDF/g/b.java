/*
 * Stand-in for the XML-to-PDF library's SuccessResponse (JitPack only, not served) under the shrunk name g.b: the
 * file written.
 */
package com.gkemon.XMLtoPDF.g;

import java.io.File;

public class b {
    final File file;

    public b(File file) {
        this.file = file;
    }
}
