/*
 * TextView that outlines its text by drawing it twice. The first pass uses a wide FILL_AND_STROKE
 * paint in textColor with the view's shadow; the second uses stroke width 0, no shadow and
 * strokeColor, so the first pass shows as a ring around the second. The colour has to go through
 * TextView's private current-colour field, because TextView's onDraw resets the paint colour from
 * it.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alreza.live.R;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView {

    private TextPaint paint;
    private float strokeWidth;
    private int strokeColor;
    private int textColor;
    private boolean strokeEnabled = true;

    public StrokeTextView(Context context, int textColor, int strokeColor, int strokeWidth) {
        super(context);
        initPaint(textColor, strokeColor, strokeWidth);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            int strokeColor = typedArray.getColor(1, 0x00ffffff);
            int textColor = typedArray.getColor(0, 0x00ffffff);
            final float defStrokeWidth = 5;
            // Indices follow R.styleable.StrokeTextView: 0 is the text colour, 1 the stroke colour
            // and 2 the stroke width, whose default of 5 is in pixels.
            float strokeWidth = typedArray.getDimension(2, defStrokeWidth);
            typedArray.recycle();
            initPaint(textColor, strokeColor, strokeWidth);
        }
    }

    private void initPaint(int textColor, int strokeColor, float strokeWidth) {
        paint = getPaint();
        this.strokeColor = strokeColor;
        this.textColor = textColor;
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeEnable(boolean enabled) {
        this.strokeEnabled = enabled;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once a stroked draw has happened, the paint stays in its second-pass state, so a plain
        // draw after setStrokeEnable(false) still uses strokeColor with fake bold.
        if (strokeEnabled) {
            // Stroked pass
            setTextColorUseReflection(textColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(true);
            paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
            // Draws the wide outline layer; the plain pass below is drawn over it.
            super.onDraw(canvas);

            // Reset paint for the plain pass below
            setTextColorUseReflection(strokeColor);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(true);
            paint.setShadowLayer(0, 0, 0, 0);
        }
        super.onDraw(canvas);
    }

    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            // Writes the field that TextView.onDraw copies into its paint; if the lookup fails,
            // the error is printed and only the paint colour below is set, which that onDraw may
            // then overwrite.
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        paint.setColor(color);
    }
}
