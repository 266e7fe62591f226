/*
 * Draws a bitmap scaled to fit the view and centred in it, and turns finger strokes into lines on
 * a mutable copy of that bitmap. onDraw rebuilds the view-to-bitmap matrix and its inverse on
 * every frame. onTouchEvent maps each touch point through the inverse into bitmap pixels. A stroke
 * stays in the live path until the finger lifts, then is drawn permanently into the copy, which
 * getCachebBitmap returns; isMark reports whether any stroke has been committed.
 */
package com.telvator.client.app.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted into the view and lets a finger draw on it; strokes are drawn onto a copy
 * of the photo at the photo's own size.
 */
public class PaintView extends View {

    /**
     * This is the stroke width on screen in dp; onDraw converts it into bitmap pixels.
     */
    private static final float STROKE_DP = 3f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];
    private Bitmap srcBitmap;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private boolean mark;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setBitmap(Bitmap bitmap) {
        srcBitmap = bitmap;
        clear();
    }

    public void clear() {
        if (srcBitmap != null) {
            // A fresh mutable ARGB_8888 copy discards every stroke while the source bitmap stays
            // untouched.
            cacheBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            cacheCanvas = new Canvas(cacheBitmap);
        }
        path.reset();
        mark = false;
        invalidate();
    }

    public boolean isMark() {
        return mark;
    }

    public Bitmap getCachebBitmap() {
        return cacheBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cacheBitmap == null) {
            return;
        }
        // The fit scale is the smaller of the two ratios. For example, a 2000x1000 bitmap in a
        // 1000x1000 view gets 0.5 and shows as 1000x500, shifted 250 px down.
        float scale = Math.min(getWidth() / (float) cacheBitmap.getWidth(),
                getHeight() / (float) cacheBitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - cacheBitmap.getWidth() * scale) / 2,
                (getHeight() - cacheBitmap.getHeight() * scale) / 2);
        matrix.invert(inverse);
        // Dividing by scale keeps the on-screen width at 3 dp; at density 2 and scale 0.5 the
        // stroke is 12 bitmap pixels wide.
        paint.setStrokeWidth(STROKE_DP * getResources().getDisplayMetrics().density / scale);
        canvas.drawBitmap(cacheBitmap, matrix, null);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cacheBitmap == null) {
            return false;
        }
        point[0] = event.getX();
        point[1] = event.getY();
        // Touch points are converted into bitmap coordinates so that the path lines up with the
        // copy's pixels.
        inverse.mapPoints(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(point[0], point[1]);
                // When the finger lifts, the stroke is drawn into the copy and the path is reset.
                // The path then holds only the stroke in progress, and the copy holds all finished
                // strokes.
                cacheCanvas.drawPath(path, paint);
                path.reset();
                mark = true;
                break;
        }
        invalidate();
        return true;
    }
}
