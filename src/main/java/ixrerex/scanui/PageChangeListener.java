/*
 * Keeps an indicator in step with a pager: each selected page index becomes the indicator's active
 * index, and the indicator is then redrawn.
 */
package ixrerex.scanui;

import androidx.viewpager2.widget.ViewPager2;

import com.ixrerex.defaultui.view.IndicatorView;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final IndicatorView indicator;

    public PageChangeListener(IndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onPageSelected(int position) {
        this.indicator.indicatorActive = position;
        // Setting the field directly starts no redraw by itself, so invalidate requests one.
        this.indicator.invalidate();
    }
}
