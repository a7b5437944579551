// Stand-in for com.stfalcon.multiimageview.MultiImageView (not served): an ImageView showing the added bitmaps side by side.
package com.stfalcon.multiimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the added bitmaps into one square picture: one fills it, two sit side by side, three are
 * a left half and two right quarters, four make a 2x2 grid (further ones are not shown). Each is
 * centre-cropped into its cell; with Shape.CIRCLE the picture is clipped to a circle.
 */
public class MultiImageView extends ImageView {

    public enum Shape {
        CIRCLE, NONE
    }

    private static final int SIZE = 256;

    private final List<Bitmap> bitmaps = new ArrayList<>();
    private Shape shape = Shape.NONE;

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        redraw();
    }

    /** Adds a bitmap; it is copied, so the caller may recycle its own. */
    public void addImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
            return;
        Bitmap copy = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        drawCropped(new Canvas(copy), bitmap, new Rect(0, 0, SIZE, SIZE));
        bitmaps.add(copy);
        redraw();
    }

    /** Removes every bitmap. */
    public void clear() {
        bitmaps.clear();
        setImageDrawable(null);
    }

    private void redraw() {
        if (bitmaps.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        Bitmap picture = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        if (shape == Shape.CIRCLE) {
            Path circle = new Path();
            circle.addCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, Path.Direction.CW);
            canvas.clipPath(circle);
        }
        int h = SIZE / 2;
        switch (Math.min(bitmaps.size(), 4)) {
            case 1:
                drawCropped(canvas, bitmaps.get(0), new Rect(0, 0, SIZE, SIZE));
                break;
            case 2:
                drawCropped(canvas, bitmaps.get(0), new Rect(0, 0, h, SIZE));
                drawCropped(canvas, bitmaps.get(1), new Rect(h, 0, SIZE, SIZE));
                break;
            case 3:
                drawCropped(canvas, bitmaps.get(0), new Rect(0, 0, h, SIZE));
                drawCropped(canvas, bitmaps.get(1), new Rect(h, 0, SIZE, h));
                drawCropped(canvas, bitmaps.get(2), new Rect(h, h, SIZE, SIZE));
                break;
            default:
                drawCropped(canvas, bitmaps.get(0), new Rect(0, 0, h, h));
                drawCropped(canvas, bitmaps.get(1), new Rect(h, 0, SIZE, h));
                drawCropped(canvas, bitmaps.get(2), new Rect(0, h, h, SIZE));
                drawCropped(canvas, bitmaps.get(3), new Rect(h, h, SIZE, SIZE));
                break;
        }
        setImageBitmap(picture);
    }

    /** Draws the middle part of bitmap that has the aspect of cell, scaled into cell. */
    private static void drawCropped(Canvas canvas, Bitmap bitmap, Rect cell) {
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        Rect src;
        if ((long) bw * cell.height() > (long) bh * cell.width()) {
            int w = bh * cell.width() / cell.height();
            src = new Rect((bw - w) / 2, 0, (bw - w) / 2 + w, bh);
        } else {
            int hgt = bw * cell.height() / cell.width();
            src = new Rect(0, (bh - hgt) / 2, bw, (bh - hgt) / 2 + hgt);
        }
        canvas.drawBitmap(bitmap, src, cell, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
    }
}
