/*
 * Draws its image scaled to cover the view, centered horizontally and aligned to the top, with the
 * height fixed at 174/320 of the width. The crop matrix is rebuilt whenever the frame changes or a
 * new image is set, but only after the view has a frame.
 */
package com.blog.base.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KevinMidImageView extends ImageView {

    private boolean laidOut = false;
    private Matrix drawMatrix = new Matrix();

    public KevinMidImageView(Context context) {
        this(context, null, 0);
    }

    public KevinMidImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KevinMidImageView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // The crop below is drawn through the image matrix, which only the matrix scale type uses.
        setScaleType(ScaleType.MATRIX);

    }

    /**
     * Takes the larger of the two fit scales so the image covers both sides. A 400x200 image in a
     * 320x174 view scales by max(0.87, 0.8) = 0.87 to 348 wide, and its centre moves to x = 160,
     * trimming 14 pixels on each side. Vertically it starts at 0, so any extra height is cut from
     * the bottom.
     */
    private void applyCenterCrop(int w, int h) {

        if (!laidOut) return;

        Drawable drawable = getDrawable();

        if (drawable == null) return;

        Matrix matrix = drawMatrix;

        int dwidth = drawable.getIntrinsicWidth();
        int dheight = drawable.getIntrinsicHeight();

        float scale;

        scale = Math.max((float) h / (float) dheight,
                (float) w / (float) dwidth);

        matrix.setTranslate(-dwidth / 2f, 0);

        matrix.postScale(scale, scale, 0, 0);

        matrix.postTranslate(w / 2f, 0);

        setImageMatrix(matrix);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();

        // just apply some ratio
        setMeasuredDimension(width, 174 * width / 320);

    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {

        // Only a real frame change recomputes the crop here. The image setters below reuse the
        // current width and height.
        boolean didSet = super.setFrame(l, t, r, b);

        if (didSet) {
            laidOut = true;
            applyCenterCrop(r - l, b - t);
        }

        return didSet;

    }

    @Override
    public void setImageDrawable(Drawable drawable) {

        super.setImageDrawable(drawable);
        applyCenterCrop(getWidth(), getHeight());

    }

    @Override
    public void setImageResource(int resId) {

        super.setImageResource(resId);
        applyCenterCrop(getWidth(), getHeight());

    }

    @Override
    public void setImageURI(Uri uri) {

        super.setImageURI(uri);
        applyCenterCrop(getWidth(), getHeight());

    }

}
