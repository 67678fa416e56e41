/*
 * Draws a ring-shaped progress indicator with a caller-supplied label centred inside. The ring is
 * a full circle in the unreached colour, with an arc in the reached colour over it that starts at
 * the top and grows clockwise with progress. Colours and sizes start from field defaults and are
 * then overridden by styled attributes in the constructor. onMeasure forces a square and sets
 * mRadius, which onDraw depends on; setProgress stores the label and the clamped progress, then
 * asks for a redraw.
 */
package com.belsalia.parent.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.belsalia.parent.R;

public class CircleProgressBar extends ProgressBar {

    /**
     * 画笔对象
     */
    protected Paint mPaint = new Paint();

    /**
     * 圆中间的进度百分比的字符串的颜色
     */
    protected int mTextColor = DEFAULT_TEXT_COLOR;

    /**
     * 圆中间的进度百分比的字符串的字体大小
     */
    protected int mTextSize = sp2px(DEFAULT_TEXT_SIZE);


    /**
     * 已完成进度条的高度
     */
    protected int mProgressBarHeight = dp2px(DEFAULT_HEIGHT_PROGRESS_BAR);

    /**
     * 已完成进度条的颜色
     */
    protected int mReachedBarColor = DEFAULT_COLOR_REACHED_COLOR;

    /**
     * 未完成进度条的颜色
     */
    protected int mUnReachedBarColor = DEFAULT_COLOR_UNREACHED_COLOR;

    /**
     * 未完成进度条的高度
     */
    protected int mUnReachedBarHeight = mProgressBarHeight;

    /**
     * 最终圆的半径
     */
    private int mRadius;

    /**
     * 进度
     */
    private float ratio;

    /**
     * 圆环相对边缘的偏移量
     */
    private int mPadding;

    /**
     * 百分比
     */
    private String text = "0%";

    /**
     * Defaults used when an attribute is absent. The text colour reuses the reached-arc colour,
     * and the two sizes are in dp and sp, converted to pixels by dp2px and sp2px.
     */
    private static final int DEFAULT_COLOR_REACHED_COLOR = 0xFFFC3731;
    private static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFDFDFDF;
    private static final int DEFAULT_HEIGHT_PROGRESS_BAR = 4;
    private static final int DEFAULT_TEXT_COLOR = DEFAULT_COLOR_REACHED_COLOR;
    private static final int DEFAULT_TEXT_SIZE = 10;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(true);

        // Attributes are read before the paint is set up, so mPaint gets the styled text size
        // rather than the default.
        obtainStyledAttributes(attrs);
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    private void obtainStyledAttributes(AttributeSet attrs) {

        final TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.CircleProgressBar);

        // Attributes are read by index into the CircleProgressBar styleable array, so each index
        // must match that array's order or values are read from the wrong attribute.
        mTextColor = attributes.getColor(4,
                DEFAULT_TEXT_COLOR);
        mTextSize = (int) attributes.getDimension(5,
                mTextSize);

        mReachedBarColor = attributes.getColor(1,
                DEFAULT_COLOR_REACHED_COLOR);
        mUnReachedBarColor = attributes.getColor(0,
                DEFAULT_COLOR_UNREACHED_COLOR);
        mProgressBarHeight = (int) attributes.getDimension(2,
                mProgressBarHeight);
        // The unreached stroke falls back to the reached stroke height read just above, so these
        // two reads must stay in this order.
        mUnReachedBarHeight = (int) attributes.getDimension(
                3, mProgressBarHeight);

        // Recycling returns the TypedArray for reuse, so it must not be touched after this.
        attributes.recycle();
    }

    /**
     * 设置进度
     */
    public synchronized void setProgress(String text, int progress) {
        // A null label becomes an empty string so that onDraw can still measure and draw it.
        if (text != null)
            this.text = text;
        else this.text = "";

        // Progress is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        if (progress > 100)
            this.ratio = 100;
        else if (progress < 0)
            this.ratio = 0;
        else
            this.ratio = progress;
        // Only schedules onDraw; nothing is drawn synchronously here.
        this.invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);

        int widthMeasureSpec2;

        // 以最小边为该view的大小
        if (sizeW < sizeH) {
            widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
            // The smaller side sets the diameter; for a 300x200 size, mRadius = (200 - 1) / 2 =
            // 99.
            mRadius = (sizeW - 1) / 2;
        } else {
            widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY);
            mRadius = (sizeH - 1) / 2;
        }

        // Passing the same spec for both dimensions makes the measured view square.
        super.onMeasure(widthMeasureSpec2, widthMeasureSpec2);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textWidth = mPaint.measureText(text);
        int textHieght = (int) Math.ceil(fm.descent - fm.ascent);

        // 偏移量的半径
        mPadding = mProgressBarHeight / 2;

        // save and restore bracket the drawing so canvas state changes do not leak out.
        canvas.save();

        // 画未完成部分的圆环
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mUnReachedBarColor);
        mPaint.setStrokeWidth(mUnReachedBarHeight);
        // The circle is centred at (mRadius, mRadius) and inset by half the reached stroke. With a
        // 4px stroke and radius 99 it is drawn at radius 97, so the stroke spans 95..99 and stays
        // inside the view.
        canvas.drawCircle(mRadius, mRadius, mRadius - mPadding, mPaint);

        // 画圆圈
        mPaint.setColor(mReachedBarColor);
        mPaint.setStrokeWidth(mProgressBarHeight);
        // Sweep is progress over getMax(); with a max of 100, progress 25 gives 90 degrees.
        float sweepAngle = (ratio / getMax() * 360);
        // An angle of 270 is the top of the circle, because Android measures angles clockwise from
        // three o'clock. useCenter false draws an open arc, not a pie wedge.
        canvas.drawArc(new RectF(mPadding, mPadding, mRadius * 2 - mPadding, mRadius * 2 - mPadding), 270, sweepAngle, false, mPaint);

        // 画文字
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        // x subtracts half the measured width. The baseline sits half the text height minus the
        // descent below the centre, which centres the glyphs vertically.
        canvas.drawText(text, mRadius - textWidth / 2, mRadius + (textHieght / 2 - fm.descent), mPaint);

        //save();可以保证画布坐标系统的独立
        canvas.restore();
    }


    /**
     * Converts using the display density and truncates toward zero; 4dp at density 2.0 gives 8px.
     */
    protected int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    /**
     * Like dp2px, but the sp unit also applies the user's font scale.
     */
    protected int sp2px(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, getResources().getDisplayMetrics());
    }
}
