/*
 * Displays a titled ranking of five entries, each row formatted from a phone value and one metric
 * through a string resource. The card starts hidden and becomes visible when one of the three bind
 * methods runs. The bind methods share the same five text views and differ only in the format
 * resource and which metric they read: wkb, bandwidth or disk. Whichever bind runs last decides
 * what the rows show.
 */
package me.velrenia.wankeyun.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.entity.LianKeTopInfoEntity;

public class LianKeTop5View {
  private View rootView;
  private TextView titleView;
  private TextView top1Text;
  private TextView top2Text;
  private TextView top3Text;
  private TextView top4Text;
  private TextView top5Text;

  private Context context;

  public LianKeTop5View(Context context, String title) {
    this.context = context;
    initViews(context);
    titleView.setText(title);
    // Hidden at creation, so the card shows nothing until a bind method fills the rows.
    rootView.setVisibility(View.GONE);
  }

  private void initViews(Context context) {
    rootView = LayoutInflater.from(context).inflate(R.layout.item_view_lian_ke_top5, null);
    titleView = rootView.findViewById(R.id.tv_title);
    top1Text = rootView.findViewById(R.id.tv_top1);
    top2Text = rootView.findViewById(R.id.tv_top2);
    top3Text = rootView.findViewById(R.id.tv_top3);
    top4Text = rootView.findViewById(R.id.tv_top4);
    top5Text = rootView.findViewById(R.id.tv_top5);
  }

  public LianKeTop5View bindTop5(List<LianKeTopInfoEntity.TopNBean> top5) {
    // Reads indices 0 to 4, so the list must hold at least five entries. Fewer entries throw
    // IndexOutOfBoundsException, and entries past the fifth are ignored. Each row applies the
    // lian_ke_top5 format to the entry's phone and getWkb() value.
    top1Text.setText(context.getString(R.string.lian_ke_top5, top5.get(0).getPhone(), top5.get(0).getWkb()));
    top2Text.setText(context.getString(R.string.lian_ke_top5, top5.get(1).getPhone(), top5.get(1).getWkb()));
    top3Text.setText(context.getString(R.string.lian_ke_top5, top5.get(2).getPhone(), top5.get(2).getWkb()));
    top4Text.setText(context.getString(R.string.lian_ke_top5, top5.get(3).getPhone(), top5.get(3).getWkb()));
    top5Text.setText(context.getString(R.string.lian_ke_top5, top5.get(4).getPhone(), top5.get(4).getWkb()));
    // Visibility is set after the rows here, so if a row lookup throws, the card stays hidden. The
    // two methods below show the card before filling rows.
    rootView.setVisibility(View.VISIBLE);
    return this;
  }

  public LianKeTop5View bindBandwidthTop5(List<LianKeTopInfoEntity.TopNBean> band) {
    rootView.setVisibility(View.VISIBLE);
    // Same five-entry requirement as bindTop5, using the bandwidth format and getBandwidth().
    top1Text.setText(context.getString(R.string.lian_ke_band_width_top5, band.get(0).getPhone(), band.get(0).getBandwidth()));
    top2Text.setText(context.getString(R.string.lian_ke_band_width_top5, band.get(1).getPhone(), band.get(1).getBandwidth()));
    top3Text.setText(context.getString(R.string.lian_ke_band_width_top5, band.get(2).getPhone(), band.get(2).getBandwidth()));
    top4Text.setText(context.getString(R.string.lian_ke_band_width_top5, band.get(3).getPhone(), band.get(3).getBandwidth()));
    top5Text.setText(context.getString(R.string.lian_ke_band_width_top5, band.get(4).getPhone(), band.get(4).getBandwidth()));
    return this;
  }

  public LianKeTop5View bindDiskTop5(List<LianKeTopInfoEntity.TopNBean> disk) {
    rootView.setVisibility(View.VISIBLE);
    // Same pattern with the disk format and getDisk(), again reading exactly indices 0 to 4.
    top1Text.setText(context.getString(R.string.lian_ke_disk_top5, disk.get(0).getPhone(), disk.get(0).getDisk()));
    top2Text.setText(context.getString(R.string.lian_ke_disk_top5, disk.get(1).getPhone(), disk.get(1).getDisk()));
    top3Text.setText(context.getString(R.string.lian_ke_disk_top5, disk.get(2).getPhone(), disk.get(2).getDisk()));
    top4Text.setText(context.getString(R.string.lian_ke_disk_top5, disk.get(3).getPhone(), disk.get(3).getDisk()));
    top5Text.setText(context.getString(R.string.lian_ke_disk_top5, disk.get(4).getPhone(), disk.get(4).getDisk()));
    return this;
  }

  public View getRootView() {
    return rootView;
  }
}
