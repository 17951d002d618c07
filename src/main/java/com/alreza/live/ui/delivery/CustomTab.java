/*
 * A tab view that inflates a layout with a name label and a bottom indicator. When its selected
 * state changes, it restyles both: a selected tab shows bold, fully opaque text with the indicator
 * visible, and an unselected tab shows regular half-transparent text with the indicator gone.
 */
package com.alreza.live.ui.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreza.live.mirror.R;

public class CustomTab extends RelativeLayout {
  private View bottomImage;
  private TextView nameText;

  public CustomTab(Context context) {
    this(context, null);
  }

  public CustomTab(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomTab(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.custom_tab, this);
    nameText = (TextView) findViewById(R.id.name);
    bottomImage = findViewById(R.id.bottom_image);
  }

  public void setName(String name) {
    nameText.setText(name);
  }

  /**
   * Calls super first so the view's own selected and drawable state update before the children are
   * restyled.
   */
  @Override public void setSelected(boolean selected) {
    super.setSelected(selected);
    nameText.getPaint().setFakeBoldText(selected);
    // Changing the paint's fake-bold flag does not redraw the label by itself, so the label is
    // invalidated explicitly.
    nameText.invalidate();
    bottomImage.setVisibility(selected ? VISIBLE : GONE);
    nameText.setAlpha(selected ? 1f : 0.5f);
  }
}
