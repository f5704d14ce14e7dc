/*
 * Contract for adapters that give an icon resource id for each page index, plus the page count.
 */
package com.pririvex.view.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
