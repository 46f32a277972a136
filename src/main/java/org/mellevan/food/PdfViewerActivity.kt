package org.mellevan.food

import androidx.appcompat.app.AppCompatActivity

/**
 * The screen PdfCreatorActivity hands the finished grocery PDF to, as a file Uri in the "pdfFileUri" extra.
 */
class PdfViewerActivity : AppCompatActivity()
