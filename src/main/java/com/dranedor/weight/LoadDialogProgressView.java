/*
 * Draws a loading ring: the whole circle in the rim paint, with a round-capped arc drawn over it
 * in the bar paint. Sizes start as dp defaults and any mn_* XML attribute replaces them.
 * onSizeChanged fits the ring's bounds into the padded area. Each onDraw then advances the arc's
 * start angle and length from the time elapsed since the previous frame. spin and stopSpinning
 * only set the flag and redraw; while the flag is set, every onDraw schedules the next frame
 * itself.
 */
package com.dranedor.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dranedor.common.R;

/**
 * 加载圈：底圈(rim)上转动一段圆弧(bar)
 * <p>
 * 属性见 R.styleable.LoadDialogProgressView（mn_*）；spin() 开始转动，stopSpinning() 停止
 */
public class LoadDialogProgressView extends View {

    //圆弧最短、最长的角度
    private static final float MIN_SWEEP = 16f;
    private static final float MAX_SWEEP = 270f;

    private int barColor = 0xAA000000;
    /**
     * The alpha byte is zero, so the rim is invisible unless mn_rimColor supplies a visible
     * colour.
     */
    private int rimColor = 0x00FFFFFF;
    private int barWidth;
    private int rimWidth;
    private int circleRadius;
    //每秒转动的角度
    private float spinSpeed = 230f;
    //圆弧伸长或缩短一次的时间(毫秒)
    private int barSpinCycleTime = 460;
    //是否铺满整个控件
    private boolean fillRadius;
    //圆弧长度不变，只转动
    private boolean linearProgress;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private boolean isSpinning;
    /**
     * The uptime of the previous frame. spin resets it so that the first frame measures from the
     * moment spinning started.
     */
    private long lastTimeMillis;
    //当前起始角度
    private float startAngle;
    //圆弧伸缩已用的时间
    private long cycleTime;

    public LoadDialogProgressView(Context context) {
        this(context, null);
    }

    public LoadDialogProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These dp defaults are assigned first so that they act as the fallback values for
        // getDimensionPixelSize when an attribute is absent.
        barWidth = dp2px(4);
        rimWidth = dp2px(4);
        circleRadius = dp2px(28);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadDialogProgressView);
        barColor = a.getColor(R.styleable.LoadDialogProgressView_mn_barColor, barColor);
        rimColor = a.getColor(R.styleable.LoadDialogProgressView_mn_rimColor, rimColor);
        barWidth = a.getDimensionPixelSize(R.styleable.LoadDialogProgressView_mn_barWidth, barWidth);
        rimWidth = a.getDimensionPixelSize(R.styleable.LoadDialogProgressView_mn_rimWidth, rimWidth);
        circleRadius = a.getDimensionPixelSize(R.styleable.LoadDialogProgressView_mn_circleRadius, circleRadius);
        spinSpeed = a.getFloat(R.styleable.LoadDialogProgressView_mn_spinSpeed, spinSpeed);
        barSpinCycleTime = a.getInt(R.styleable.LoadDialogProgressView_mn_barSpinCycleTime, barSpinCycleTime);
        fillRadius = a.getBoolean(R.styleable.LoadDialogProgressView_mn_fillRadius, false);
        linearProgress = a.getBoolean(R.styleable.LoadDialogProgressView_mn_linearProgress, false);
        // The indeterminate flag is only read here: when it is true, the view starts spinning as
        // soon as it is constructed.
        boolean indeterminate = a.getBoolean(R.styleable.LoadDialogProgressView_mn_progressIndeterminate, false);
        a.recycle();

        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(rimWidth);

        if (indeterminate) {
            spin();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is the diameter plus one bar width. With the defaults, 2 × 28dp + 4dp
        // gives 60dp, and padding is added per axis. resolveSize lets an EXACTLY spec, or a
        // smaller AT_MOST spec, override this value.
        int size = circleRadius * 2 + barWidth;
        setMeasuredDimension(
                resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // Half of the thicker stroke is taken off the radius, because strokes are centred on the
        // circle's path and would otherwise spill past the content area.
        float stroke = Math.max(barWidth, rimWidth) / 2f;
        // With fillRadius the ring spans the smaller content side; otherwise circleRadius is used,
        // capped so the ring still fits. Example: with 100×80 content and 4px strokes, both
        // branches give 40 − 2 = 38 when circleRadius is 56.
        float radius = fillRadius
                ? Math.min(contentWidth, contentHeight) / 2f - stroke
                : Math.min(circleRadius, Math.min(contentWidth, contentHeight) / 2f - stroke);
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A full 360° sweep draws the entire rim circle, whatever the start angle.
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);

        if (isSpinning) {
            long now = SystemClock.uptimeMillis();
            long delta = now - lastTimeMillis;
            lastTimeMillis = now;
            // At 230°/s, a 16 ms frame adds 230 × 16 / 1000 = 3.68°. The modulo keeps the angle in
            // [0, 360).
            startAngle = (startAngle + spinSpeed * delta / 1000f) % 360f;
            // The wrap point is two cycles, 920 ms by default: one stretch followed by one shrink.
            cycleTime = (cycleTime + delta) % (barSpinCycleTime * 2L);
        }

        float sweep;
        if (linearProgress) {
            sweep = MAX_SWEEP;
        } else {
            // 在 MIN_SWEEP 和 MAX_SWEEP 之间来回伸缩，一来一回为两个 barSpinCycleTime
            double fraction = (1 - Math.cos(Math.PI * cycleTime / barSpinCycleTime)) / 2;
            // The fraction is 0 at cycleTime 0, 1 at barSpinCycleTime and 0 again at twice that.
            // Example: 230 ms of 460 gives (1 − cos(π/2)) / 2 = 0.5, so the sweep is 16 + 254 ×
            // 0.5 = 143°.
            sweep = (float) (MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * fraction);
        }
        // Canvas angles start at three o'clock, so subtracting 90 makes angle 0 begin at the top
        // of the ring.
        canvas.drawArc(circleBounds, startAngle - 90, sweep, false, barPaint);

        if (isSpinning) {
            // The animation continues only through this self-invalidation. After stopSpinning, the
            // next draw leaves the angle and length unchanged, so the arc freezes where it is.
            invalidate();
        }
    }

    /**
     * 开始转动
     */
    public void spin() {
        // The clock is reset before setting the flag, so the first frame after a pause does not
        // jump by the whole time spent stopped.
        lastTimeMillis = SystemClock.uptimeMillis();
        isSpinning = true;
        invalidate();
    }

    /**
     * 停止转动
     */
    public void stopSpinning() {
        isSpinning = false;
        invalidate();
    }

    private int dp2px(float dp) {
        // The pixel result is truncated toward zero by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
