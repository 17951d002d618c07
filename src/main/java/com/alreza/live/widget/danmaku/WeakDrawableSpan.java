/*
 * ImageSpan that holds its drawable only through a weak reference and fetches it again from
 * getDrawable once it has been collected. getSize reports the drawable's right bound as the width
 * and copies the paint's font metrics into fm, so the line height follows the text rather than the
 * image.
 */
package com.alreza.live.widget.danmaku;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class WeakDrawableSpan extends ImageSpan {

  private WeakReference<Drawable> drawableRef;

  public WeakDrawableSpan(Drawable draw) {
    super(draw);
  }

  @Override public int getSize(Paint paint, CharSequence text, int start,
      int end, Paint.FontMetricsInt fm) {
    Drawable d = getCachedDrawable();
    Rect rect = d.getBounds();

    if (fm != null) {
      final Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
      fm.ascent = fmPaint.ascent;
      fm.descent = fmPaint.descent;

      fm.top = fmPaint.top;
      fm.bottom = fmPaint.bottom;
    }

    // The width is bounds.right, so the drawable needs bounds set before layout; unset bounds give
    // a width of 0.
    return rect.right;
  }

  @Override public void draw(@NonNull Canvas canvas, CharSequence text,
      int start,
      int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
    Drawable b = getCachedDrawable();

    canvas.save();
    int transY = 0;
    // Example: intrinsic height 40, descent 10 and ascent -30 give (40 - 10 - 30) / 2 = 0; then
    // with bottom 100 and bounds bottom 40, (0 + 100 - 40) / 2 = 30.
    transY = (b.getIntrinsicHeight() - paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent) / 2;
    transY = (transY + bottom - b.getBounds().bottom) / 2;
    canvas.translate(x, transY);
    b.draw(canvas);
    canvas.restore();
  }

  /**
   * Returns the span's drawable, kept behind a weak reference.
   *
   * @return the drawable
   */
  protected Drawable getCachedDrawable() {
    WeakReference<Drawable> wr = drawableRef;
    Drawable d = null;

    if (wr != null) {
      d = wr.get();
    }

    // A collected or not-yet-fetched drawable is fetched again and wrapped in a new weak
    // reference.
    if (d == null) {
      d = getDrawable();
      drawableRef = new WeakReference<Drawable>(d);
    }

    return d;
  }
}
