/*
 * Read-only five-star display. setStar clamps a score to 0..5 and redraws, and onMeasure picks the
 * row size. onDraw draws each star grey, then draws the filled fraction over it in the star colour
 * through a clip. buildStar rebuilds one shared Path for every star, so each draw must follow that
 * star's build.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 五星评分(只显示),按分数部分填充星星
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    private static final int STAR_COLOR = 0xFFFFB300;

    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path starPath = new Path();

    private float star;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置分数(0 到 5)
     */
    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 16dp and the default width is five times the height, so each star
        // gets a square cell.
        int defaultSize = (int) (16 * getResources().getDisplayMetrics().density);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        int width = resolveSize(height * STAR_COUNT, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A star's size is the smaller of the height and one fifth of the width, which keeps all
        // five inside a squeezed view.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * size;
            buildStar(left + size / 2f, getHeight() / 2f, size * 0.45f);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(starPath, paint);
            // The fill for star i is star minus i, limited to 0..1. With 3.5, stars 0 to 2 fill
            // fully, star 3 fills half and star 4 not at all.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, 0, left + size * fill, getHeight());
                paint.setColor(STAR_COLOR);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        float inner = radius * 0.4f;
        // Ten points step 36 degrees starting from the top, alternating between the outer radius
        // and an inner radius of 0.4 times it.
        for (int i = 0; i < 10; i++) {
            float r = i % 2 == 0 ? radius : inner;
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
