package com.quaderia.sdk.internal.interstitial;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import logging.core.Logger;
import com.quaderia.sdk.dependencies.loader.d_2;
import com.quaderia.sdk.dependencies.loader.f_2;
import com.quaderia.sdk.dependencies.loader.u;
import com.quaderia.sdk.dependencies.loader.w;
import com.quaderia.sdk.dependencies.a.b.a.j;
import com.quaderia.sdk.dependencies.a.b.a.m;
import com.quaderia.sdk.dependencies.v4.view.ae;
import com.quaderia.sdk.dependencies.v4.view.at;
import com.quaderia.sdk.dependencies.v4.view.ca;
import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.utils.SdkBootstrap;
import com.quaderia.sdk.internal.utils.UiUtils;

import java.util.List;

/**
 * The adapter for the ViewPager that displays the several promotion images.
 *
 */
class PromoPagerAdapter extends ae {
    /**
     * One page per PromotionImage. The blur renderer needs at least that many columns, since
     * positions index its page array.
     */
    private final List<PromotionImage> promotionImages;
    private final Context context;
    private int orientation;
    final BlurImageRenderer blurRenderer;

    final int width, height;

    public PromoPagerAdapter(Context context, int width, int height, BlurImageRenderer blurRenderer, List<PromotionImage> promotionImages) {
        this.context = context;
        // Orientation is read once here, so a rotation keeps this value unless the adapter is
        // rebuilt.
        this.orientation = this.context.getResources().getConfiguration().orientation;
        this.promotionImages = promotionImages;
        this.blurRenderer = blurRenderer;
        this.width = width;
        this.height = height;
    }

    @Override
    public int a() {
        return promotionImages.size();
    }

    @Override
    public Object a(ViewGroup container, int position) {
        Logger.log("Instantiating new item at position " + position);

        ImageView iv = new ImageView(this.context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ca layoutParams = new ca();
        layoutParams.width = ca.MATCH_PARENT;
        layoutParams.height = ca.MATCH_PARENT;
        iv.setLayoutParams(layoutParams);
        // hardware layer
        at.a(iv, 2, null);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A dark grey placeholder is shown until the bitmap arrives.
        iv.setImageDrawable(new ColorDrawable(Color.argb(255, 79, 79, 79)));

        PromotionImage promotionImage = this.promotionImages.get(position);
        d_2 options = new f_2().a(true).b(true).a();
        u loadOptions;
        // Resized images request their stored width, height and quality; otherwise only the url is
        // passed.
        if (promotionImage.resized) {
            loadOptions   = new w(promotionImage.url, promotionImage.width, promotionImage.height).b(promotionImage.quality).a();
        } else {
            loadOptions   = new w(promotionImage.url).a();
        }
        int[] screenSize = UiUtils.getScreenSize(this.context);
        // These locals shadow the width and height fields. The request size comes from the screen
        // size ordered by the stored orientation. The fields only appear in the size log.
        int width  = this.orientation == Configuration.ORIENTATION_PORTRAIT ? screenSize[0] : screenSize[1];
        int height = this.orientation == Configuration.ORIENTATION_PORTRAIT ? screenSize[1] : screenSize[0];

        j task = new j(
                loadOptions, width, height, m.CROP
        );
        task.a(options);
        // The listener keeps iv. If the page is destroyed before the load ends, the bitmap still
        // goes to the detached view and to the blur renderer.
        task.a(new PagerImageLoadListener(this, position, iv));
        SdkBootstrap.awaitClient().a(task);

        container.addView(iv);
        // The returned view itself is the page key, which the identity check in a(View, Object)
        // relies on.
        return iv;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean a(View view, Object object) {
        return view == object;
    }
}
