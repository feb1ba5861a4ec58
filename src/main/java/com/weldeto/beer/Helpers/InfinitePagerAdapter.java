package com.weldeto.beer.Helpers;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Adapter whose pages repeat; InfiniteViewPager offsets its positions by the real page count.
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {
    /**
     * This is the number of distinct pages, before any repetition.
     */
    public abstract int getRealCount();
}
