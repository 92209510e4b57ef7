package com.quaderia.sdk.internal.gridpromotion;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.quaderia.sdk.dependencies.loader.d_2;
import com.quaderia.sdk.dependencies.loader.f_2;
import com.quaderia.sdk.dependencies.loader.w;
import com.quaderia.sdk.dependencies.a.b.a.g;
import com.quaderia.sdk.dependencies.a.b.a.j;
import com.quaderia.sdk.dependencies.a.b.a.m;
import com.quaderia.sdk.dependencies.b.a.ap;
import com.quaderia.sdk.dependencies.b.a.d;
import com.quaderia.sdk.dependencies.b.a.k;
import com.quaderia.sdk.dependencies.b.a.u;
import com.quaderia.sdk.dependencies.v4.view.at;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.SdkCore;
import com.quaderia.sdk.internal.events.ValueEvent;
import com.quaderia.sdk.internal.ui.DockController;
import com.quaderia.sdk.internal.ui.PromoViewBuilder;
import com.quaderia.sdk.internal.ui.PromoViews;
import com.quaderia.sdk.internal.f.dock.DockManager;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.promo.model.GridPromotion;
import com.quaderia.sdk.internal.promo.model.GridPromotion.GridApp;
import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.utils.SdkBootstrap;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.views.BlurredImageView;
import com.quaderia.sdk.internal.views.EmbeddedBitmap;
import com.quaderia.sdk.internal.views.grid.GridMetrics;
import com.quaderia.sdk.promotion.PromotionActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presents a grid promotion: slides the panel in and out, fades the window background and loads
 * every image. It collects the ids it showed and reports them when the activity stops.
 */
@TargetApi(9)
public class GridPromotionPresenter implements DockController {

    /**
     * The cast in the constructor requires the passed Activity to be a PromotionActivity.
     */
    final PromotionActivity activity;
    final PromoViewHolder views;

    final GridPromotion promotion;
    boolean animated;
    boolean fromTop;
    private List<PromoItem> gridApps;
    /**
     * Filled only on a fresh start, not after a restore. Reported and replaced in onStop.
     */
    Set<String> shownPromotionIds;
    String promotionKey;
    long sessionStart;
    int selectedPage;
    DockManager promotionStore;
    Handler handler;
    /**
     * Set by onSaveInstanceState and reset only in initialize. While true, onPause does not record
     * a last-shown time.
     */
    private boolean stateSaved;
    private float density;
    private List<g> pendingImageRequests;
    /**
     * Makes slideOut run at most once. Further back presses do nothing.
     */
    private boolean dismissed;
    /**
     * In dp. Multiplied by density wherever pixels are needed.
     */
    private int panelHeightDp;
    GridPagerAdapter adapter = null;

    public GridPromotionPresenter(Activity activity, final PromoViewHolder views,
            final GridPromotion promotion, boolean animated, boolean fromTop, String promotionKey, int panelHeight) {
        this.activity = (PromotionActivity) activity;
        this.views = views;
        this.promotion = promotion;
        this.animated = animated;
        this.fromTop = fromTop;
        this.promotionKey = promotionKey;

        this.gridApps = new ArrayList<PromoItem>();
        this.promotionStore = SdkCore.requireInstance().getActivityRegistry();
        this.shownPromotionIds = new HashSet<String>();
        this.pendingImageRequests = new ArrayList<g>();
        this.density = activity.getResources().getDisplayMetrics().density;
        this.dismissed = false;
        this.panelHeightDp = panelHeight;
    }

