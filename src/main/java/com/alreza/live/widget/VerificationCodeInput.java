/*
 * Shows a row of one-character EditText boxes for entering a code. The constructor reads the
 * length, spacing, padding, backgrounds, box size and input type from styled attributes. On the
 * first window focus change, the box width is taken from the measured width and the boxes are
 * built. Digit and delete keys from any box go to appendDigit and deleteDigit, which fill the
 * first empty box or clear the last filled one, so entry runs left to right. Every text change
 * notifies the listener and then checks all boxes; once each is filled, the joined code goes to
 * onComplete and the boxes are disabled until clearCode or showError.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alreza.live.mirror.R;

public class VerificationCodeInput extends ViewGroup {


  /**
   * Receives the joined code once every box holds a character, plus a notice on each text change
   * of any box, fired before the completeness check.
   */
  public interface CompleteListener {

    void onComplete(String content);

    void onInputChange();
  }


  /**
   * createBoxes compares inputType with these strings; any other value, including a missing
   * attribute that reads as null, leaves the EditText's default input type.
   */
  private static final String TYPE_NUMBER = "number";
  private static final String TYPE_TEXT = "text";
  private static final String TYPE_PASSWORD = "password";
  private static final String TYPE_PHONE = "phone";

  private CompleteListener listener;
  /**
   * The constructor overwrites codeLength, horizontalSpacing and verticalPadding (attribute
   * defaults 6, 0 and 0), and boxWidth is recomputed on window focus change.
   */
  private int codeLength = 6;
  private int boxWidth = 120;
  private int boxHeight = 120;
  private int horizontalSpacing = 14;
  private int verticalPadding = 14;
  private String inputType = TYPE_PASSWORD;
  private Drawable selectedBackground = null;
  private Drawable normalBackground = null;


  public VerificationCodeInput(Context context, AttributeSet attrs) {
    super(context, attrs);

    final TypedArray typedArray = context
        .obtainStyledAttributes(attrs, com.alreza.live.R.styleable.vericationCodeInput);
    // attribute indices within the vericationCodeInput styleable
    codeLength = typedArray.getInt(0, 6);
    // getDimension returns pixels as a float, and the cast truncates it, so 14.7px becomes 14.
    horizontalSpacing = (int) typedArray.getDimension(1, 0);
    verticalPadding = (int) typedArray.getDimension(2, 0);
    selectedBackground = typedArray.getDrawable(6);
    normalBackground = typedArray.getDrawable(7);
    inputType = typedArray.getString(8);
    boxWidth = (int) typedArray.getDimension(3, boxWidth);
    boxHeight = (int) typedArray.getDimension(4, boxHeight);
    typedArray.recycle();
  }


  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // Splits the measured width into codeLength boxes less the gaps between them, e.g. width 720,
    // spacing 14, length 6 gives (720 - 70) / 6 = 108 after integer division. Boxes that already
    // exist keep the width from their layout params, so only the run before createBoxes sizes
    // them.
    boxWidth = (this.getMeasuredWidth() - (horizontalSpacing * (codeLength - 1))) / codeLength;
    // Boxes are created on the first window focus change only; later changes reuse them.
    if (getChildCount() == 0) {
      createBoxes();
    }
  }


  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  private void createBoxes() {

    EditText box;
    // One listener instance is shared by every box, so which box has focus does not decide where a
    // digit lands.
    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
      @Override
      public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
        // Keys other than the digits and delete are left to default handling, and only key down
        // acts.
        if ((keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9) && KeyEvent.KEYCODE_DEL != keyCode) {
          return false;
        }
        // Key-up events for digits and delete are consumed without action, so each key press acts
        // once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
          return true;
        }
        if (KeyEvent.KEYCODE_0 == keyCode) {
          appendDigit(0);
        } else if (KeyEvent.KEYCODE_1 == keyCode) {
          appendDigit(1);
        } else if (KeyEvent.KEYCODE_2 == keyCode) {
          appendDigit(2);
        } else if (KeyEvent.KEYCODE_3 == keyCode) {
          appendDigit(3);
        } else if (KeyEvent.KEYCODE_4 == keyCode) {
          appendDigit(4);
        } else if (KeyEvent.KEYCODE_5 == keyCode) {
          appendDigit(5);
        } else if (KeyEvent.KEYCODE_6 == keyCode) {
          appendDigit(6);
        } else if (KeyEvent.KEYCODE_7 == keyCode) {
          appendDigit(7);
        } else if (KeyEvent.KEYCODE_8 == keyCode) {
          appendDigit(8);
        } else if (KeyEvent.KEYCODE_9 == keyCode) {
          appendDigit(9);
        } else if (KeyEvent.KEYCODE_DEL == keyCode) {
          deleteDigit();
        }
        // Returning true keeps the focused EditText from also inserting or deleting the character
        // itself.
        return true;
      }
    };

    for (int s = 0; s < codeLength; s++) {
      box = new EditText(getContext());

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(boxWidth,
          ViewGroup.LayoutParams.MATCH_PARENT);
      params.bottomMargin = verticalPadding;
      params.topMargin = verticalPadding;
      params.leftMargin = horizontalSpacing;
      params.rightMargin = horizontalSpacing;
      params.gravity = Gravity.CENTER;

      box.setOnKeyListener(onKeyListener);
      box.addTextChangedListener(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // This also fires for the empty setText calls in clearCode and deleteDigit;
        // submitIfComplete then finds an empty box and does nothing.
        @Override public void afterTextChanged(Editable s) {
          if (listener != null) {
            listener.onInputChange();
          }
          submitIfComplete();
        }
      });
      updateBackground(box, false);
      box.setTextColor(getContext().getResources().getColor(R.color.text_color_black));
      box.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          getContext().getResources().getDimension(R.dimen.text_18));
      box.setLayoutParams(params);
      box.setGravity(Gravity.CENTER);
      // Each box holds at most one character, which is why deleteDigit treats a length of 1 as
      // filled.
      box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
      box.setEnabled(true);

      if (TYPE_NUMBER.equals(inputType)) {
        box.setInputType(InputType.TYPE_CLASS_NUMBER);
      } else if (TYPE_PASSWORD.equals(inputType)) {
        // The password type only masks the shown text; the keyboard input type is left unchanged.
        box.setTransformationMethod(PasswordTransformationMethod.getInstance());
      } else if (TYPE_TEXT.equals(inputType)) {
        box.setInputType(InputType.TYPE_CLASS_TEXT);
      } else if (TYPE_PHONE.equals(inputType)) {
        box.setInputType(InputType.TYPE_CLASS_PHONE);
      }

      // Ids run from 0 to codeLength - 1, matching each box's child index.
      box.setId(s);
      box.setEms(1);
      addView(box, s);
    }
    ((EditText) getChildAt(0)).requestFocus();
  }

  /**
   * Scans left to right and fills the first empty box; setText fires that box's TextWatcher, so
   * filling the last box triggers completion. When every box is full, the digit is dropped.
   */
  private void appendDigit(final int pInputCode) {
    final int count = getChildCount();
    EditText child = null;
    for (int i = 0; i < count; i++) {
      child = (EditText) getChildAt(i);
      if (child.getText().length() == 0) {
        child.setText(String.valueOf(pInputCode));
        return;
      }
    }
    if (0 == codeLength) {
      this.submitIfComplete();
    }
  }

  /**
   * Scans from the right and clears the last filled box, e.g. boxes "1","2","","" become
   * "1","","",""; when all are empty, nothing happens.
   */
  private void deleteDigit() {
    final int count = getChildCount();
    EditText child = null;
    for (int i = count - 1; i >= 0; i--) {
      child = (EditText) getChildAt(i);
      if (child.getText().length() == 1) {
        child.setText("");
        return;
      }
    }
  }

  /**
   * Only the normal background is applied in the shown code; when it is null, the box keeps the
   * EditText default background.
   */
  private void updateBackground(final EditText pBox, final boolean pFocused) {
    if (normalBackground != null && !pFocused) {
      pBox.setBackground(this.normalBackground);
    } else if (selectedBackground != null && pFocused) {
      pBox.setBackground(selectedBackground);
    }
  }

  /**
   * Reads the first codeLength children and stops at the first empty one. For example, "4","7",""
   * is incomplete, while six filled boxes "1" to "6" give onComplete("123456").
   */
  private void submitIfComplete() {
    final StringBuilder code = new StringBuilder();
    boolean complete = true;
    String digit = "";

    for (int i = 0; i < codeLength; i++) {
      digit = ((EditText) getChildAt(i)).getText().toString();
      if (digit.length() == 0) {
        complete = false;
        break;
      }
      code.append(digit);
    }

    if (complete && listener != null) {
      listener.onComplete(code.toString());
      // Disabling after the callback blocks further edits while the code is handled; clearCode or
      // showError turns the boxes back on.
      this.setEnabled(false);
    }
  }

  @Override
  public void setEnabled(final boolean pEnabled) {
    final int count = getChildCount();
    for (int s = 0; s < count; s++) {
      getChildAt(s).setEnabled(pEnabled);
    }
  }

  public void clearCode() {
    for (int i = 0; i < getChildCount(); i++) {
      ((EditText) getChildAt(i)).setText("");
    }
    setEnabled(true);
  }

  /**
   * Lets the boxes be edited again after a rejected code.
   */
  public void showError() {
    setEnabled(true);
  }

  public void setOnCompleteListener(final CompleteListener pListener) {
    this.listener = pListener;
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    // LinearLayout params let child attributes such as margins and gravity be parsed from XML.
    return new LinearLayout.LayoutParams(getContext(), attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Sizes the group from the first child. For example, child width 100, spacing 14 and length 6
    // give (114 × 6) + 14 = 698, and height 100 + 2 × 14 = 128, and resolveSize then fits both to
    // the specs. With no children, super's size stands.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    final int count = getChildCount();
    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
    }
    if (count > 0) {
      View view = getChildAt(0);
      int childViewHeight = view.getMeasuredHeight();
      int chile1ViewWidth = view.getMeasuredWidth();

      int with = ((chile1ViewWidth + horizontalSpacing) * codeLength) + horizontalSpacing;
      int height = childViewHeight + (verticalPadding * 2);
      setMeasuredDimension(resolveSize(with, widthMeasureSpec),
          resolveSize(height, heightMeasureSpec));
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int count = getChildCount();

    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      // Every layout pass forces each box visible.
      child.setVisibility(VISIBLE);
      final int childWidth = child.getMeasuredWidth();
      final int childHeight = child.getMeasuredHeight();
      // Boxes step by width plus spacing from the left edge, e.g. width 100 and spacing 14 place
      // them at 0, 114, 228 and so on.
      final int childLeft = (horizontalSpacing + childWidth) * i;
      final int childTop = verticalPadding;
      child.layout(childLeft, childTop, childWidth + childLeft, childHeight + childTop);
    }
  }

}
