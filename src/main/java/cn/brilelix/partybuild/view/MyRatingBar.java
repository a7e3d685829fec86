/*
 * Draws five stars in a row. Each star is first filled gray, then partly overdrawn in the accent
 * color, clipped to the share of the rating it covers. setRating clamps the value and invalidates,
 * onMeasure asks for exactly the stars, gaps and padding, and buildStar rebuilds one shared Path
 * at each star position before that star is drawn twice.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.util.DensityUtil;

/**
 * 5 颗星的评分显示，rating 可为小数（按比例填充）
 */
public class MyRatingBar extends View {
    private static final int STAR_COUNT = 5;

    private float rating;
    /**
     * 20dp and 4dp are converted to px once in init; measuring and drawing both use these values.
     */
    private int starSize;
    private int starSpace;
    private Paint fillPaint;
    private Paint emptyPaint;
    /**
     * Reused for every star so onDraw allocates no Path.
     */
    private final Path starPath = new Path();

    public MyRatingBar(Context context) {
        super(context);
        init();
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        starSize = DensityUtil.dip2px(getContext(), 20);
        starSpace = DensityUtil.dip2px(getContext(), 4);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(Color.parseColor("#E0E0E0"));
    }

    public void setRating(float rating) {
        // NaN and negative values become 0, and values above five become 5.
        if (Float.isNaN(rating) || rating < 0) rating = 0;
        this.rating = Math.min(rating, STAR_COUNT);
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 20dp stars at density 2 are 40px wide with 8px gaps, so the width is 5*40 + 4*8
        // = 232 plus padding; resolveSize lets the parent's spec cap or override it.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpace;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpace);
            buildStar(left, top);
            canvas.drawPath(starPath, emptyPaint);
            // The filled share of star i: a rating of 3.4 gives 1 for stars 0 to 2, 0.4 for star 3
            // and 0 for star 4.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                // Clips to the left share of this star's box, then restores so the next star is
                // not clipped.
                canvas.save();
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2f;
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        float inner = outer * 0.4f;
        // Ten points alternate between the outer and inner radius every 36 degrees, starting
        // straight up at -90, which gives a five-pointed star with an inner radius 40% of the
        // outer.
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
