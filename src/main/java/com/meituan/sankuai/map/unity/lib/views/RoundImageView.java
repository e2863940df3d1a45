/*
 * Draws its drawable clipped to a rounded rectangle or a circle, sized to the full padded area.
 * onDraw turns the drawable into a bitmap through toBitmap, falling back to the android:src bitmap
 * read in the constructor. It then picks a path from the circle and square flags. The circle path
 * centre-crops and masks with a darkening bottom gradient, the square path centre-crops and
 * rounds, and the default path stretches to fit and rounds. Masking draws the shape first and then
 * the image with SRC_IN, so only pixels inside the shape survive; bitmaps are rebuilt on every
 * draw, and an exception while drawing is caught and printed.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.meituan.sankuai.map.unity.lib.R;

public class RoundImageView extends AppCompatImageView {

    /**
     * Corner radius in pixels for roundBitmap; circle mode ignores it, and setRadius does not
     * invalidate, so a new value shows on the next draw.
     */
    private float radius;
    private boolean circle;
    private boolean square;
    /**
     * Decoded once from android:src at construction and used only when getDrawable returns null.
     */
    private Bitmap placeholderBitmap;
    private Paint maskPaint;
    private Paint paint;
    private Rect bounds;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.RoundImageView);
        // Attributes are read only when the view is inflated from XML; views built in code keep
        // radius 0 and both flags false.
        if (typedArray != null && attr != null) {
            radius = typedArray.getDimension(R.styleable.RoundImageView_radius, 0);
            circle = typedArray.getBoolean(R.styleable.RoundImageView_circle, false);
            square = typedArray.getBoolean(R.styleable.RoundImageView_square, false);


            // android:src is read by namespace and name because it is not part of the
            // RoundImageView styleable.
            int resId = attr.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
            if (resId != 0) {
                placeholderBitmap = BitmapFactory.decodeResource(getResources(), resId);
            }
        }
        if (typedArray != null) {
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Drawing area inside the padding; every path builds bitmaps of exactly this size.
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();

            Bitmap src = toBitmap(getDrawable());
            if (src == null) return;



            // circle wins over square when both are set.
            if (circle) {
                Bitmap srcResized = cropToSquare(src, width, height);
                Bitmap bitmap = circleBitmap(srcResized, width, height);
                canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), null);
            } else if (square) {
                Bitmap srcResized = cropToSquare(src, width, height);
                srcResized.setDensity(getResources().getDisplayMetrics().densityDpi);

                Bitmap bitmap = roundBitmap(srcResized, width, height);
                // Placed through getDestRect at the padding offset, while the other two paths pass
                // the offset directly.
                canvas.drawBitmap(bitmap, null, getDestRect(width, height), null);
            } else {
                src = scaleBitmap(src, width, height);
                Bitmap bitmap = roundBitmap(src, width, height);
                canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built on the first call and reused afterwards, set to the current padding and size on each call.
     */
    private Rect getDestRect(int width, int height) {
        if (bounds == null){
            bounds = new Rect();
        }
        bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        return bounds;
    }


    /**
     * Draws an anti-aliased rounded rect as the mask, then the image with SRC_IN so only pixels
     * inside the mask keep it; the image is drawn at 0,0 and not centred, so it should already be
     * width by height.
     */
    private Bitmap roundBitmap(Bitmap bitmap, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap desBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(desBitmap);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return desBitmap;
    }

    private Bitmap circleBitmap(Bitmap bitmap, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap desBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(desBitmap);
        // The mask is a circle of diameter min(width, height), centred in the area, and the image
        // is centred on it as well.
        canvas.drawCircle(width / 2.f, height / 2.f, Math.min(width, height) / 2.f, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2.f, (height - bitmap.getHeight()) / 2.f, paint);


        // SRC_ATOP paints only where the circle already has pixels, darkening its lower part; the
        // gradient starts at 13/19 of the height, e.g. 130 px of 190, and runs from
        // semi-transparent to opaque black at the bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setShader(new LinearGradient(
                width / 2.f,
                height * 13 / 19.f,
                width / 2.f,
                height,
                0x66000000,
                0xFF000000,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, height * 13 / 19.f, width, height, paint);
        return desBitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the measure specs carry and ignores the drawable's own size, so a
        // wrap_content view fills all the space it is offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * A BitmapDrawable yields its own bitmap; other drawables are rendered at their intrinsic
     * size, and those with no intrinsic size, such as a ColorDrawable, give null so nothing is
     * drawn.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            if (placeholderBitmap != null) {
                return placeholderBitmap;
            }
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        if (drawable.getIntrinsicWidth() < 1 || drawable.getIntrinsicHeight() < 1) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        // Scales each axis separately, so the image is stretched to exactly dstWidth by dstHeight
        // without keeping its aspect ratio.
        float scaleX = dstWidth / (float) originWidth;
        float scaleY = dstHeight / (float) originHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
        return bitmap;
    }

    private Bitmap cropToSquare(Bitmap bitmap, int dstWidth, int dstHeight) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        float scale;
        int targetWidth;
        int targetHeight;
        int x, y;
        // Centre-crops to a square of the shorter side, then scales that side to the destination
        // height for wide images or the width for tall ones; e.g. 400 x 300 into 150 x 150 takes a
        // 300 px square from x = 50 and scales it by 0.5 to 150 x 150.
        if (originWidth > originHeight) {
            targetWidth = targetHeight = originHeight;
            x = (originWidth - originHeight) / 2;
            y = 0;
            scale = dstHeight / (float) originHeight;
        } else {
            targetWidth = targetHeight = originWidth;
            x = 0;
            y = (originHeight - originWidth) / 2;
            scale = dstWidth / (float) originWidth;
        }
        bitmap = Bitmap.createBitmap(bitmap, x, y, targetWidth, targetHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, targetWidth, targetHeight, matrix, true);
        return bitmap;
    }
}
