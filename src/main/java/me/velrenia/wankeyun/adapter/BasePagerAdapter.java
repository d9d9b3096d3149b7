package me.velrenia.wankeyun.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * Adds no members of its own, so subclasses implement every PagerAdapter method themselves.
 */
public  abstract  class BasePagerAdapter<T> extends PagerAdapter {
}
