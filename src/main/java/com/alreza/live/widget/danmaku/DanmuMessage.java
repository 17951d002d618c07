/*
 * Holds one danmaku message's type (TYPE_NORMAL or TYPE_HIGHLIGHT), position and text;
 * DanmuController reads the type and text when building items.
 */
package com.alreza.live.widget.danmaku;

public class DanmuMessage {

  public static final int TYPE_NORMAL = 0;
  public static final int TYPE_HIGHLIGHT = 1;

  private int type;
  private int position;
  private String text;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
