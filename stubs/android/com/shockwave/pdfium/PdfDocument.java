// Stand-in for com.shockwave.pdfium.PdfDocument (pdfium-android; its native renderer cannot run here): an open PDF's pages.
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Opaque to callers: the page sizes read from the file and the pages opened so far. */
public class PdfDocument {
    /** Width and height in PDF points, one entry per page in page order. */
    final List<float[]> pageSizes;
    final Set<Integer> openPages = new HashSet<>();
    ParcelFileDescriptor parcelFileDescriptor;

    PdfDocument(List<float[]> pageSizes, ParcelFileDescriptor parcelFileDescriptor) {
        this.pageSizes = pageSizes;
        this.parcelFileDescriptor = parcelFileDescriptor;
    }
}
