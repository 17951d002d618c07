/*
 * Shows a string as a vertical column with one TextView per character. setText rebuilds the
 * children using the colour and size stored at that moment, so setTextColor and setTextSize take
 * effect only at the next setText.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerticalTextView extends LinearLayout {
  private int textSize;
  private int textColor;

  private Context context;
  private String text;

  public VerticalTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(LinearLayout.VERTICAL);
    this.context = context;
  }

  public VerticalTextView(Context context) {
    super(context);
    setOrientation(LinearLayout.VERTICAL);
    this.context = context;
  }

  public void setText(String text) {
    this.text = text;
    rebuildChildren();
  }

  private void rebuildChildren() {
    removeAllViews();
    // A null text leaves the column empty after the removal above.
    if (text == null) {
      return;
    }
    char[] chars = text.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      TextView textView = new TextView(this.context);
      textView.setTextColor(textColor);
      textView.setText(text.substring(index, index + 1));
      // A size of zero or less keeps the TextView default; a positive value is applied in sp by
      // TextView.setTextSize(float).
      if (this.textSize > 0) {
        textView.setTextSize(this.textSize);
      }
      this.addView(textView);
    }
  }

  public void setTextColor(int color) {
    this.textColor = color;
  }

  public void setTextSize(int textSize) {
    this.textSize = textSize;
  }
}
