/*
 * onSizeChanged computes a centered card rectangle, 90% of the view wide at the card's aspect
 * ratio, and a mask path of the whole view with that rectangle cut out. onDraw fills the mask in
 * dimmed black and strokes the rectangle in white.
 */
package com.caltebex.sns.ui.task.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ID card frame over the camera preview: a card-shaped window in a dimmed surround.
 */
public class CameraTopRectView extends View {
    // An ID card is 85.6 × 54 mm.
    private static final float CARD_RATIO = 85.6f / 54f;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF frame = new RectF();

    public CameraTopRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // About 60% opaque black.
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // 4 dp converted to pixels.
        framePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        // Even-odd fill leaves the area inside both rectangles, the card window, unpainted.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w = 1080 gives a frame 972 wide and about 613 high, starting 54 from the left.
        float width = w * 0.9f;
        float height = width / CARD_RATIO;
        frame.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
        maskPath.reset();
        maskPath.addRect(0, 0, w, h, Path.Direction.CW);
        maskPath.addRect(frame, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
