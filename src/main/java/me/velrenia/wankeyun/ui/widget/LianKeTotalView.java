/*
 * Shows two whole-number totals, an output figure and a block height, in an inflated card. bind
 * converts each long to its decimal text, so 1024 becomes "1024", and can be called again to
 * replace both values.
 */
package me.velrenia.wankeyun.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import me.velrenia.wankeyun.R;

public class LianKeTotalView {
  private View rootView;
  private TextView outputView;
  private TextView blockHeightView;

  public LianKeTotalView(Context context) {
    initViews(context);
  }

  private void initViews(Context context) {
    rootView = LayoutInflater.from(context).inflate(R.layout.item_view_lian_ke_total, null);
    outputView = rootView.findViewById(R.id.tv_lian_ke_output);
    blockHeightView = rootView.findViewById(R.id.iv_block_height);
  }

  public LianKeTotalView bind(long totalOutput, long blockHeight) {
    outputView.setText("" + totalOutput);
    blockHeightView.setText("" + blockHeight);
    return this;
  }

  public View getRootView() {
    return rootView;
  }

}
