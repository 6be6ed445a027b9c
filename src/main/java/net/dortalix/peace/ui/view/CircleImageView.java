/*
 * Shows its image cropped to a circle, optionally with a circular border stroke. Every image
 * setter turns the drawable into a Bitmap, and updateShader wraps it in a BitmapShader, works out
 * the border and image radii from the view size and has updateMatrix scale and centre the bitmap
 * so it covers the image area as CENTER_CROP would; onDraw then just paints two circles.
 * CENTER_CROP is the only scale type accepted and adjustViewBounds cannot be turned on. Because
 * the superclass constructor can set an image before this class is initialised, updateShader
 * defers its work through the ready and setupPending flags until initialize runs.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.dortalix.peace.R;

/**
 *  Description: 一个圆形图像视图类
 */
public class  CircleImageView extends ImageView {

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final int ORIGIN = 0;
    private static final boolean DEFAULT_BORDER_OVERLAY = false;
    private static final int NONE = 0;
    private static final int BORDER_STYLE_UNUSED_2 = 2;

    /**
     * Area the picture fills: the whole view, or the view inset by the border width on every side
     * when the border does not overlay the image.
     */
    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int borderColor = 0;
    private int borderWidth = 0;

    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;

    private float circleRadius;
    private float borderRadius;

    private ColorFilter colorFilter;

    /**
     * ready stays false until initialize; an updateShader call before then only sets setupPending
     * so initialize can repeat it.
     */
    private boolean ready;
    private boolean setupPending;
    private boolean borderOverlay;

    public CircleImageView(Context context) {
        super(context);
        initialize();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, NONE);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, NONE);

        borderWidth = typedArray.getDimensionPixelSize(R.styleable.CircleImageView_border_width, NONE);
        borderColor = typedArray.getColor(R.styleable.CircleImageView_border_color, NONE);
        borderOverlay = typedArray.getBoolean(R.styleable.CircleImageView_border_overlay, DEFAULT_BORDER_OVERLAY);

        // The attribute array must be recycled once its values have been read.
        typedArray.recycle();

        initialize();
    }

    private void initialize() {
        // The superclass setter is called directly, since the override here only validates and
        // never stores a scale type.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;

        if (setupPending) {
            updateShader();
            setupPending = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Passing CENTER_CROP does nothing, as that type was already applied in initialize.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable neither the image nor the border is drawn.
        if (getDrawable() == null) {
            return;
        }

        // Integer halves place the centre on a whole pixel: a width of 101 gives 50.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, imagePaint);
        // A border width of zero skips the border circle entirely.
        if (borderWidth != NONE) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both radii and the shader matrix depend on the view size, so they are rebuilt whenever
        // it changes.
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // An unchanged colour returns without redrawing; a new colour only needs the paint, not a
        // full shader rebuild.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderColorResource(int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // The width changes the border radius and the image inset, so the whole shader setup runs
        // again.
        updateShader();
    }

    public boolean isBorderOverlay() {
        return borderOverlay;
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }

        this.borderOverlay = borderOverlay;
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = getBitmapFromDrawable(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = getBitmapFromDrawable(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = getBitmapFromDrawable(getDrawable());
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Compared by identity, so a different filter object with the same effect still triggers a
        // redraw.
        if (colorFilter == this.colorFilter) {
            return;
        }

        this.colorFilter = colorFilter;
        imagePaint.setColorFilter(this.colorFilter);
        invalidate();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable hands over its own bitmap; other drawables are painted into a new
        // bitmap, a ColorDrawable into a 2x2 one because only its colour matters, the rest at
        // their intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void updateShader() {
        if (!ready) {
            setupPending = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        // CLAMP repeats the edge pixels outside the bitmap; the matrix below makes the bitmap
        // cover the whole image area.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewRect.set(ORIGIN, ORIGIN, getWidth(), getHeight());

        // The stroke is centred on its circle, so taking half the border width off each side puts
        // its outer edge on the view edge: a 100x100 view with a border of 10 gives radius 45, the
        // stroke covering 40 to 50.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);

        imageRect.set(viewRect);
        if (!borderOverlay) {
            // Without overlay the same 100x100 view and border of 10 leave an 80x80 image area and
            // image radius 40, ending where the stroke begins; with overlay the image keeps radius
            // 50 and the border paints over its rim.
            imageRect.inset(borderWidth, borderWidth);
        }

        circleRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);
        updateMatrix();
        invalidate();
    }

    private void updateMatrix() {
        float dx = ORIGIN;
        float dy = ORIGIN;
        float scale = NONE;

        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying: a 200x100 bitmap in an 80x80 area gives
        // 16000 > 8000, so it is scaled by height to 0.8, becomes 160 wide and is shifted by (80 -
        // 160) / 2 = -40 to centre it.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded by adding 0.5 and truncating toward zero, then moved by the inset of
        // the image area.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageRect.left, (int) (dy + 0.5f) + imageRect.top);
        shader.setLocalMatrix(shaderMatrix);
    }

}
