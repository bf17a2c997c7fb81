/*
 * Draws a horizontal progress track whose filled part matches a 0–1 fraction, plus a coin icon
 * that rides above the current point. onSizeChanged builds the track line and binds it to the
 * shared PathMeasure. drawTrack and drawBubble each multiply that measure's length by progress to
 * find the same point, so positions only mean something once a size is known. setProgress stores
 * the fraction, formats the percent label and requests a redraw, and setProgressWithAnim drives
 * that same setter through an ObjectAnimator.
 */
package cn.dorvebex.android.goldcoin.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.dorvebex.android.R;

/**
 * 气泡进度条 自定义View
 */
public class BubbleProgressView extends View {

    private Paint trackPaint;//绘制进度条的画笔
    private Paint bubblePaint;//绘制气泡的画笔
    private Paint textPaint;//绘制数字的画笔

    private Path trackPath;//绘制进度条的路径
    private Path progressPath;//绘制当前进度的路径
    private Path bubblePath;//绘制气泡的路径

    private PathMeasure pathMeasure;//测量当前的路径，主要是计算进度的位置坐标

    private int textColor = 0xffffffff;
    private int trackColor;//绘制进度条的颜色
    private int progressColor;//绘制当前进度的颜色

    /**
     * Field initializers run after the View super constructor, so getResources is usable here.
     * dpToPx truncates 12 dp to whole pixels, and onSizeChanged also uses this value to place the
     * track above the bottom edge.
     */
    private float strokeWidth = dpToPx(12);//进度条的宽度

    //下面三个属性用于绘制气泡
    private float progress = 0;//当前的进度百分比
    private float arrowSize = 8 * 1.25f;//气泡底部箭头部分的宽度
    private float cornerRadius = 5;//气泡的圆角效果

    private String progressText = "0%";//气泡显示的文字
    private float textSize = 20 * 1.00f;
    private float padding = 15;

    private Paint.FontMetricsInt fontMetrics;//文字属性

    public BubbleProgressView(Context context) {
        this(context, null);
    }

    public BubbleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    //初始化各个画笔和画笔的颜色
    private void initPaints() {

        //初始化画笔，绘制进度条
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Round caps extend each end of the stroke by half its width, so both the grey track and
        // the filled segment get rounded ends.
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        //初始化画笔，绘制气泡
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setStrokeCap(Paint.Cap.ROUND);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setStrokeJoin(Paint.Join.ROUND);

        //初始化画笔，绘制数字
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(1);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        //初始化路径、路径测量
        trackPath = new Path();
        progressPath = new Path();
        bubblePath = new Path();
        pathMeasure = new PathMeasure();

        trackColor = getResources().getColor(R.color.common_line);//画笔的颜色
        progressColor = getResources().getColor(R.color.bg_button);
        bubblePaint.setColor(getResources().getColor(R.color.bg_button));
        fontMetrics = textPaint.getFontMetricsInt();

    }

    //绘制进度条
    private void drawTrack(Canvas canvas) {
        // Reset first so each frame draws only the current segment instead of appending to the
        // previous one.
        progressPath.reset();
        trackPaint.setColor(trackColor);
        canvas.drawPath(trackPath, trackPaint);
        // progress is a fraction: with a 300 px track and progress 0.4 the filled segment covers
        // the first 120 px. getSegment clamps distances to the path length, so values past 1 fill
        // the whole track.
        float distance = pathMeasure.getLength() * progress;
        pathMeasure.getSegment(0, distance, progressPath, true);
        trackPaint.setColor(progressColor);
        canvas.drawPath(progressPath, trackPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Track first, then the icon, so the icon paints over the line.
        drawTrack(canvas);
        drawBubble(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //初始化一个路径
        trackPath.reset();
        // The line is inset 16 dp from each side and sits two stroke widths above the bottom,
        // leaving the space above it for the icon.
        trackPath.moveTo(dpToPx(16), h - strokeWidth * 2);
        trackPath.lineTo(w - dpToPx(16), h - strokeWidth * 2);
        //关联到路径测量的成员变量
        pathMeasure.setPath(trackPath, false);
        //注意重绘
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The cast truncates the label: 0.456 gives "45%" and 1.0 gives "100%".
        progressText = (int) (progress * 100) + "%";
        invalidate();
    }

    public void setProgressWithAnim(float progress) {
        // The "progress" name makes the animator call setProgress on every frame, so each step
        // updates the label and redraws. It always starts from 0, not from the current value.
        ObjectAnimator mAnim = ObjectAnimator.ofFloat(this, "progress",
                0, progress);
        mAnim.setDuration(2000);
        mAnim.start();
    }

    private void drawBubble(Canvas canvas) {
        //测量文本宽度
        Rect rect = new Rect();
        textPaint.getTextBounds(progressText, 0, progressText.length(), rect);
        // Padding is added to the measured text box, and rectHeight later lifts the icon by the
        // label's height.
        int rectWidth = (int) (rect.width() + padding);
        int rectHeight = (int) (rect.height() + padding);

        bubblePath.reset();

        float[] pos = new float[2];
        float[] tan = new float[2];
        float distance = pathMeasure.getLength() * progress;
        //获取当前位置的坐标以及趋势的正切值
        //方便我们绘制气泡以及气泡里的内容
        pathMeasure.getPosTan(distance, pos, tan);

        bubblePath.moveTo(pos[0], pos[1] - strokeWidth);
        //绘制气泡底部的小箭头
        bubblePath.lineTo(pos[0] + arrowSize, pos[1] - arrowSize - strokeWidth);
        bubblePath.lineTo(pos[0] - arrowSize, pos[1] - arrowSize - strokeWidth);
        bubblePath.close();


        RectF rectF = new RectF(
                pos[0] - arrowSize - cornerRadius / 2 - progress * rectWidth,
                pos[1] - arrowSize - strokeWidth - rectHeight,
                pos[0] + arrowSize + cornerRadius / 2 + (1 - progress) * rectWidth,
                pos[1] - arrowSize - strokeWidth
        );
        bubblePath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);

        //画笔需要的偏移量
        int baseLineY = (fontMetrics.bottom - fontMetrics.ascent) / 2;
        //绘制气泡内容
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.coin_progress_icon);

        // The icon's left edge is arrowSize + cornerRadius/2 (12.5 px) left of the progress point.
        // Its top is arrowSize + strokeWidth + rectHeight + 5 px above the track, so it slides
        // sideways with progress while staying above the line.
        canvas.drawBitmap(bitmap, pos[0] - arrowSize - cornerRadius / 2, pos[1] - arrowSize - strokeWidth - rectHeight - 5, null);
    }

    protected int dpToPx(int dp) {
        // applyDimension scales by screen density and the cast truncates, e.g. 12 dp at density
        // 2.625 gives 31.5, stored as 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
