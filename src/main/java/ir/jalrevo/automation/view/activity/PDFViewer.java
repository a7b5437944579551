/*
 * Reads a file path from the intent, leaves early when it is missing, and titles the toolbar with
 * the file's own name. It then hands the File to the PDFView library, which loads it and reports
 * failures through the error listener.
 */
package ir.jalrevo.automation.view.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.utility.Utilities;

import java.io.File;

/**
 * Shows the local PDF file whose path comes in the extra "path". Without a path the screen
 * closes; a file that cannot be opened is told with a message.
 */
public class PDFViewer extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        String path = getIntent().getStringExtra("path");
        // Both null and "" count as missing. The early return skips building a File and all view
        // setup.
        if (Utilities.isNullOrEmpty(path)) {
            finish();
            return;
        }
        // Existence is not checked here, so a bad path is left to the viewer's own loading.
        File file = new File(path);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarPdf);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // getName keeps only the last path segment, so "/sdcard/docs/report.pdf" gives
        // "report.pdf".
        toolbar.setTitle(file.getName());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setViewFonts();

        PDFView pdfView = (PDFView) findViewById(R.id.pdf_pdfViewer_view);
        pdfView.fromFile(file)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // Only a short toast is shown; the screen stays open with an empty viewer
                        // until the user goes back.
                        Toast.makeText(PDFViewer.this, "خطا در نمایش فایل", Toast.LENGTH_SHORT).show();
                    }
                })
                .load();
    }
}
