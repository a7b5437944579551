// Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer, not served): shows a PDF's pages through PdfiumCore.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

/**
 * A vertical scrolling column of the document's pages, each rendered by PdfiumCore at one pixel
 * per point and scaled to the view's width, on a grey background. Usage:
 * {@code pdfView.fromFile(file).onError(listener).load()}; load() opens and renders the document
 * at once, on the calling thread.
 */
public class PDFView extends FrameLayout {

    private static final String TAG = "PDFView";

    private final LinearLayout pages;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setBackgroundColor(Color.LTGRAY);
        scroll.addView(pages, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Only an error listener can be set here, while the library's Configurator also takes page
     * selection, swipe, zoom and other listener options.
     */
    public class Configurator {
        private final File file;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        /** Replaces what the view shows with the document's pages. */
        public void load() {
            pages.removeAllViews();
            try {
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfiumCore core = new PdfiumCore(getContext());
                PdfDocument document;
                try {
                    document = core.newDocument(fd);
                } catch (IOException e) {
                    fd.close();
                    throw e;
                }
                int count = core.getPageCount(document);
                // Every page is rendered up front into a full-size bitmap and kept for as long as
                // the view shows it. The library instead renders visible parts in the background
                // as the user scrolls and zooms.
                core.openPage(document, 0, count - 1);
                int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                for (int i = 0; i < count; i++) {
                    int width = Math.max(1, core.getPageWidthPoint(document, i));
                    int height = Math.max(1, core.getPageHeightPoint(document, i));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    core.renderPageBitmap(document, bitmap, i, 0, 0, width, height);
                    ImageView page = new ImageView(getContext());
                    page.setAdjustViewBounds(true);
                    page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    page.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(gap, gap, gap, gap);
                    pages.addView(page, params);
                }
                core.closeDocument(document);
            } catch (IOException e) {
                if (onErrorListener != null)
                    onErrorListener.onError(e);
                else
                    Log.e(TAG, "load: cannot open the document", e);
            }
        }
    }
}
