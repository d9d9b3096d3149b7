/*
 * Summarises disk space across all reported disks as one key/value row of total and available
 * space. bind clears earlier rows and adds up every partition's capacity and usage. It formats
 * both sums with DiskSizeConverter.B and hands them to a KeyValueRow.
 */
package me.velrenia.wankeyun.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.entity.DiskEntity;
import me.velrenia.wankeyun.entity.PartitionEntity;
import me.velrenia.wankeyun.entity.temp.KeyValue;
import me.velrenia.wankeyun.util.DiskSizeConverter;
import me.velrenia.wankeyun.util.LogUtil;

public class PeerDiskInfoView {
  private ViewGroup rootView;
  private Context context;

  public PeerDiskInfoView(Context context) {
    initViews(context);
    this.context = context;
  }

  private void initViews(Context context) {
    rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_peer_disk_info, null);
    rootView.setVisibility(View.GONE);
  }

  public PeerDiskInfoView bind(List<DiskEntity> diskEntityList) {
    // Cleared first so repeated binds replace the row instead of stacking. On a null or empty list
    // the view ends with no rows and keeps its current visibility, which is GONE before the first
    // non-empty bind.
    rootView.removeAllViews();
    if (diskEntityList != null && diskEntityList.size() > 0) {
      rootView.setVisibility(View.VISIBLE);
      float diskSizeCount = 0;
      float diskUsageCount = 0;
      KeyValue diskTotal = new KeyValue("磁盘总空间", "0");
      KeyValue diskAvailable = new KeyValue("可用空间", "0");
      // Sum capacity and usage over all partitions of all disks
      for (DiskEntity diskEntity : diskEntityList) {
        List<PartitionEntity> partitions = diskEntity.getPartitions();
        for (PartitionEntity partitionInfo : partitions) {
          // Capacity and used arrive as strings and must parse as floats, or NumberFormatException
          // escapes bind. Each disk's partition list must be non-null.
          diskSizeCount += Float.parseFloat(partitionInfo.getCapacity());
          diskUsageCount += Float.parseFloat(partitionInfo.getUsed());
        }
      }
      LogUtil.debug("Q_M", "-->" + diskSizeCount + "   " + diskUsageCount);
      diskTotal.setValue(DiskSizeConverter.B.format(diskSizeCount));
      // Available space is the total minus the used space. For example, partitions of capacity
      // 1000 and 500 with 200 and 100 used give a total of 1500 and 1200 available.
      diskAvailable.setValue(DiskSizeConverter.B.format(diskSizeCount - diskUsageCount));
      rootView.addView(new KeyValueRow(context).bind(diskTotal, diskAvailable).getRootView());
    }
    return this;
  }

  public View getRootView() {
    return rootView;
  }
}
