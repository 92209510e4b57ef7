/*
 * ViewGroup that lays its children out as a centered grid of equal cells in row-major order, each
 * child forced to the GridMetrics cell size. It also keeps a list of PromoItem entries through
 * addApplication and getApplications, which measuring and layout do not read.
 */
package com.quaderia.sdk.internal.views.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quaderia.sdk.internal.gridpromotion.PromoItem;
import com.quaderia.sdk.internal.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import logging.core.Logger;

public class IconGrid extends ViewGroup {
    private List<PromoItem> applications;
    
    public IconGrid(Context context) {
        super(context);
        applications = new ArrayList<PromoItem>();
    }
    
    public IconGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        applications = new ArrayList<PromoItem>();
    }
    
    public IconGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applications = new ArrayList<PromoItem>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full size from both specs whatever their mode, and logs it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child != null) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(GridMetrics.iconWidth(getContext()), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(GridMetrics.iconHeight(getContext()), MeasureSpec.EXACTLY));
            }
        }
        
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 
                MeasureSpec.getSize(heightMeasureSpec));
        
        Logger.log(String.format("[Size] %dx%d.", width, height));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Placement runs only when bounds changed and at least one child exists.
        if (!changed || getChildCount() == 0) return;
        
        // Measure size constraints.
        int itemCount = 0, row = 0, rowCount;
        int measuredWith = r - l, measuredHeight = b - t;
        int columnCount = GridMetrics.columnCount(getContext(), measuredWith);
        // On a large screen all cells go in one row; otherwise the row count comes from the
        // available height.
        if (UiUtils.isLargeScreen(getContext())) rowCount = 1;
        else rowCount = GridMetrics.rowCount(getContext(), measuredHeight);
        
        Logger.log(String.format("[Measure size] %dx%d.", measuredWith, measuredHeight));
        
        // Half the width left after columnCount cells and the gaps between them becomes the left
        // margin; at density 1, width 480 with 4 columns gives (480 - 372 - 36) / 2 = 36.
        int width = (measuredWith - (columnCount * GridMetrics.iconWidth(getContext())) -
                ((columnCount - 1) * GridMetrics.itemSpacing(getContext()))) / 2;
        // The top margin comes the same way from rowCount; children beyond rowCount full rows are
        // still placed, on rows below that block.
        int height = (measuredHeight - (rowCount * GridMetrics.iconHeight(getContext()))
                - ((rowCount - 1) * GridMetrics.itemSpacing(getContext()))) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) continue;
            
            // Layout icons
            int x = width + itemCount * GridMetrics.iconWidth(getContext()) +
                    itemCount * GridMetrics.itemSpacing(getContext());
            int x2 = x + child.getMeasuredWidth();
            int y = height + row * GridMetrics.iconHeight(getContext())
                    + row * GridMetrics.itemSpacing(getContext());
            int y2 = y + child.getMeasuredHeight();
            
            child.layout(x, y, x2, y2);
            itemCount++;
            // After columnCount cells the column index wraps to 0 and the row advances, so with 4
            // columns the fifth child starts row 1.
            if (itemCount == columnCount) {
                itemCount = 0;
                row++;
            }
        }
    }
    
    public void addApplication(PromoItem application) {
        applications.add(application);
    }
    
    public List<PromoItem> getApplications() {
        // Returns the list itself, so caller changes affect this grid's list.
        return applications;
    }
    
}
