/*
 * Draws a circular gauge: a filled disc, a full ring track, a progress arc that starts at twelve
 * o'clock and runs clockwise, and a centred percentage label. The progress value is an angle in
 * degrees, where 360 is 100%. onSizeChanged computes the centre, radii and arc bounds that onDraw
 * reads on every frame. A caller sets the target with animateTo and then calls startAnimation, in
 * that order, because startAnimation takes its duration from the stored target; setProgress stores
 * a new angle and redraws.
 */
package com.gn8.ad;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gn8.launcher.R;

public class ClearAdCircle extends View {

    private Paint paint;
    private RectF arcRect;
    private int textColor;
    private float strokeWidth;
    private float textHalfWidth;
    private float labelSize;
    private int textSize;
    private float centerX;
    private float centerY;
    private float strokeOffset;
    private float innerRadius;
    private float radius;
    private float circleRadius;
    private float margin;
    Rect textBounds;
    private float progress;
    ValueAnimator animator;
    private float startAngle;
    float targetSweep;

    /**
     * Programmatic constructor: it sets the same defaults as the XML constructor, and init then
     * replaces the stroke width and label size with values from dimension resources.
     */
    public ClearAdCircle(Context context) {
        super(context);
        this.progress = 0.0F;
        this.startAngle = 0.0F;
        this.targetSweep = 0.0F;
        this.strokeWidth = 20.0F;
        this.textHalfWidth = 0.0F;
        this.labelSize = 70.0F;
        this.textColor = -9079435;
        this.textSize = 20;
        this.strokeOffset = 0.0F;
        this.circleRadius = 0.0F;
        this.innerRadius = 0.0F;
        this.margin = 0.0F;
        this.textBounds = new Rect();
        this.init();
    }

