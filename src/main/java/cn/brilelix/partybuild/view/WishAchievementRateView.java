/*
 * Draws a dial gauge over a dashboard background: a caption centred low in the dial, the formatted
 * rate near the centre, and a pointer bitmap rotated to an angle derived from the rate. onMeasure
 * sets the radius and anchor points that the draw methods read, and setRate updates both the rate
 * and the angle before triggering a redraw.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.util.DensityUtil;

import java.text.DecimalFormat;

public class WishAchievementRateView extends View {

    private float circleRadius;

    private float bottomSX;
    private float bottomSY;
    private float bottomEY;
    private float centerX;
    private float centerY;

    private String textLabel = "心愿达成率";

    private Paint labelPaint;

    private Paint ratePaint;

    private Paint pointerPaint;

    private float offsetAngle;

    private float rate;
    private Context cxt;

    public WishAchievementRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cxt = context;
        initPaint();
    }

    private void initPaint() {
        setBackgroundResource(R.drawable.dash_board);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextSize(DensityUtil.sp2px(cxt, 20));

        ratePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ratePaint.setColor(Color.RED);
        ratePaint.setStyle(Paint.Style.STROKE);
        ratePaint.setTextSize(DensityUtil.sp2px(cxt, 20));

        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division happens before the float assignment, so a width of 301 gives a radius
        // of 100 and a 200x200 view.
        circleRadius = getMeasuredWidth() / 3;
        centerX = circleRadius;
        centerY = circleRadius;
        // These are the lower-left point at 45 degrees below the centre; with r = 100, bottomSX is
        // about 29.3 and bottomSY about 170.7.
        bottomSX = circleRadius - (float) Math.cos(Math.toRadians(45)) * circleRadius;
        bottomSY = circleRadius + (float) Math.cos(Math.toRadians(45)) * circleRadius;
        bottomEY = bottomSY;
        setMeasuredDimension((int) circleRadius * 2, (int) circleRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pointer is drawn last because it rotates the canvas, and anything drawn after it
        // would be rotated too.
        drawLabel(canvas);
        drawRate(canvas);
        drawPointer(canvas);
    }

    private void drawPointer(Canvas canvas) {
        Bitmap pointer = BitmapFactory.decodeResource(getResources(), R.drawable.pointer);
        canvas.rotate(offsetAngle, centerX, centerY);
        // The bitmap's top-left corner sits on the centre, so it turns about that corner.
        canvas.drawBitmap(pointer, centerX, centerY,pointerPaint);
    }

    private void drawRate(Canvas canvas) {
        DecimalFormat df = new DecimalFormat("0.00");
        String label;
        if (rate != 0) {
            label = df.format(rate);
            label += "%";
        } else {
            // A zero rate shows a bare "0" with no percent sign, while 12.5 shows "12.50%".
            label = "0";
        }
        float textLength = ratePaint.measureText(label);
        // Place the rate text on the side of the center away from the pointer
        if (Math.sin(Math.toRadians(offsetAngle)) > 0) {
            // At a rate of 0 the angle is 134, whose sine is positive, so the text goes above the
            // centre; at 50 the angle is 269 and the text goes below.
            canvas.drawText(label, centerX - textLength / 2, centerY - 20, ratePaint);
        } else {
            canvas.drawText(label, centerX - textLength / 2, centerY + 40, ratePaint);
        }
    }

    private void drawLabel(Canvas canvas) {
        float textLength = labelPaint.measureText(textLabel);
        // bottomEY equals the x of the lower-right chord end, so with r = 100 and text 80 wide, x
        // = 29.3 + (141.4 - 80) / 2 ≈ 60, centring the caption.
        canvas.drawText(textLabel, bottomSX + (bottomEY - bottomSX - textLength) / 2, bottomSY, labelPaint);
    }

    public void setTextLabel(String textLabel) {
        this.textLabel = textLabel;
        invalidate();
    }

    public void setRate(float rate) {
        this.rate = rate;
        // A rate of 0 gives 134 degrees and 100 gives 404, a 270-degree sweep.
        offsetAngle = 135 + 2.7f * rate - 1;
        invalidate();
    }
}
