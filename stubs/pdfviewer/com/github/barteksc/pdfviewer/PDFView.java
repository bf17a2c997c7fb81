// Stand-in for Android PDF Viewer (com.github.barteksc.pdfviewer): shows one page of the PDF, rendered with android.graphics.pdf.PdfRenderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;

/** Shows a single page of a PDF file, scaled to the view's width. */
public class PDFView extends ImageView {
    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Load settings: defaultPage(int) page to show (0-based, kept within the document), onLoad(listener), load(); j/g flags are accepted. */
    public class Configurator {
        private final File file;
        private int page;
        private OnLoadCompleteListener onLoad;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            this.page = page;
            return this;
        }

        public Configurator j(boolean flag) {
            return this;
        }

        public Configurator g(boolean flag) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoad = listener;
            return this;
        }

        /** Renders the page now; the load listener gets the page count. On failure it is logged and the listener is not called. */
        public void load() {
            int pages;
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                pages = renderer.getPageCount();
                try (PdfRenderer.Page p = renderer.openPage(Math.max(0, Math.min(page, pages - 1)))) {
                    int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * p.getHeight() / p.getWidth()), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    setImageBitmap(bitmap);
                }
            } catch (Exception | LinkageError e) {
                Log.w("PDFView", "cannot show " + file, e);
                return;
            }
            if (onLoad != null) {
                onLoad.loadComplete(pages);
            }
        }
    }
}
