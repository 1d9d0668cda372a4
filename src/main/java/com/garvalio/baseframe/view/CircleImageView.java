/*
 * ImageView that paints its drawable as a centered circle through a BitmapShader, then strokes an
 * optional ring. onDraw turns the drawable into a Bitmap on every draw. It scales the bitmap so
 * its shorter side fills the circle's diameter and centers it in the padded area. Border settings
 * come from XML attributes in the constructor or from the setters, each of which invalidates to
 * redraw.
 */
package com.garvalio.baseframe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garvalio.baseframe.R;

/**
 * 圆形图片，可带边框 (border_width, border_color, border_overlay)
 */
public class CircleImageView extends ImageView {

    /**
     * In pixels; 0 draws no ring.
     */
    private int mBorderWidth;
    private int mBorderColor;
    /**
     * True puts the ring over the image edge; false shrinks the image circle by the border width
     * so the ring sits outside it.
     */
    private boolean mBorderOverlay;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw rather than allocated each frame.
     */
    private final Matrix mShaderMatrix = new Matrix();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
        a.recycle();
        // Only the ring paint strokes; the bitmap paint fills the circle.
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColorResource(int borderColorRes) {
        mBorderColor = getContext().getResources().getColor(borderColorRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn when there is no drawable or it has no usable size.
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap == null) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // outer is half the shorter side of the padded area.
        float outer = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // 边框不覆盖图片时，图片缩进边框宽度
        float radius = mBorderOverlay ? outer : outer - mBorderWidth;
        // 居中裁剪铺满圆
        float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: radius 50 and a 400x200 bitmap give scale 100/200 = 0.5, so the bitmap becomes
        // 200x100. The translate puts its center on (cx, cy), and the circle crops the wider side.
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // CLAMP only matters outside the bitmap, which the scale above keeps outside the circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, mBitmapPaint);
        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centered on its path, so radius outer - width/2 keeps the ring inside
            // the view: width 4 with outer 50 strokes at 48, covering 46 to 50.
            canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
        }
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used at its natural size; the shader scale handles
            // fitting.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // 颜色等没有固有尺寸的图按控件大小画
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        // Before layout the view size can be 0, leaving nothing to draw yet.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Other drawables are rasterized into a fresh ARGB bitmap of that size on every draw.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
