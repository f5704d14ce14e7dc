/*
 * Indicator bound to a ViewPager that gets its page-change callbacks, can start at a given
 * position, and can be refreshed or moved to an item.
 */
package com.pririvex.view.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);


}
