package com.quaderia.sdk.internal.gridpromotion;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;
import com.quaderia.sdk.internal.views.grid.GridIcon;
import com.quaderia.sdk.internal.views.grid.IconGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a flat item list into IconGrid pages of `perPage` items each. The pages are built once in
 * the constructor and reused for the adapter's lifetime.
 */
@TargetApi(3)
public class GridPagerAdapter extends PagerAdapter {
    final Breakpoint breakpoint;
    private final int perPage;
    private final List<PromoItem> items;
    private final List<IconGrid> grids = new ArrayList<>();
    final Activity activity;

    public GridPagerAdapter(Activity activity, Breakpoint breakpoint, long shownAt, List<PromoItem> items, int perPage) {
        this.activity = activity;
        this.items = items;
        this.perPage = perPage;
        this.breakpoint = breakpoint;
        populateGrids(shownAt);
    }

    /**
     * Ten items with perPage 4 give pages of 4, 4 and 2, so getCount is 3. An empty list gives no
     * pages. Columns must be positive, since i % 0 throws ArithmeticException.
     */
    private void populateGrids(final long shownAt) {
        IconGrid iconGrid = null;
        int i = 0;
        int index = 1;
        for (PromoItem item : this.items) {
            // start a new page grid every `perPage` items
            if (i == 0) {
                iconGrid = new IconGrid(this.activity);
                ViewPager.LayoutParams gridParams = new ViewPager.LayoutParams();
                gridParams.width = -1;
                gridParams.height = -1;
                iconGrid.setLayoutParams(gridParams);
                this.grids.add(iconGrid);
            }
            final PromoItem current = item;
            // The index is 1-based and runs across all pages, not per page. The fifth item reports
            // 5.
            final int adIndex = index;
            GridIcon icon = new GridIcon(this.activity, item.getText(), item.getTextColor(), item.getBackground());
            iconGrid.addView(icon);
            iconGrid.addApplication(item);
            icon.setOnClickListener(new IconClickListener(this, shownAt, current, adIndex));
            // The tick check runs off the main thread. The icon is shown at once and may gain its
            // tick later.
            BackgroundExecutor.getInstance().execute(new IconTickTask(this, item, icon));
            index++;
            i = (i + 1) % this.perPage;
        }
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        return this.grids.size();
    }

    @Override // android.support.v4.view.PagerAdapter
    public Object instantiateItem(ViewGroup container, int position) {
        // The grid view itself is the page key, which is why isViewFromObject compares by
        // identity.
        container.addView(this.grids.get(position));
        return this.grids.get(position);
    }

    @Override // android.support.v4.view.PagerAdapter
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view. The grid stays in the list for instantiateItem to add
        // again.
        container.removeView((View) object);
    }

    @Override // android.support.v4.view.PagerAdapter
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public IconGrid getGrid(int index) {
        return this.grids.get(index);
    }
}
