/*
 * Draws a row of small circles as a page indicator for a ViewFlow, with one larger circle sliding
 * along the row to follow the scroll position. The ViewFlow hands itself over through setViewFlow
 * and then reports scrolling through onScrollChanged, which stores the offset reduced to one cycle
 * of all pages; onDraw turns that offset into a horizontal shift of the active circle. When a
 * fade-out delay is set, each scroll shows the indicator and restarts a background countdown whose
 * end plays a fade-out animation and then hides the view.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.dortalix.peace.R;

public class CircleFlowIndicator extends View implements Animation.AnimationListener, ViewFlowChild {

    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;

    private float radius = 4;
    /**
     * Default centre-to-centre distance of one and a half diameters: with radius 4 that is 12,
     * leaving a gap of 4 between neighbouring circles.
     */
    private float spacing = 2 * radius + radius;////两个颜色小球间的距离

    private ViewFlow viewFlow;
    private float strokeWidth = 0.5f;

    /**
     * Counted in one-millisecond sleeps by FadeOutTask; zero or less turns fading off, because
     * restartFadeTimer then does nothing.
     */
    private int fadeDelay = 0;//淡入淡出的时间

    private final Paint strokePaint;
    private final Paint fillPaint;
    private Animation fadeAnimation;
    private FadeOutTask fadeTask;
    /**
     * Scroll offset of the flow in pixels, already reduced by onScrollChanged to less than the
     * total width of all pages.
     */
    private int currentOffset = 0;
    private int viewWidth = 0;
    /**
     * Public so the listener can be replaced; by default it is this view, whose onAnimationEnd
     * hides the indicator.
     */
    public Animation.AnimationListener fadeListener = this;
    private boolean centered = false;

    public CircleFlowIndicator(Context context) {
        super(context);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        configurePaints(0xffffffff, 0xffffffff, STYLE_FILL, STYLE_STROKE);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);

        // The active circle defaults to filled and the inactive circles to outlined; the type
        // values are matched against STYLE_STROKE and STYLE_FILL in configurePaints.
        int fillStyle = attributes.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
        int fillColor = attributes.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xffffffff);
        int strokeStyle = attributes.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
        int strokeColor = attributes.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44ffffff);

        radius = attributes.getDimension(R.styleable.CircleFlowIndicator_radius, 4.0f);
        spacing = attributes.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, radius * 2 + radius);
        // The activeRadius attribute is kept as strokeWidth, which onDraw adds to radius so the
        // active circle is drawn larger than the others.
        strokeWidth = attributes.getDimension(R.styleable.CircleFlowIndicator_activeRadius, 0.5f);
        fadeDelay = attributes.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
        centered = attributes.getBoolean(R.styleable.CircleFlowIndicator_centered, false);

        configurePaints(fillColor, strokeColor, fillStyle, strokeStyle);
    }

	/**
	 * 画笔设置。
	 */
    private void configurePaints(int fillColor,int strokeColor,int fillStyle,int strokeStyle) {
        // Only STYLE_FILL fills the inactive circles; any other value, unknown ones included,
        // draws outlines. Below, only STYLE_STROKE outlines the active circle.
        switch (strokeStyle) {
            case STYLE_FILL:
                strokePaint.setStyle(Paint.Style.FILL);
                break;
            default:
                strokePaint.setStyle(Paint.Style.STROKE);
                break;
        }
        strokePaint.setColor(strokeColor);

        switch (fillStyle) {
            case STYLE_STROKE:
                fillPaint.setStyle(Paint.Style.STROKE);
                break;
            default:
                fillPaint.setStyle(Paint.Style.FILL);
                break;
        }
        fillPaint.setColor(fillColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a ViewFlow three circles are drawn, matching the count used by measureWidth.
        int count = 3;

        if(viewFlow != null) {
            count = viewFlow.getViewsCount();
        }

        int leftPadding = getPaddingLeft();
        for(int iLoop=0;iLoop< count;iLoop++) {
            // Circle i is centred at padding plus radius plus i times spacing: with radius 4,
            // spacing 12 and no padding the centres are 4, 16 and 28.
            float dx = leftPadding + radius + iLoop*spacing;
            float dy = getPaddingTop() + radius;
            canvas.drawCircle(dx, dy, radius, strokePaint);
        }

        float cx = 0;
        // While the flow width is still zero the active circle stays on the first position instead
        // of dividing by zero.
        if(viewWidth != 0) {
            // Converts page pixels to circle spacings: with pages 480 wide and spacing 12, an
            // offset of 720, one and a half pages, gives 18, putting the active centre at 22,
            // halfway between the circles at 16 and 28.
            cx=currentOffset*spacing/viewWidth;
        }

        float cy = getPaddingTop() + radius;
        float circleRadius = radius+strokeWidth;
        // Drawn after the row so it lies on top of the inactive circle it covers.
        canvas.drawCircle(leftPadding+radius+cx, cy, circleRadius, fillPaint);
    }

    @Override
    public void onSwitched(View view, int position) {
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        restartFadeTimer();
        this.viewFlow = view;
        // The width is read again on every scroll, because the flow reports zero until it has been
        // laid out.
        viewWidth = viewFlow.getWidth();
        invalidate();
    }

    @Override
    public void onScrollChanged(int offset, int position, int oldOffset, int oldPosition) {
        // Any scroll makes the indicator visible again, even after a fade has hidden it, and
        // restarts the countdown.
        this.setVisibility(View.VISIBLE);
        restartFadeTimer();
        viewWidth = viewFlow.getWidth();
        // With 3 pages of width 480 the cycle is 1440, so an offset of 1500 becomes 60; a zero
        // product keeps the raw offset, because integer modulo by zero would throw.
        if(viewFlow.getViewsCount() * viewWidth != 0) {
            currentOffset = offset % (viewFlow.getViewsCount() * viewWidth);
        } else {
            currentOffset = offset;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if(specMode == MeasureSpec.EXACTLY) { //We were told how big to be
            result = specSize;
        } else {
            int count = 3;
            if(viewFlow != null) {
                count = viewFlow.getViewsCount();
            }

            // Empty space between the edges of two neighbouring circles.
            float tempResult = (spacing - 2 * radius);

            // Desired width is count diameters plus count minus one gaps plus padding and one
            // extra pixel: 3 circles of radius 4 with spacing 12 and no padding give 24 + 8 + 1 =
            // 33.
            result = (int)(getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + (count - 1) * tempResult + 1);
            // AT_MOST caps the desired size at the parent's limit; UNSPECIFIED keeps it as is.
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Calculate the desiredHeight required to fit the content
            result = (int) (getPaddingTop() + getPaddingBottom() + (2 * radius) + 1);

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

	/**
	 * 重新开始计时，计时结束后指示器淡出。
	 */
    private void restartFadeTimer() {
        if(fadeDelay > 0) {
            // A countdown still running is reset, which lengthens the wait instead of starting a
            // second task; otherwise a fresh task is started.
            if(fadeTask != null && fadeTask.running) {
                fadeTask.reset();
            } else {
                fadeTask = new FadeOutTask();
                fadeTask.execute();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE also removes the indicator from layout; onScrollChanged brings it back.
        setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Counts one-millisecond sleeps on a background thread until the count equals fadeDelay, then
     * on the UI thread loads the platform fade-out animation and starts it on the indicator.
     */
    private class FadeOutTask extends AsyncTask<Void, Void, Void> {
        private int elapsed = 0;
        /**
         * Read by restartFadeTimer to choose between resetting this task and starting a new one;
         * it turns false once the count is reached.
         */
        private boolean running = true;

        public void reset() {
            elapsed = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            while(running) {
                try {
                    Thread.sleep(1);
                    elapsed++;
                    // Because the test is for equality, a reset to zero makes the task wait the
                    // full delay again from that moment.
                    if(elapsed == fadeDelay) {
                        running = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, so the animation can be started on the view
            // here.
            fadeAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            fadeAnimation.setAnimationListener(fadeListener);
            startAnimation(fadeAnimation);
        }
    }
}
