// Stand-in for the MuPDF core (com.artifex.mupdfdemo): opens the PDF with android.graphics.pdf.PdfRenderer to check it and count its pages.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;

public class MuPDFCore {
    private final int pageCount;

    /** Throws if the file is missing or is not a readable PDF. */
    public MuPDFCore(Context context, String filename) throws Exception {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(filename), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            pageCount = renderer.getPageCount();
        } catch (LinkageError e) {
            // a runtime without the platform PDF renderer (e.g. a JVM test) cannot open it either
            throw new Exception("no PDF renderer available", e);
        }
    }

    public int countPages() {
        return pageCount;
    }
}
