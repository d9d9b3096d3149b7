/*
 * Builds a detached stats card showing average online time, bandwidth and disk, each as a number
 * followed by a unit, with the number drawn larger. The constructor inflates the layout and finds
 * the three text views. bind writes the text and then enlarges each numeric part. The caller adds
 * getRootView() to its own hierarchy.
 */
package me.velrenia.wankeyun.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.util.DisplayUtil;

public class AverageStatsView {
  private View rootView;
  private TextView bandwidthView;
  private TextView onlineTimeView;
  private TextView diskView;

  private Context context;

  public AverageStatsView(Context context) {
    this.context = context;
    initViews(context);
  }

  private void initViews(Context context) {
    // With a null parent the view stays unattached, so the root's layout parameters are not
    // applied until a caller adds it somewhere.
    rootView = LayoutInflater.from(context).inflate(R.layout.item_view_lian_ke_average, null);
    onlineTimeView = rootView.findViewById(R.id.tv_average_online_time);
    bandwidthView = rootView.findViewById(R.id.tv_average_bandwidth);
    diskView = rootView.findViewById(R.id.tv_average_disk);
  }

  public AverageStatsView bind(float onlineTime, float bandwidth, float disk) {
    onlineTimeView.setText(onlineTime + "小时");
    bandwidthView.setText(bandwidth + "Mbps");
    diskView.setText(disk + "GB");

    // Must run after the setText calls above, because applyLargeText reads the text already in the
    // view. String.valueOf gives the same digits as the concatenation: 12.5f becomes "12.5", so
    // the span covers those 4 characters and not the unit.
    applyLargeText(onlineTimeView, String.valueOf(onlineTime));
    applyLargeText(bandwidthView, String.valueOf(bandwidth));
    applyLargeText(diskView, String.valueOf(disk));

    return this;
  }

  // Enlarges the leading number, leaving the unit suffix at normal size
  private void applyLargeText(TextView tv, String str) {
    Spannable spanText = new SpannableString(tv.getText());
    spanText.setSpan(new AbsoluteSizeSpan(DisplayUtil.spToPx(context, 20.0F)), 0, str.length(), 0 );
    tv.setText(spanText);
  }

  public View getRootView() {
    return rootView;
  }

}
