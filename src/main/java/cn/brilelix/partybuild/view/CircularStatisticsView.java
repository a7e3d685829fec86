/*
 * Draws a progress ring: a full gray circle for the total, a primary-color arc from the top for
 * the finished share, and two text lines centered inside. The state is a Val holding the counts
 * and a sweep angle computed once, plus a label array of at least two entries. setVal and setLabel
 * replace these and invalidate, and onDraw only reads them. Paints and stroke width are built once
 * in init, which both constructors call.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.util.DensityUtil;

/**
 * 圆环统计：灰色整环为总数，红色弧为完成部分，环内两行标签和数值
 */
public class CircularStatisticsView extends View {
    /**
     * Starts as 0 of 0 so onDraw has values before any setVal call.
     */
    private Val mVal = new Val(0, 0);
    /**
     * Index 0 labels the finished line and index 1 the total line; setLabel keeps at least two
     * entries so onDraw's indexing stays valid.
     */
    private String[] mLabel = new String[]{"已完成", "总数"};

    private Paint ringPaint;
    private Paint arcPaint;
    private Paint textPaint;
    private final RectF oval = new RectF();
    private float strokeWidth;

    /**
     * The sweep angle is fixed at construction and held within 0..360 degrees.
     */
    public static class Val {
        private int finished;
        private int total;
        private float sweepAngle;

        /**
         * @param finished 完成数
         * @param total 总数
         */
        public Val(int finished, int total) {
            // Example: 3 of 4 gives 0.75 * 360 = 270 degrees, and a total of 0 gives 0 instead of
            // dividing; a negative or over-full result is clamped by the other constructor.
            this(finished, total, total == 0 ? 0 : (float) finished / total * 360);
        }

        public Val(int finished, int total, float sweepAngle) {
            // The counts are stored as given and only the angle is clamped, so the text can read 5
            // of 4 while the ring is simply full.
            this.finished = finished;
            this.total = total;
            // 0/0 得到 NaN，按 0 处理；超出一圈按一圈
            if (Float.isNaN(sweepAngle) || sweepAngle < 0) sweepAngle = 0;
            this.sweepAngle = Math.min(sweepAngle, 360);
        }

        public int getFinished() {
            return finished;
        }

        public int getTotal() {
            return total;
        }

        public float getSweepAngle() {
            return sweepAngle;
        }
    }

    public CircularStatisticsView(Context context) {
        super(context);
        init();
    }

    public CircularStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The ring and the arc share this width, and onDraw subtracts it from the radius so the
        // stroke stays inside the view.
        strokeWidth = DensityUtil.dip2px(getContext(), 8);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.parseColor("#E0E0E0"));

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.color333));
        textPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setVal(Val val) {
        // Null resets the view to 0 of 0 rather than keeping the old value.
        mVal = val == null ? new Val(0, 0) : val;
        invalidate();
    }

    public Val getVal() {
        return mVal;
    }

    public void setLabel(String[] label) {
        // Null or shorter arrays are ignored and the old labels stay.
        if (label != null && label.length >= 2) {
            mLabel = label;
            invalidate();
        }
    }

    public String[] getLabel() {
        return mLabel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 200x200 px content area with a 16px stroke gives radius 84, and the stroke
        // centered on that circle reaches 92, inside the half-size of 100. A view too small for a
        // positive radius draws nothing.
        float radius = Math.min(width, height) / 2 - strokeWidth;
        if (radius <= 0) return;
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawCircle(cx, cy, radius, ringPaint);
        // -90 starts the arc at twelve o'clock and it sweeps clockwise; oval uses the same center
        // and radius as the gray circle, so the two line up.
        canvas.drawArc(oval, -90, mVal.getSweepAngle(), false, arcPaint);

        // 两行文字分居圆心上下
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float gap = DensityUtil.dip2px(getContext(), 2);
        // The first baseline sits one descent above the center, so its glyphs end just above it;
        // the second sits minus ascent below, so its tops begin just below. gap adds 2dp on each
        // side.
        canvas.drawText(mLabel[0] + " " + mVal.getFinished(), cx, cy - fm.descent - gap, textPaint);
        canvas.drawText(mLabel[1] + " " + mVal.getTotal(), cx, cy - fm.ascent + gap, textPaint);
    }
}
