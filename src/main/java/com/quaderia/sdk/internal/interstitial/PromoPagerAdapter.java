/*
 * Supplies the pager with one full-size ImageView per promotion image and starts loading each
 * image as its page is created. A page shows a dark gray placeholder until its
 * PagerImageLoadListener sets the bitmap and forwards it to the shared BlurImageRenderer. The page
 * view itself serves as the page key, so instantiateItem, destroyItem and isViewFromObject all
 * work on the same ImageView.
 */
package com.quaderia.sdk.internal.interstitial;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import logging.core.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.quaderia.sdk.dependencies.loader.LoadOptions;
import com.quaderia.sdk.dependencies.loader.LoadOptionsBuilder;
import com.quaderia.sdk.dependencies.loader.model.ImageLoadTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.utils.SdkBootstrap;
import com.quaderia.sdk.internal.utils.UiUtils;

import java.util.List;

/**
 * The adapter for the ViewPager that displays the several promotion images.
 *
 */
class PromoPagerAdapter extends PagerAdapter {
    private final List<PromotionImage> promotionImages;
    private final Context context;
    private int orientation;
    /**
     * May be null; the listener checks before handing it bitmaps.
     */
    final BlurImageRenderer blurRenderer;

    /**
     * Used by the listener's log line; inside instantiateItem the local width and height shadow
     * these fields.
     */
    final int width, height;

    public PromoPagerAdapter(Context context, int width, int height, BlurImageRenderer blurRenderer, List<PromotionImage> promotionImages) {
        this.context = context;
        // Read once here; a later rotation does not update it, so target sizes follow the
        // orientation at construction.
        this.orientation = this.context.getResources().getConfiguration().orientation;
        this.promotionImages = promotionImages;
        this.blurRenderer = blurRenderer;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        return promotionImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.log("Instantiating new item at position " + position);

        ImageView iv = new ImageView(this.context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
        layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
        iv.setLayoutParams(layoutParams);
        // hardware layer
        ViewCompat.setLayerType(iv, ViewCompat.LAYER_TYPE_HARDWARE, null);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageDrawable(new ColorDrawable(Color.argb(255, 79, 79, 79)));

        PromotionImage promotionImage = this.promotionImages.get(position);
        // Results are cached in memory and on disk, so a page rebuilt after destroyItem can be
        // served from cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        LoadOptions loadOptions;
        // Resizable images pass their own width, height and quality to the loader; the rest are
        // requested by URL alone.
        if (promotionImage.resizable) {
            loadOptions   = new LoadOptionsBuilder(promotionImage.url, promotionImage.width, promotionImage.height).setQuality(promotionImage.quality).build();
        } else {
            loadOptions   = new LoadOptionsBuilder(promotionImage.url).build();
        }
        int[] screenSize = UiUtils.getScreenSize(this.context);
        // Orders the screen dimensions by orientation: for screenSize {1080, 1920}, portrait
        // requests 1080 by 1920 and landscape 1920 by 1080.
        int width  = this.orientation == Configuration.ORIENTATION_PORTRAIT ? screenSize[0] : screenSize[1];
        int height = this.orientation == Configuration.ORIENTATION_PORTRAIT ? screenSize[1] : screenSize[0];

        ImageLoadTask task = new ImageLoadTask(
                loadOptions, width, height, ViewScaleType.CROP
        );
        task.setDisplayImageOptions(options);
        // The listener keeps this position and view, so each result lands on the page that
        // requested it.
        task.setListener(new PagerImageLoadListener(this, position, iv));
        SdkBootstrap.awaitClient().loadViewRequest(task);

        container.addView(iv);
        // The returned view itself is the page key, which the identity check in isViewFromObject
        // relies on.
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
