/*
 * A custom View that draws one colour swatch in one of three modes. Mode 1 draws a filled circle
 * ringed by the dot paint. Mode 2 clears a circle and draws the decoded mask bitmap. Any other
 * mode draws a centred square. onSizeChanged must run before drawing, because it derives the
 * radius and both rectangles from the view size. setColorAndMode resets the fill paint to a plain
 * colour, while showMask switches it to a white DST_OVER paint and creates the clearing paint that
 * mode 2 uses. release recycles the bitmap and nulls the paints and the selection rectangle that
 * onDraw reads.
 */
package galvafen.photo.android.app.addquick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.photo.DrawableIds;

public class ViewColor extends View {
    /**
     * Each instance decodes its own mask bitmap, so release() on one swatch leaves the others'.
     */
    private Bitmap bitmap = null;
    private int width;
    private int height;
    /**
     * Starting value only; onSizeChanged replaces it with half the smaller side.
     */
    private float radius = 50f;
    private int innerSize;
    private Paint dotPaint;
    private boolean selected = false;
    private int fillColor;
    private int mode = 0;
    private Paint fillPaint;
    private Paint clearPaint;
    private Rect frameRect;
    private Rect selectionRect;
    private Matrix matrix;

    public ViewColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        matrix = new Matrix();
        bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.mask);
    }

    private void initPaints() {
        fillColor = Color.MAGENTA;
        fillPaint = new Paint();
        // initPaints is called only from the constructor, so this creates the dot paint once.
        if (dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setColor(Color.WHITE);
            dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            dotPaint.setAlpha(255);
            dotPaint.setAntiAlias(true);
        }
        updateFillPaint();
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }

    private void setupMaskPaints() {
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);
        // updateFillPaint clears the xfermode, so DST_OVER applies only while the mask is shown.
        fillPaint.setColor(Color.WHITE);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);
    }

    private void updateFillPaint() {
        fillPaint.setColor(fillColor);
        fillPaint.setXfermode(null);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);
    }

    public void release() {
        recycleBitmap(bitmap);
        bitmap = null;
        dotPaint = null;
        fillPaint = null;
        clearPaint = null;
        selectionRect = null;
        fillColor = 0;
    }

    public void setColorAndMode(int color, int mode) {
        this.mode = mode;
        this.fillColor = color;
        updateFillPaint();
        invalidate();
    }

    public void showMask() {
        // The mode is set before the paints are rebuilt. fillColor is left untouched, so a later
        // setColorAndMode restores the plain colour.
        mode = 2;
        setupMaskPaints();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selected) {
            dotPaint.setColor(Color.WHITE);
            // The small dot sits above centre. For example, with height 200 and radius 100, y =
            // (200 - 100) / 4 = 25.
            canvas.drawCircle(width / 2, (height - radius) / 4, 5, dotPaint);
            if (mode == 2) {
                // In mask mode the selection frame turns black; the next selected draw resets the
                // paint to white first.
                dotPaint.setColor(Color.BLACK);
            }
            canvas.drawRect(selectionRect, dotPaint);
        }
        if (mode == 1) {
            canvas.drawCircle(width / 2, height / 2, (radius / 3) + 2, dotPaint);
            canvas.drawCircle(width / 2, height / 2, radius / 3, fillPaint);
        } else if (mode == 2) {
            // CLEAR punches a transparent circle of half the radius. The mask is then painted with
            // showMask's DST_OVER paint, which draws behind existing pixels.
            canvas.drawCircle(width / 2, height / 2, radius / 2, clearPaint);

            // matrix is never changed after construction, so the bitmap is drawn unscaled at the
            // view's top-left corner.
            canvas.drawBitmap(bitmap, matrix, fillPaint);
        } else {
            canvas.drawRect(frameRect, fillPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        this.width = width;
        this.height = height;
        radius = Math.min(width, height) * 0.5f;
        // Example: a 100×80 view gives radius 40 and innerSize 80 / 5 * 3 = 48, with integer
        // division first. frameRect is then (26,16)-(74,64), and selectionRect grows it by 3 on
        // each side to (23,13)-(77,67).
        this.innerSize = Math.min(this.width, this.height) / 5 * 3;
        this.selectionRect = new Rect(((this.width - this.innerSize) / 2) - 3,
                ((this.height - this.innerSize) / 2) - 3,
                ((this.width - this.innerSize) / 2) + this.innerSize + 3,
                ((this.height - this.innerSize) / 2) + this.innerSize + 3);
        this.frameRect = new Rect((this.width - this.innerSize) / 2, (this.height - this.innerSize) / 2,
                ((this.width - this.innerSize) / 2) + this.innerSize,
                ((this.height - this.innerSize) / 2) + this.innerSize);
    }

    public void setSelectedColor(boolean selected) {
        this.selected = selected;
        invalidate();
    }
}