    /**
     * XML inflation constructor. After the shared defaults and init, the styleable attribute
     * replaces the default text size of 20 that onDraw uses for the label.
     */
    public ClearAdCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.progress = 0.0F;
        this.startAngle = 0.0F;
        this.targetSweep = 0.0F;
        this.strokeWidth = 20.0F;
        this.textHalfWidth = 0.0F;
        this.labelSize = 70.0F;
        this.textColor = -9079435;
        this.textSize = 20;
        this.strokeOffset = 0.0F;
        this.circleRadius = 0.0F;
        this.innerRadius = 0.0F;
        this.margin = 0.0F;
        this.textBounds = new Rect();
        this.init();
        // Only textSize is read from XML, with 25 px as the default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearAdCircle);
        this.textSize = typedArray.getDimensionPixelSize(R.styleable.ClearAdCircle_circleTextSize, 25);
        typedArray.recycle();
    }

    /**
     * One Paint is reused for every shape and for the text, so onDraw resets its style, colour and
     * stroke width before each draw.
     */
    private void init() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStrokeJoin(Join.ROUND);
        this.paint.setStrokeCap(Cap.ROUND);
        this.strokeWidth = this.getResources().getDimension(launcher.launcher.note.R.dimen.clear_strokeWidth);
        // Halving and then tripling gives 1.5 times the resource value.
        this.strokeWidth = this.strokeWidth / 2.0F * 3.0F;
        this.margin = this.getResources().getDimension(launcher.launcher.note.R.dimen.clear_circle_margin);
        // The paint text size becomes three times the resource, and labelSize keeps a quarter of
        // that, which is 0.75 times the resource; onDraw later sets the text size from textSize
        // instead.
        this.labelSize = this.getResources().getDimension(launcher.launcher.note.R.dimen.clear_textSize) * 3.0F;
        this.paint.setTextSize(this.labelSize);
        this.labelSize /= 4.0F;
        // The 0 to 270 range is only a placeholder until animateTo supplies the real values; the
        // linear interpolator makes the sweep move at constant angular speed.
        this.animator = ValueAnimator.ofFloat(0.0f, 270.0f);
        this.animator.addUpdateListener(new CircleAnimatorUpdateListener(this));
        this.animator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Only prepares values and does not start the animator. The current progress becomes the start
     * and the value list is start, 0, target, so a run passes through zero before it reaches the
     * target angle.
     */
    public final void animateTo(float sweepAngle) {
        this.startAngle = this.progress;
        this.targetSweep = sweepAngle;
        this.animator.setFloatValues(this.startAngle, 0.0f, this.targetSweep);
    }

    public final void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * cancel stops any sweep in progress before the new duration is set and the animator restarts
     * from its first value.
     */
    public final void startAnimation(AnimatorListenerAdapter listener) {
        this.animator.cancel();
        // Two seconds per full turn, scaled by the target: a target of 270 degrees gives 270 *
        // 2000 / 360 = 1500 ms. The cast truncates the angle first, and abs keeps a negative
        // target from giving a negative duration.
        this.animator.setDuration(Math.abs((long) this.targetSweep * 2000L / 360L));
        this.animator.addListener(listener);
        this.animator.start();
    }

    /**
     * Expects an angle in degrees; invalidate schedules onDraw to paint the new arc and label.
     */
    public final void setProgress(float progress) {
        this.progress = progress;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setStyle(Style.FILL);
        this.paint.setColor(-805306368);
        // The disc radius adds the left padding back onto circleRadius, so the disc reaches out
        // past the ring into the padding.
        canvas.drawCircle(this.centerX, this.centerY, this.circleRadius + this.getPaddingLeft(), this.paint);
        this.paint.setColor(-2134061876);
        this.paint.setStyle(Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        // A full 360 degree track starting at -90, which is twelve o'clock in Canvas angles.
        canvas.drawArc(this.arcRect, -90.0F, 360.0F, false, this.paint);
        // The arc takes one colour from 180 degrees (50%) upward and another below it.
        if(this.progress >= 280.0F || this.progress >= 180.0F) {
            this.paint.setColor(-7309);
        } else {
            this.paint.setColor(-8327850);
        }

        canvas.drawArc(this.arcRect, -90.0F, this.progress, false, this.paint);
        this.paint.setColor(this.textColor);
        this.paint.setStrokeWidth(0.0F);
        this.paint.setTextSize(this.textSize);
        // Degrees become a whole percentage with integer maths: 270 degrees gives 270 * 10 / 36 =
        // 75, shown as 75%.
        String percentStr = (int) this.progress * 10 / 36 + "%";
        this.textHalfWidth = this.paint.measureText(percentStr) / 2.0F;
        // Bounds are measured without the last character, so only the digits set the height, not
        // the percent sign.
        this.paint.getTextBounds(percentStr, 0, percentStr.length() - 1, this.textBounds);
        this.paint.setStyle(Style.FILL);
        // Shifting the left edge back by half the measured width and the baseline down by half the
        // digit height puts the label at the centre.
        canvas.drawText(percentStr,this.centerX - textHalfWidth, centerY + textBounds.height() / 2, this.paint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        // The radius is the shorter half-side minus padding and margin: a 400 by 300 view with 10
        // px left padding and a 5 px margin gives 150 - 10 - 5 = 135.
        this.radius = Math.min(width / 2, height / 2) - this.getPaddingLeft() - this.margin;
        this.circleRadius = this.radius;
        this.innerRadius = this.circleRadius - this.strokeOffset - this.strokeWidth;
        // The centre comes from the measured size, not from the width and height passed in.
        this.centerX = this.getMeasuredWidth() / 2;
        this.centerY = this.getMeasuredHeight() / 2;
        // Each side is inset by padding, margin and half the stroke width, so the thick ring
        // stroke stays inside the view bounds.
        this.arcRect = new RectF(this.getPaddingLeft() + this.margin + this.strokeOffset / 2.0F + this.strokeWidth / 2.0F, this.getPaddingTop() + this.margin + this.strokeOffset / 2.0F + this.strokeWidth / 2.0F, width - this.getPaddingRight() - this.margin - this.strokeOffset / 2.0F - this.strokeWidth / 2.0F, height - this.getPaddingBottom() - this.margin - this.strokeOffset / 2.0F - this.strokeWidth / 2.0F);
        super.onSizeChanged(width, height, oldw, oldh);
    }
}
