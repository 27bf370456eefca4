/*
 * Draws a circular progress ring: a full circle in the background color, then an arc in the
 * progress color that starts at the top and sweeps clockwise in proportion to a 0–100 progress
 * value. Colors and stroke width come from styled XML attributes read once in the three-argument
 * constructor, and the other two constructors chain to it. setProgress stores the value and
 * requests a redraw, which may be requested from any thread, and onDraw reads the value on the
 * next pass.
 */
package com.rendalia.ime.latin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rendalia.ime.latin.R;

public class RoundProgressBar extends View {
    private Paint paint = new Paint();
    private int backgroundColor; // 背景图色
    private int progressColor; // 已完成进度的颜色
    private float strokeWidth;
    /**
     * Percentage in 0..100, kept in range by setProgress and read by onDraw.
     */
    private int progress; // 当前进度

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // When an attribute is absent, the defaults are opaque red for the background, opaque
        // green for progress, and a 5 px stroke.
        backgroundColor = typedArray.getColor(R.styleable.RoundProgressBar_roundBackgroundColor, 0xFFFF0000);

        progressColor = typedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF00);

        strokeWidth = typedArray.getDimension(R.styleable.RoundProgressBar_roundStrokeWidth, 5f);

        // The TypedArray must be recycled only after every attribute has been read from it.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画背景圆
        int center = getWidth() / 2;
        // The radius is inset by half the stroke so the stroke stays inside the view. For example,
        // a width of 100 and a stroke of 10 give center 50 and radius 45, and the stroke reaches
        // out to 50. Only the width is used, so both the size and the vertical center follow the
        // width.
        int radius = (int) (center - strokeWidth / 2);

        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(center, center, radius, paint);

        // 绘制已完成进度
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius); // 用于定义的圆弧的形状和大小的界限

        paint.setStyle(Paint.Style.STROKE);
        // The sweep starts at -90 degrees, which is 12 o'clock, and uses integer math. For
        // example, progress 25 gives 25*360/100 = 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, progress * 360 / 100, false, paint);
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Negative values throw, and values above 100 are clamped to 100. postInvalidate lets this be
     * called off the UI thread, and synchronized pairs it with getProgress.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > 100) {
            progress = 100;
        }
        if (progress <= 100) {
            this.progress = progress;
            postInvalidate();
        }
    }
}
