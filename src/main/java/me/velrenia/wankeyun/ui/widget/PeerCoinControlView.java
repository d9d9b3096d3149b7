/*
 * Offers three tappable actions (drawing coins, coin-draw history and income history) and forwards
 * each tap to a single listener. All three layouts use this object as their click handler, and
 * onClick picks the listener method by the tapped view's id. The listener can be set or replaced
 * at any time through setListener.
 */
package me.velrenia.wankeyun.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import me.velrenia.wankeyun.R;

public class PeerCoinControlView implements View.OnClickListener {

  private ViewGroup rootView;

  private Context context;

  private OnCoinActionListener listener;

  private LinearLayout drawCoinLayout;
  private LinearLayout drawCoinHistoryLayout;
  private LinearLayout incomeHistoryLayout;

  public PeerCoinControlView(Context context) {
    initViews(context);
    this.context = context;
  }

  private void initViews(Context context) {
    rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_peer_coin_control, null);

    drawCoinLayout = rootView.findViewById(R.id.view_draw_coin);
    drawCoinHistoryLayout = rootView.findViewById(R.id.view_draw_coin_history);
    incomeHistoryLayout = rootView.findViewById(R.id.view_income_history);

    drawCoinLayout.setOnClickListener(this);
    drawCoinHistoryLayout.setOnClickListener(this);
    incomeHistoryLayout.setOnClickListener(this);

  }

  public View getRootView() {
    return rootView;
  }

  @Override
  public void onClick(View v) {
    // With no listener set, taps are ignored rather than failing. A view id outside the three
    // cases also does nothing.
    if (listener != null) {
      switch (v.getId()) {
        case R.id.view_draw_coin:
          listener.onDrawCoin();
          break;

        case R.id.view_draw_coin_history:
          listener.onDrawCoinHistory();
          break;

        case R.id.view_income_history:
          listener.onIncomeHistory();
          break;
      }
    }
  }

  /**
   * Callbacks for the three actions; each tap on a known view calls exactly one of them.
   */
  public interface OnCoinActionListener {
    void onDrawCoin();

    void onDrawCoinHistory();

    void onIncomeHistory();

  }

  public void setListener(OnCoinActionListener listener) {
    this.listener = listener;
  }

}
