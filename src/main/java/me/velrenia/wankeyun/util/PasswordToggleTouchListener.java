/*
 * Touch listener that switches an EditText between hidden and visible password text when its
 * right-hand drawable is pressed. On each touch it clears the TextInputLayout error, then acts
 * only on ACTION_DOWN within the icon's width from the right padding edge, swapping the input type
 * and the eye icon while restoring the optional left drawable.
 */
package me.velrenia.wankeyun.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import me.velrenia.wankeyun.R;

public class PasswordToggleTouchListener implements View.OnTouchListener {

  private Context context;
  private EditText editText;
  /**
   * -1 means no left drawable, since setting the compound drawables replaces all of them.
   */
  private int leftDrawableRes;
  private TextInputLayout inputLayout;

  public PasswordToggleTouchListener(Context context, EditText editText, int leftDrawableRes, TextInputLayout inputLayout) {
    this.context = context;
    this.editText = editText;
    this.leftDrawableRes = leftDrawableRes;
    this.inputLayout = inputLayout;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (inputLayout != null) {
      inputLayout.setError("");
    }
    // getCompoundDrawables returns left, top, right, bottom, so index 2 is the toggle icon;
    // without it every touch passes through.
    Drawable[] drawables = editText.getCompoundDrawables();
    if (drawables[2] == null)
      return false;
    if (event.getAction() != MotionEvent.ACTION_DOWN)
      return false;

    // 点击了右侧图标，切换密码明文/密文显示
    if (event.getX() > editText.getWidth() - editText.getPaddingRight() - drawables[2].getIntrinsicWidth()) {
      Drawable draw;
      int type;
      // Only the exact text-password type counts as hidden; any other type, including the visible
      // variant, is switched to hidden with the eyes_off icon.
      if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
        type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        draw = context.getResources().getDrawable(R.drawable.eyes_on);
      } else {
        type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        draw = context.getResources().getDrawable(R.drawable.eyes_off);
      }
      editText.setInputType(type);
      Drawable leftDrawable = leftDrawableRes == -1 ? null : context.getResources().getDrawable(leftDrawableRes);
      editText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, draw, null);
      // Returning true consumes the press so the EditText does not also handle it, while false
      // elsewhere leaves normal cursor and focus handling in place.
      return true;
    }

    return false;
  }
}
