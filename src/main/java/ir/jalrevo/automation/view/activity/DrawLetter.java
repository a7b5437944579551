/*
 * onCreate wires a toolbar whose save item calls save, decodes the background once, and hands it
 * to a DrawingView that fills the container frame. The view holds all of the drawing state.
 * Touches append segments to a single Path and request a redraw, and onDraw repaints the page, the
 * image and the path from scratch each time. save renders that same onDraw output into an
 * offscreen bitmap the size of the view, so the file matches the screen. Nothing clears or undoes
 * strokes, so the path only grows while the activity lives.
 */
package ir.jalrevo.automation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.utility.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A letter body drawn by hand: a white page, with the image of the extra "backgroundPath" (if
 * any) fitted into it, and the strokes of the finger on top. Saving writes what the page shows as
 * a JPEG (Compose sends the drawn body as ".jpg") into the app's files and finishes with
 * RESULT_OK and the file's path in the extra "drawPath" (Compose.drawActivityResult reads it;
 * the caller uses request code Compose.DRAW_ACTIVITY_REQUEST). Going back leaves the default
 * RESULT_CANCELED.
 */
public class DrawLetter extends CustomActivity {
    /**
     * Item id of the only menu item added. onMenuItemClick compares against it, and any other id
     * returns false so the click is passed on.
     */
    private static final int MENU_SAVE = 1;
    private DrawingView drawingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_letter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarDraw);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        toolbar.setTitle("نامه دست نویس");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The item is added in code with group and order 0. SHOW_AS_ACTION_ALWAYS keeps the save
        // icon on the bar instead of in the overflow.
        toolbar.getMenu().add(0, MENU_SAVE, 0, "ذخیره")
                .setIcon(R.drawable.ic_action_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == MENU_SAVE) {
                    save();
                    return true;
                }
                return false;
            }
        });
        setViewFonts();

        // The background is decoded before the view exists because DrawingView keeps it in a final
        // field, and a null bitmap just gives a blank page. MATCH_PARENT makes the view, and so
        // the saved image, the size of the container.
        drawingView = new DrawingView(this, loadBackground(getIntent().getStringExtra("backgroundPath")));
        ((FrameLayout) findViewById(R.id.lay_draw_container)).addView(drawingView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The background image, decoded at most 2048 pixels on its longer side; null without a path or
     * when the file cannot be decoded.
     */
    private static Bitmap loadBackground(String path) {
        // A missing extra, an empty string or a path to no file returns null without calling the
        // decoder.
        if (Utilities.isNullOrEmpty(path) || !new File(path).exists())
            return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For a 5000 by 3000 image, 5000/1 and
        // 5000/2 are over 2048 but 5000/4=1250 is not, so inSampleSize ends at 4 and the bitmap is
        // about 1250 by 750. With integer division a 4097 side stops at size 2, since 4097/2=2048.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 2048)
            options.inSampleSize *= 2;
        return BitmapFactory.decodeFile(path, options);
    }

    private void save() {
        // Math.max keeps a view that is not yet laid out from passing a zero size, which
        // createBitmap rejects. Such a save gives a 1 by 1 image.
        int width = Math.max(1, drawingView.getWidth());
        int height = Math.max(1, drawingView.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // draw runs onDraw on the offscreen canvas, so the white fill, the image and the strokes
        // are all reproduced before JPEG drops the alpha channel.
        drawingView.draw(new Canvas(bitmap));
        // The millisecond timestamp gives each save a new name in the app's private files
        // directory, so earlier drawings are kept.
        File file = new File(getFilesDir(), "draw_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // On an IOException the activity stays open with no result set, so the user can try
            // again. The finally block still runs and closes any opened stream.
            Toast.makeText(this, "خطا در ذخیره فایل", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Only reached after the stream has been closed, so the caller finds a complete file at
        // drawPath.
        Intent result = new Intent();
        result.putExtra("drawPath", file.getPath());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * White page, background image fitted and centred, and one path holding every stroke.
     */
    private static class DrawingView extends View {
        private final Bitmap background;
        private final Path path = new Path();
        private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Rect target = new Rect();

        /**
         * The stroke width is 3 dp converted for the screen's density. For example, a density of
         * 3.0 gives 9 px.
         */
        DrawingView(Context context, Bitmap background) {
            super(context);
            this.background = background;
            strokePaint.setColor(Color.BLACK);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    context.getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Filled first, so the margins around the image are opaque white on screen and in the
            // JPEG.
            canvas.drawColor(Color.WHITE);
            if (background != null && getWidth() > 0 && getHeight() > 0) {
                // Fit-inside scaling takes the smaller ratio so the whole image stays visible. For
                // a 1080 by 1500 view and a 2000 by 1000 image, the ratios 0.54 and 1.5 give 0.54.
                // That makes a 1080 by 540 target, with left 0 and top (1500-540)/2=480.
                float scale = Math.min((float) getWidth() / background.getWidth(),
                        (float) getHeight() / background.getHeight());
                int w = Math.round(background.getWidth() * scale);
                int h = Math.round(background.getHeight() * scale);
                int left = (getWidth() - w) / 2;
                int top = (getHeight() - h) / 2;
                target.set(left, top, left + w, top + h);
                // A null source rect draws the whole bitmap scaled into target, and the filter
                // flag on bitmapPaint smooths that scaling.
                canvas.drawBitmap(background, null, target, bitmapPaint);
            }
            // Drawn last, so strokes lie over the image.
            canvas.drawPath(path, strokePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only pointer index 0 supplies coordinates. A second finger's pointer-down code is
            // not ACTION_DOWN and falls to default.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // moveTo starts a new contour in the same path, so separate strokes are not
                    // joined to each other.
                    path.moveTo(event.getX(), event.getY());
                    // a tap leaves a dot
                    path.lineTo(event.getX() + 0.1f, event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The batched samples since the last event are replayed in order before the
                    // current point, so fast strokes keep their curve instead of becoming straight
                    // chords.
                    for (int i = 0; i < event.getHistorySize(); i++)
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    path.lineTo(event.getX(), event.getY());
                    break;
                default:
                    // Up, cancel and any other action add nothing and skip invalidate.
                    return true;
            }
            invalidate();
            // Returning true for ACTION_DOWN claims the gesture. Without it, the view would
            // receive none of the following MOVE events.
            return true;
        }
    }
}
