package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Paints the four screen-corner masks: in each corner, the part of a cornerRadius square that lies
 * outside the quarter circle, so the edge glow follows a rounded display corner.
 */
public class TechRoundedCorner extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Zero until setCornerRadius is called, so the masks are empty at first.
     */
    private float cornerRadius;

    public TechRoundedCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
    }

    /**
     * Keeps the opacity already set.
     */
    public void setColor(int color) {
        // paint.setColor also replaces alpha with the colour's own. Restoring it keeps the opacity
        // from setOpacity.
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
        invalidate();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    /**
     * 0 (clear) to 255 (opaque).
     */
    public void setOpacity(int opacity) {
        paint.setAlpha(opacity);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = cornerRadius;
        float w = getWidth();
        float h = getHeight();
        path.reset();
        // top left
        path.moveTo(0, 0);
        path.lineTo(r, 0);
        // This sweeps counter-clockwise from (r,0) to (0,r). close() then returns to (0,0), which
        // fills the corner outside the arc. With r = 40, that is a 40x40 square minus a quarter
        // circle.
        path.arcTo(new RectF(0, 0, 2 * r, 2 * r), 270, -90);
        path.close();
        // top right
        path.moveTo(w, 0);
        path.lineTo(w, r);
        path.arcTo(new RectF(w - 2 * r, 0, w, 2 * r), 0, -90);
        path.close();
        // bottom right
        path.moveTo(w, h);
        path.lineTo(w - r, h);
        path.arcTo(new RectF(w - 2 * r, h - 2 * r, w, h), 90, -90);
        path.close();
        // bottom left
        path.moveTo(0, h);
        path.lineTo(0, h - r);
        path.arcTo(new RectF(0, h - 2 * r, 2 * r, h), 180, -90);
        path.close();
        canvas.drawPath(path, paint);
    }
}