    @Override
    public void initialize(final Bundle state, long start) {
        this.sessionStart = start;
        this.stateSaved = false;

        // Both listeners take a "restored" flag from the bundle. They remove themselves, so each
        // runs only once.
        views.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new InitialLayoutListener(this, state != null));
        views.rootView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, state != null));

        bindClickListeners();

        // Used to post the delayed finish of the activity after the slide-out ends.
        handler = new Handler(activity.getMainLooper());

        // Same color that animateBackground fades to, so the window starts in its shown state.
        activity.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#77000000"));

        // The key must match the one written in onSaveInstanceState.
        selectedPage = state == null ? 0 : state.getInt("selectedPage");
        if  (views.rightPanel != null) {
            views.rightPanel.layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs the pager's measured size, so it may run only after layout. InitialLayoutListener
     * calls it.
     */
    private void populateGrid(boolean playAnimation) {
        int iconSize = GridMetrics.iconSize(activity);
        int gridCapacity = GridMetrics.gridCapacity(activity, views.pager.getMeasuredWidth(), views.pager
                .getMeasuredHeight());
        // Create placeholder bitmap
        Bitmap placeholerBitmap = GridMetrics.createPlaceholderBitmap(iconSize);

        // One placeholder bitmap is shared by every icon until its real image arrives.
        for (GridApp app : promotion.getGridApps()) {
            final PromotionImage icon = app.getIcon();
            BlurredImageView iconDrawable = new BlurredImageView(activity.getResources(), placeholerBitmap, iconSize);
            PromoItem promoItem = new PromoItem(app.getTarget().appId, app.getProductTitle(), iconDrawable, icon,
                    app.getTarget());
            gridApps.add(promoItem);
        }

        Breakpoint breakpoint = activity.getBreakpoint();
        adapter = new GridPagerAdapter(activity, breakpoint, sessionStart, gridApps, gridCapacity);
        views.pager.setAdapter(adapter);
        views.pageIndicator.setViewPager(views.pager);

        // Record the promotion and the apps of the first page as shown
        if (playAnimation) {
            String promoId = promotion.getTarget().promotionId;
            shownPromotionIds.add(promoId);
            // Only the first page counts as shown. For example, a capacity of 8 with 5 apps
            // records 5 app ids, and 20 apps record 8.
            for (int i = 0; i < Math.min(gridCapacity, promotion.getGridApps().size()); i++) {
                String appId = promotion.getGridApps().get(i).getTarget().promotionId;
                shownPromotionIds.add(appId);
            }
        }
    }

    void populateGridFor(boolean playAnimation) {
        populateGrid(playAnimation);
    }

    /**
     * Called from onStart only once the adapter exists. Otherwise ViewPagerSetupListener calls it
     * after layout.
     */
    final void attachPageListener() {
        views.pageIndicator.setOnPageChangeListener(new PromoPageChangeListener(this));
    }

    private void bindClickListeners() {
        // The divider listener is bound only when an action button exists.
        if (views.actionButton != null) {
            views.actionButton.setOnClickListener(new ActionClickListener(this));
            views.leftPanel.divider.setOnClickListener(new DismissClickListener(this));
        }
        views.counterView.setOnClickListener(new CounterClickListener(this));
    }

    final void slideIn() {
        // Example: panelHeightDp 100 at density 2 gives 200 px. On large screens the pager
        // container's top is added.
        float extraHeight = animated ? panelHeightDp * density : 0;
        if (UiUtils.isLargeScreen(activity)) {
            extraHeight += views.pagerContainer.getTop();
        }
        // Example: a root height of 1200 with extraHeight 200 starts at 1000. From the top it
        // starts a full height above, at -1200.
        final float startOffset = fromTop ? -views.rootView.getHeight() : (views.rootView.getHeight() - extraHeight);
        u anim;
        if (fromTop) {
            if (views.rightPanel != null) {
                views.rightPanel.layout.setVisibility(View.VISIBLE);
            }
            at.a(views.pagerContainer, 2, null);
            anim = u.a(views.pagerContainer, "translationY", new float[] {
                    startOffset,
                    0f });
            anim.a(new LeftSlideListener(this));
        } else {
            at.a(views.rootView, 2, null);
            anim = u.a(views.rootView, "translationY", new float[] {
                    startOffset,
                    0f });
            anim.a(new RightSlideListener(this));
        }

        anim.a(new ScrollProgressListener(this, startOffset));
        anim.b(300);
        anim.a(new DecelerateInterpolator());
        animateBackground(true, 300);
        // When animated, the slide and the left panel item animation go into one set with the same
        // 300 ms and interpolator. Otherwise only the slide runs.
        if (animated) {
            d set = new d();
            set.a(anim, buildItemAnimation(views.leftPanel, true, 300));
            set.b(300);
            set.a(new DecelerateInterpolator());
            set.a();
        } else {
            anim.a();
        }
    }

    @Override
    public void onStart() {
        // A null adapter means the grid has not been populated yet. The page listener therefore
        // waits for the next layout.
        if (adapter == null) {
            views.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewPagerSetupListener(this));
        } else {
            attachPageListener();
        }
    }

    @Override
    public void onStop() {
        // Nothing is reported for an empty set. The set is then replaced, so a later start reports
        // only ids added afterwards.
        if (shownPromotionIds.size() != 0) {
            SdkCore.requireInstance().getPromotionDock().reportShown(activity.getBreakpoint(), sessionStart,
                    shownPromotionIds);
        }
        shownPromotionIds = new HashSet<String>();
    }

    @Override
    public void onPause() {
        if (!stateSaved) {
            // Remember when this promotion was last shown
            SdkCore.requireInstance().getActivityRegistry().getLastShownTimes()
                    .put(promotionKey, System.currentTimeMillis());
        }
    }

    @Override
    public void onBack() {
        slideOut();
    }

    @Override
    public boolean slideOut() {
        if (dismissed) {
            return false;
        }
        dismissed = true;
        // Notify that the promotion is being dismissed
        EventBusHolder.getBus().c(new ValueEvent(activity.getBreakpoint().getId()));

        // Same offset math as slideIn, so the panel leaves along the path it entered.
        float extraHeight = animated ? panelHeightDp * density : 0;
        if (UiUtils.isLargeScreen(activity)) {
            extraHeight += views.pagerContainer.getTop();
        }
        float startOffset = fromTop ? -views.rootView.getHeight() : (views.rootView.getHeight() - extraHeight);
        u anim;
        if (fromTop) {
            // On large screens DismissUpdateListener calls updatePage during the animation
            // instead.
            if (!UiUtils.isLargeScreen(activity)) {
                promotionStore.updatePage(promotionKey, 0, false);
            }
            at.a(views.pagerContainer, 2, null);
            anim = u.a(views.pagerContainer, "translationY", new float[] {
                    0f,
                    startOffset });
            anim.a(new DismissUpdateListener(this, startOffset));
            // The end listener finishes the activity, so every dismiss path closes it.
            addFinishListener(views.pagerContainer, anim);
        } else {
            at.a(views.rootView, 2, null);
            anim = u.a(views.rootView, "translationY", new float[] {
                    0f,
                    startOffset });
            anim.a(new CollapseUpdateListener(this, startOffset));
            addFinishListener(views.rootView, anim);
        }
        anim.b(300);
        anim.a(new DecelerateInterpolator());
        animateBackground(false, 300);
        if (animated) {
            d set = new d();
            // The item animation is listed before the slide here, the reverse of slideIn.
            set.a(buildItemAnimation(views.leftPanel, false, 300), anim);
            set.b(300);
            set.a(new DecelerateInterpolator());
            set.a();
        } else {
            anim.a();
        }

        return false;
    }

    private void addFinishListener(View view, u animator) {
        animator.a(new FinishAnimatorListener(this, view));
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        stateSaved = true;
        out.putInt("selectedPage", views.pager.getCurrentItem());
    }

    private void animateBackground(boolean show, int duration) {
        // Both ends are Integers, because BackgroundColorUpdateListener casts the animated value
        // back to Integer.
        Integer from = activity.getResources().getColor(android.R.color.transparent);
        Integer to = Color.parseColor("#77000000");
        if (show) {
            // Called with 2 here. RestoreWindowListener resets it with 0 when the animation ends.
            at.a(activity.getWindow().getDecorView(), 2, null);
        } else {
            // enable hardware acceleration
            activity.getWindow().setFlags(16777216, 16777216);
        }

        ap valueAnim;
        if (show) {
            valueAnim = ap.a(new k(), new Object[] {
                    from,
                    to });
        } else {
            valueAnim = ap.a(new k(), new Object[] {
                    to,
                    from });
        }

        valueAnim.a(new BackgroundColorUpdateListener(this));
        valueAnim.a(new RestoreWindowListener(this));
        valueAnim.c(duration);
        valueAnim.a(new DecelerateInterpolator());
        valueAnim.a();
    }

    private ap buildMarginAnimator(PromoViews views, boolean show, int duration) {
        // Example: panelHeightDp 100 at density 2 gives 130 px. The cast truncates, and values
        // below 35 dp turn negative.
        int height = (int) ((panelHeightDp - 35) * density);
        ap marginAnim;
        if (show) {
            marginAnim = ap.b(new int[] { 0, height });
        } else {
            marginAnim = ap.b(new int[] { height, 0 });
        }

        marginAnim.c(duration);
        marginAnim.a(new DecelerateInterpolator());
        marginAnim.a(new TopMarginUpdateListener(this, views));

        return marginAnim;
    }

    private u buildTranslateAnimator(final PromoViews views, boolean show, int duration) {
        int translateBy = (int) ((panelHeightDp - 35) * density);

        u translateAnim;
        at.a(views.layout, 2, null);
        // Large screens move the item down and others move it up. TopMarginUpdateListener flips
        // the margin sign the same way.
        if (UiUtils.isLargeScreen(activity)) {
            if (show) {
                translateAnim = u.a(views.layout, "translationY", new float[] { 0, translateBy });
            } else {
                translateAnim = u.a(views.layout, "translationY", new float[] { translateBy, 0 });
            }
        } else {
            if (show) {
                translateAnim = u.a(views.layout, "translationY", new float[] { 0, -translateBy });
            } else {
                translateAnim = u.a(views.layout, "translationY", new float[] { -translateBy, 0 });
            }
        }
        translateAnim.b(duration);
        translateAnim.a(new DecelerateInterpolator());
        translateAnim.a(new ItemTranslationListener(this, views));

        return translateAnim;
    }

    /**
     * A duration of 0 is used when restoring, to jump straight to the shown layout.
     */
    final d buildItemAnimation(PromoViews views, boolean show, int duration) {
        d animatorSet = new d();
        ap marginAnim = buildMarginAnimator(views, show, duration);
        u translateAnim = buildTranslateAnimator(views, show, duration);
        animatorSet.a(marginAnim, translateAnim);

        return animatorSet;
    }

    /**
     * Only queues requests. loadGridImages submits them, so it must run after this.
     */
    final void loadAllImages() {
        loadIconImage();
        loadLandscapeImage();
        loadPromoImages();
    }

    private void loadPromoImages() {
        // Decode the images as 320dpi and scale them to the screen density
        BitmapFactory.Options imageDecodeOpt = new BitmapFactory.Options();
        imageDecodeOpt.inScaled = true;
        // Example: on a 480 dpi screen a 100 px image decodes to 150 px.
        imageDecodeOpt.inDensity = 320;
        imageDecodeOpt.inTargetDensity = activity.getResources().getDisplayMetrics().densityDpi;

        d_2 forCloseImage = new f_2()
                .a(true)
                .b(true)
                .a(imageDecodeOpt)
                .a();

        // With no footer icon the close button gets the blank image. PlaceholderImageListener does
        // the same on its callback.
        if (promotion.getFooterIcon() == null) {
            showBlankImage(views.closeButton);
        } else {
            PromotionImage footerImage = promotion.getFooterIcon();
            com.quaderia.sdk.dependencies.a.b.u loadOptions;
            if (footerImage.resizable) {
                loadOptions = new w(footerImage.url, footerImage.width, footerImage.height).a(true)
                        .b(footerImage.quality).a();
            } else {
                loadOptions = new w(footerImage.url).a();
            }
            com.quaderia.sdk.dependencies.a.b.a.b_2 imageRequest =
                    new com.quaderia.sdk.dependencies.a.b.a.b_2(loadOptions, views.closeButton);
            imageRequest.a(forCloseImage);
            imageRequest.a(new PlaceholderImageListener(this));
            pendingImageRequests.add(imageRequest);
        }

        if (promotion.getTopBarIcon() != null) {
            PromotionImage currentImage = promotion.getTopBarIcon();
            com.quaderia.sdk.dependencies.a.b.u loadOptions;
            if (currentImage.resizable) {
                loadOptions = new w(currentImage.url, currentImage.width, currentImage.height).a(true)
                        .b(currentImage.quality).a();
            } else {
                loadOptions = new w(currentImage.url).a();
            }

            int iconSize = PromoViewBuilder.getDefaultIconSize(activity);
            j smallTask = new j(loadOptions, iconSize, iconSize, m.FIT_INSIDE);
            smallTask.a(forCloseImage);
            smallTask.a(new ImageLoadedListener(this));
            pendingImageRequests.add(smallTask);

            // Both tasks use the same options and size. The second is added only when a right
            // panel exists.
            if (views.rightPanel != null) {
                // Same image for the right panel
                j fullTask = new j(loadOptions, iconSize, iconSize, m.FIT_INSIDE);
                fullTask.a(forCloseImage);
                fullTask.a(new ImageViewBitmapListener(this));
                pendingImageRequests.add(fullTask);
            }
        }
    }

    void showBlankImageFor(ImageView imageView) {
        showBlankImage(imageView);
    }

    private void showBlankImage(ImageView imageView) {
        imageView.setImageBitmap(EmbeddedBitmap.getBitmap());
    }

    private void loadIconImage() {
        int iconSize = GridMetrics.iconSize(activity);

        BlurredImageView arrowDrawable = new BlurredImageView(activity.getResources(), iconSize);
        views.rightArrow.setImageDrawable(arrowDrawable);

        d_2 forRightArrow = new f_2()
                .a(true)
                .b(true)
                .a();

        // No null check here. Every promotion must have a product icon.
        PromotionImage productIcon = promotion.getProductIcon();
        com.quaderia.sdk.dependencies.a.b.u lopts;
        if (productIcon.resizable) {
            lopts = new w(productIcon.url, productIcon.width, productIcon.height).a(true).b(productIcon.quality)
                    .a();
        } else {
            lopts = new w(productIcon.url).a();
        }
        j rightArrowTask = new j(lopts, iconSize, iconSize, m.FIT_INSIDE);
        rightArrowTask.a(forRightArrow);
        rightArrowTask.a(new ViewTargetListener(this, arrowDrawable));
        pendingImageRequests.add(rightArrowTask);
    }

    private void loadLandscapeImage() {
        int orientation = activity.getResources().getConfiguration().orientation;
        // Looked up by the current orientation, so a rotation can pick a different image.
        if (promotion.getBackgroundImage(orientation) != null) {
            // Background
            PromotionImage currentImage = promotion.getBackgroundImage(orientation);
            // Gray placeholder until the image is loaded
            ColorDrawable gray = new ColorDrawable(Color.argb(255, 79, 79, 79));
            views.leftArrow.setImageDrawable(gray);

            d_2 forBackground = new f_2()
                    .a(true)
                    .b(true)
                    .a(new com.quaderia.sdk.dependencies.a.b.c.b_2(150, true, true, false))
                    .a();

            com.quaderia.sdk.dependencies.a.b.u lopts;
            if (currentImage.resizable) {
                lopts = new w(currentImage.url, currentImage.width, currentImage.height).b(currentImage.quality)
                        .a();
            } else {
                lopts = new w(currentImage.url).a();
            }
            // Load image with the screen size of the device
            int [] screenSize = UiUtils.getScreenSize(activity);
            // Requested at the full screen size with cropping, unlike the icons, which fit inside
            // a square.
            j imageTask = new j(lopts, screenSize[0], screenSize[1], m.CROP);
            imageTask.a(forBackground);
            imageTask.a(new BlurredImageListener(this));
            pendingImageRequests.add(imageTask);
        } else {
            // Without a background image a flat color replaces the gray placeholder.
            views.leftArrow.setBackgroundColor(Color.rgb(156, 154, 150));
        }
    }

    /**
     * Iterates gridApps, so populateGrid must have run first.
     */
    final void loadGridImages() {
        int iconSize = GridMetrics.iconSize(activity);
        // Grid icons
        d_2 forGrid = new f_2()
                .a(true)
                .b(true)
                .a();

        for (PromoItem promoItem : gridApps) {
            PromotionImage currentImage = promoItem.getImage();
            // Load grid icons
            com.quaderia.sdk.dependencies.a.b.u lopts;
            if (currentImage.resizable) {
                lopts = new w(currentImage.url, currentImage.width, currentImage.height).b(currentImage.quality)
                        .a(true).a();
            } else {
                lopts = new w(currentImage.url).a();
            }
            j task = new j(lopts, iconSize, iconSize, m.FIT_INSIDE);
            task.a(forGrid);
            task.a(new CallbackBitmapListener(this, promoItem));
            pendingImageRequests.add(task);
        }

        // Submits every queued request at once, including those queued by loadAllImages.
        SdkBootstrap.awaitClient().a(pendingImageRequests);
    }
}
