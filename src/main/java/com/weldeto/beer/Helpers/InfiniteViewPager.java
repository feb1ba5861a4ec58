package com.weldeto.beer.Helpers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that starts each page position at an offset so the user can swipe backwards from the
 * first page. Offsets apply only when the adapter is an InfinitePagerAdapter.
 */
public class InfiniteViewPager extends ViewPager {
    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Moves to logical item 0 so the pager starts at the offset and not at raw position 0.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // With no adapter or no pages there is no item to move to.
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return;
        }
        // Raw position is the offset plus item modulo the adapter count. For example, with a real
        // count of 4 the offset is 400, and item 6 with a count of 4 gives 402.
        super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        int actual = super.getCurrentItem();
        if (getAdapter() instanceof InfinitePagerAdapter) {
            // Maps the raw position back to a logical index. For example, 402 with a real count of
            // 4 gives 2; with no real pages it is 0.
            return actual % Math.max(1, ((InfinitePagerAdapter) getAdapter()).getRealCount());
        }
        return super.getCurrentItem();



    }

    private int getOffsetAmount() {
        if (getAdapter() instanceof InfinitePagerAdapter) {
            InfinitePagerAdapter infAdapter = (InfinitePagerAdapter) getAdapter();
            // allow for 100 back cycles from the beginning
            return infAdapter.getRealCount() * 100;
        } else {
            return 0;
        }
    }
}
