// Stand-in for Android PDF Viewer (com.github.barteksc.pdfviewer): shows one page of the PDF, rendered with android.graphics.pdf.PdfRenderer.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
