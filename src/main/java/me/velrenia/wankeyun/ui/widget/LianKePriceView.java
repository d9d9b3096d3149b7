/*
 * Shows price and volume for four market entries in one inflated layout, with one setter per entry
 * writing its two text views. The views are found once in the constructor. The setters may be
 * called in any order or repeatedly, and each call replaces that entry's previous text.
 */
package me.velrenia.wankeyun.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import me.velrenia.wankeyun.R;

public class LianKePriceView {
  private View rootView;
  private TextView otc66Price;
  private TextView otc66Volume;
  private TextView uyulinPrice;
  private TextView uyulinVolume;
  private TextView playwkcPrice;
  private TextView playwkcVolume;
  private TextView zxxPrice;
  private TextView zxxVolume;

  private Context context;

  public LianKePriceView(Context context) {
    this.context = context;
    initViews(context);
  }

  private void initViews(Context context) {
    rootView = LayoutInflater.from(context).inflate(R.layout.item_view_lianke_price, null);
    otc66Price = rootView.findViewById(R.id.tv_otc66_price);
    otc66Volume = rootView.findViewById(R.id.tv_otc66_volume);
    uyulinPrice = rootView.findViewById(R.id.tv_uyulin_price);
    uyulinVolume = rootView.findViewById(R.id.tv_uyulin_volume);
    playwkcPrice = rootView.findViewById(R.id.tv_playwkc_price);
    playwkcVolume = rootView.findViewById(R.id.tv_playwkc_volume);
    zxxPrice = rootView.findViewById(R.id.tv_zxx_price);
    zxxVolume = rootView.findViewById(R.id.tv_zxx_volume);
  }

  public void setOtc66(String price, String volume) {
    // Puts the fullwidth currency sign U+FFE5 before the price string, so "1.23" shows as "￥1.23";
    // the volume is shown unchanged.
    otc66Price.setText("\uffe5" + price);
    otc66Volume.setText(volume);
  }

  public void setPlaywkc(String price, String volume) {
    playwkcPrice.setText("\uffe5" + price);
    playwkcVolume.setText(volume);
  }

  public void setUyulin(String price, String volume) {
    uyulinPrice.setText("\uffe5" + price);
    uyulinVolume.setText(volume);
  }

  public void setZxx(String price, String volume) {
    // Unlike the other three setters, the price is written exactly as passed, with no currency
    // sign in front.
    zxxPrice.setText(price);
    zxxVolume.setText(volume);
  }

  public View getRootView() {
    return rootView;
  }

}
