/*
 * Renders one row of up to two key/value pairs from a shared layout; the disk and info views build
 * their lists from these rows. bind fills the left pair if one is given and shows or hides the
 * right column depending on the second pair. It removes each key's compound drawable unless the
 * key is the device-name label.
 */
package me.velrenia.wankeyun.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.entity.temp.KeyValue;

public class KeyValueRow {

  private View rootView;
  private TextView leftKey;
  private TextView rightKey;
  private TextView leftValue;
  private TextView rightValue;
  private LinearLayout rightWrapper;

  public KeyValueRow(Context context) {
    initViews(context);
  }

  private void initViews(Context context) {
    rootView = LayoutInflater.from(context).inflate(R.layout.item_view_peer_info, null);
    leftKey = rootView.findViewById(R.id.tv_0_0_title);
    rightKey = rootView.findViewById(R.id.tv_0_1_title);
    leftValue = rootView.findViewById(R.id.tv_0_0_value);
    rightValue = rootView.findViewById(R.id.tv_0_1_value);
    rightWrapper = rootView.findViewById(R.id.ll_01_wrapper);
  }

  public KeyValueRow bind(KeyValue kv1, KeyValue kv2) {
    // A null first pair leaves the left cells with whatever the inflated layout holds.
    if (kv1 != null) {
      leftKey.setText(kv1.key);
      leftValue.setText(kv1.value);
      // The drawable on the key view is kept only when the key text contains the device-name
      // label, and is removed for every other key.
      if (!kv1.key.contains("设备名")) {
        leftKey.setCompoundDrawables(null, null, null, null);
      }
    }

    if (kv2 != null) {
      rightKey.setText(kv2.key);
      rightValue.setText(kv2.value);
      rightWrapper.setVisibility(View.VISIBLE);
      if (!kv2.key.contains("设备名")) {
        rightKey.setCompoundDrawables(null, null, null, null);
      }
    } else {
      // INVISIBLE rather than GONE keeps the empty right column occupying its space in the row.
      rightWrapper.setVisibility(View.INVISIBLE);
    }

    return this;
  }

  public View getRootView() {
    return rootView;
  }
}
