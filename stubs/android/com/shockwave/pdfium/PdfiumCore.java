// Stand-in for com.shockwave.pdfium.PdfiumCore (pdfium-android 1.9.0 is native, Android-only): page count and
// page sizes read from the PDF; pages render as blank white.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Not a renderer: newDocument reads the page tree of the PDF (PdfPageReader) for the number of
 * pages and each page's size; renderPageBitmap paints the page's area of the bitmap white. As
 * with pdfium, a page's size and rendering need the page opened first (openPage), and
 * closeDocument closes the file descriptor.
 */
public class PdfiumCore {

    public PdfiumCore(Context ctx) {
    }

    /** Reads the whole file; throws IOException when it is not a PDF. */
    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        // The stream is not closed: the descriptor stays open until closeDocument, as with pdfium.
        InputStream in = new FileInputStream(fd.getFileDescriptor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        return new PdfDocument(PdfPageReader.readPageSizes(bytes.toByteArray()), fd);
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pageSizes.size();
    }

    /** Opens pages fromIndex..toIndex (inclusive); returns one handle per page in that range. */
    public long[] openPage(PdfDocument doc, int fromIndex, int toIndex) {
        long[] handles = new long[Math.max(0, toIndex - fromIndex + 1)];
        for (int i = fromIndex; i <= toIndex; i++) {
            if (i >= 0 && i < doc.pageSizes.size())
                doc.openPages.add(i);
            handles[i - fromIndex] = i + 1;
        }
        return handles;
    }

    /** The page width in points (0 when the page is not open). */
    public int getPageWidthPoint(PdfDocument doc, int index) {
        return doc.openPages.contains(index) ? (int) doc.pageSizes.get(index)[0] : 0;
    }

    /** The page height in points (0 when the page is not open). */
    public int getPageHeightPoint(PdfDocument doc, int index) {
        return doc.openPages.contains(index) ? (int) doc.pageSizes.get(index)[1] : 0;
    }

    /** Paints the page's area (startX, startY, drawSizeX x drawSizeY) of bitmap white, if the page is open. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        if (!doc.openPages.contains(pageIndex))
            return;
        if (startX <= 0 && startY <= 0 && startX + drawSizeX >= bitmap.getWidth() && startY + drawSizeY >= bitmap.getHeight()) {
            bitmap.eraseColor(Color.WHITE);
            return;
        }
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(bitmap).drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, white);
    }

    public void closeDocument(PdfDocument doc) {
        doc.openPages.clear();
        if (doc.parcelFileDescriptor != null) {
            try {
                doc.parcelFileDescriptor.close();
            } catch (IOException ignored) {
                // Already closed.
            }
            doc.parcelFileDescriptor = null;
        }
    }
}
