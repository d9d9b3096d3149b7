/*
 * Lays out a list of key/value pairs two per row, one KeyValueRow per pair, and reports taps on
 * the first row to a listener. bind rebuilds all rows from scratch on each call.
 */
package me.velrenia.wankeyun.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.entity.temp.KeyValue;

public class PeerInfoView {
  private ViewGroup rootView;
  private PeerInfoListener listener;

  private Context context;

  public PeerInfoView(Context context) {
    initViews(context);
    this.context = context;
  }

  private void initViews(Context context) {
    rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_peer_info, null);
    rootView.setVisibility(View.GONE);
  }

  public PeerInfoView bind(List<KeyValue> keyValueList) {
    // Old rows are removed first. For a null or empty list the method returns with no rows and the
    // visibility unchanged, which is GONE until a non-empty bind.
    rootView.removeAllViews();
    if (keyValueList != null && keyValueList.size() > 0) {
      rootView.setVisibility(View.VISIBLE);
    }
    if (keyValueList == null || keyValueList.isEmpty()) {
      return this;
    }
    // Two entries per row; an odd last entry gets a row of its own
    for (int i = 0; i < keyValueList.size(); i += 2) {
      if (i + 1 < keyValueList.size()) {
        rootView.addView(new KeyValueRow(context).bind(keyValueList.get(i), keyValueList.get(i + 1)).getRootView());
      } else {
        rootView.addView(new KeyValueRow(context).bind(keyValueList.get(i), null).getRootView());
      }
    }

    // The first row acts as the header. Its click handler calls listener directly, so setListener
    // must have been called before the header is tapped.
    View header = rootView.getChildAt(0);
    header.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onHeaderClick();
      }
    });

    return this;
  }

  public View getRootView() {
    return rootView;
  }

  public void setListener(PeerInfoListener listener) {
    this.listener = listener;
  }

  public interface PeerInfoListener {
    void onHeaderClick();
  }
}
