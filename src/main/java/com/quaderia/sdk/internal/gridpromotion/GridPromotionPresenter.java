/*
 * Runs a grid promotion screen. It binds click handlers, slides the content in and out with
 * nineoldandroids animators, fades a tint behind it, queues its images for one batched load and
 * fills a paged grid of apps. onCreate registers a one-shot global layout listener that builds the
 * grid and starts the image batch, and a one-shot pre-draw listener that calls slideIn unless
 * state is being restored. onStart attaches the page-change listener, deferring it to a layout
 * listener until the adapter exists. The small listener classes read and use the package-private
 * fields directly. onStop reports the tracking ids gathered while the screen was shown.
 */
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
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quaderia.sdk.dependencies.loader.LoadOptions;
import com.quaderia.sdk.dependencies.loader.LoadOptionsBuilder;
import com.quaderia.sdk.dependencies.loader.model.ImageLoadTask;
import com.quaderia.sdk.dependencies.loader.model.ImageRequest;
import com.quaderia.sdk.dependencies.loader.model.TargetRequest;
import android.support.v4.view.ViewCompat;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.events.ValueEvent;
import com.quaderia.sdk.internal.ui.ScreenPresenter;
import com.quaderia.sdk.internal.ui.PromoViewBuilder;
import com.quaderia.sdk.internal.ui.PromoViews;
import com.quaderia.sdk.internal.dock.DockManager;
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

@TargetApi(9)
public class GridPromotionPresenter implements ScreenPresenter {

    /**
     * Cast from the constructor's Activity, so construction throws ClassCastException for any
     * other activity type. The breakpoint used for the adapter, reporting and the dismiss event
     * comes from it.
     */
    final PromotionActivity activity;
    final PromoViewHolder views;

    final GridPromotion promotion;
    /**
     * When true, the panel height is taken off the start offset of the slides, and the left
     * panel's margin and translation animation plays together with each slide.
     */
    boolean animated;
    /**
     * Chooses what slides. When true, pagerContainer comes from one root height above. When false,
     * the whole rootView comes from below.
     */
    boolean fromTop;
    /**
     * Filled by populateGrid with one PromoItem per grid app. loadGridImages queues one icon task
     * per entry, so it must run after populateGrid or the grid gets no icons.
     */
    private List<PromoItem> gridApps;
    /**
     * Tracking ids recorded as shown. Being a set, a repeated id counts once. onStop reports it
     * and replaces it with an empty set.
     */
    Set<String> shownPromotionIds;
    /**
     * Key for both the dock page updates and the last-shown time written in onPause.
     */
    String promotionKey;
    /**
     * Set by onCreate, then passed to the pager adapter and to reportPresentation.
     */
    long sessionStart;
    /**
     * Page to open on the first layout: 0 on a fresh start, or the value saved under
     * "selectedPage" when state is restored.
     */
    int selectedPage;
    DockManager dockManager;
    /**
     * Created in onCreate on the main looper and used to post the delayed activity finish, so it
     * is null before onCreate.
     */
    Handler handler;
    /**
     * Set by onSaveInstanceState and reset only in onCreate. While true, onPause does not record
     * a last-shown time.
     */
    private boolean stateSaved;
    /**
     * Turns panelHeightDp into pixels. Example: 100 dp at density 2.0 is 200 px.
     */
    private float density;
    /**
     * Every load method adds to this list. Nothing is loaded until loadGridImages passes the whole
     * list to loadAll in one call.
     */
    private List<ImageRequest> pendingImageRequests;
    /**
     * Makes onBackPressed slide out at most once. Further back presses do nothing.
     */
    private boolean dismissed;
    private int panelHeightDp;
    /**
     * Stays null until populateGrid runs on the first layout. onStart uses it to tell whether the
     * pager has been built yet.
     */
    GridPagerAdapter adapter = null;

    /**
     * Stores the configuration and creates empty collections only. All view work waits for
     * onCreate and its layout and pre-draw listeners.
     */
    public GridPromotionPresenter(Activity activity, final PromoViewHolder views,
            final GridPromotion promotion, boolean animated, boolean fromTop, String promotionKey, int panelHeight) {
        this.activity = (PromotionActivity) activity;
        this.views = views;
        this.promotion = promotion;
        this.animated = animated;
        this.fromTop = fromTop;
        this.promotionKey = promotionKey;

        this.gridApps = new ArrayList<PromoItem>();
        // The dock manager is fetched once here. onPause fetches it from the SDK instance again
        // instead of using this field.
        this.dockManager = XplodeSdk.requireInstance().getDockManager();
        this.shownPromotionIds = new HashSet<String>();
        this.pendingImageRequests = new ArrayList<ImageRequest>();
        this.density = activity.getResources().getDisplayMetrics().density;
        this.dismissed = false;
        this.panelHeightDp = panelHeight;
    }

    @Override
    public void onCreate(final Bundle state, long start) {
        this.sessionStart = start;
        // Clearing the flag here means onPause records a last-shown time again after a fresh
        // create.
        this.stateSaved = false;

        // A non-null state means the screen is being restored. Both listeners then skip the
        // slide-in, and the first-page apps are not recorded as shown again.
        views.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new InitialLayoutListener(this, state != null));
        views.rootView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, state != null));

        bindClickListeners();

        // Created before any animation can start, because the dismiss path posts the finish task
        // to it.
        handler = new Handler(activity.getMainLooper());

        // Sets the dim tint at once, so a restored screen, which skips slideIn, still shows it. On
        // a fresh start slideIn's background animation replaces it with a fade from transparent.
        activity.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#77000000"));

        selectedPage = state == null ? 0 : state.getInt("selectedPage");
        // Some layouts have no right panel. It starts invisible, and slideIn from the top or the
        // large-screen dismiss listener makes it visible.
        if  (views.rightPanel != null) {
            views.rightPanel.layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs the pager's measured size to compute how many icons fit on a page, which is why it
     * runs from the first global layout and not from onCreate.
     */
    void populateGrid(boolean playAnimation) {
        int iconSize = GridMetrics.iconSize(activity);
        int gridCapacity = GridMetrics.gridCapacity(activity, views.pager.getMeasuredWidth(), views.pager
                .getMeasuredHeight());
        // Create placeholder bitmap
        Bitmap placeholderBitmap = GridMetrics.createPlaceholderBitmap(iconSize);

        for (GridApp app : promotion.getGridApps()) {
            final PromotionImage icon = app.getIcon();
            // Every item gets its own drawable, built over one shared placeholder bitmap, so each
            // icon can be filled in separately when its load completes.
            BlurredImageView iconDrawable = new BlurredImageView(activity.getResources(), placeholderBitmap, iconSize);
            PromoItem promoItem = new PromoItem(app.getTarget().appNativeId, app.getProductTitle(), iconDrawable, icon,
                    app.getTarget());
            gridApps.add(promoItem);
        }

        Breakpoint breakpoint = activity.getBreakpoint();
        adapter = new GridPagerAdapter(activity, breakpoint, sessionStart, gridApps, gridCapacity);
        views.pager.setAdapter(adapter);
        views.pageIndicator.setViewPager(views.pager);

        // Record the promotion and the apps of the first page as shown
        if (playAnimation) {
            String promoId = promotion.getTarget().tracking;
            shownPromotionIds.add(promoId);
            for (int i = 0; i < Math.min(gridCapacity, promotion.getGridApps().size()); i++) {
                String appId = promotion.getGridApps().get(i).getTarget().tracking;
                shownPromotionIds.add(appId);
            }
        }
    }

    /**
     * Called from onStart when the adapter exists, or from ViewPagerSetupListener after the next
     * layout otherwise.
     */
    final void attachPageListener() {
        views.pageIndicator.setOnPageChangeListener(new PromoPageChangeListener(this));
    }

    private void bindClickListeners() {
        // The action button and the left panel divider are bound only when the action button
        // exists. The powered-by label is bound in every layout.
        if (views.actionButton != null) {
            views.actionButton.setOnClickListener(new ActionClickListener(this));
            views.leftPanel.divider.setOnClickListener(new DismissClickListener(this));
        }
        views.poweredByLabel.setOnClickListener(new FooterLinkClickListener(this));
    }

    /**
     * Example of the start offset: root 1920 px, 100 dp panel at density 2 gives 200 px, and on a
     * large screen pagerContainer's top of 80 makes 280. From the bottom the root starts 1640 px
     * down. From the top it starts at −1920.
     */
    final void slideIn() {
        float extraHeight = animated ? panelHeightDp * density : 0;
        if (UiUtils.isLargeScreen(activity)) {
            extraHeight += views.pagerContainer.getTop();
        }
        final float startOffset = fromTop ? -views.rootView.getHeight() : (views.rootView.getHeight() - extraHeight);
        ObjectAnimator anim;
        if (fromTop) {
            if (views.rightPanel != null) {
                views.rightPanel.layout.setVisibility(View.VISIBLE);
            }
            // The moved view gets a hardware layer for the animation.
            ViewCompat.setLayerType(views.pagerContainer, ViewCompat.LAYER_TYPE_HARDWARE, null);
            anim = ObjectAnimator.ofFloat(views.pagerContainer, "translationY", new float[] {
                    startOffset,
                    0f });
            anim.addListener(new LeftSlideListener(this));
        } else {
            ViewCompat.setLayerType(views.rootView, ViewCompat.LAYER_TYPE_HARDWARE, null);
            anim = ObjectAnimator.ofFloat(views.rootView, "translationY", new float[] {
                    startOffset,
                    0f });
            anim.addListener(new RightSlideListener(this));
        }

        anim.addUpdateListener(new ScrollProgressListener(this, startOffset));
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        // The background fades in over the same 300 ms as the slide.
        animateBackground(true, 300);
        if (animated) {
            // Putting both in one set starts them together. The set's duration and interpolator
            // are applied to each child, so they end together too.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim, buildItemAnimation(views.leftPanel, true, 300));
            set.setDuration(300);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();
        } else {
            anim.start();
        }
    }

    @Override
    public void onStart() {
        // On the first start the pager has no adapter yet, because populateGrid waits for layout.
        // Attaching is then deferred to a one-shot layout listener.
        if (adapter == null) {
            views.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewPagerSetupListener(this));
        } else {
            attachPageListener();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
        // Reports only when something was recorded. The set is replaced either way, so each id
        // goes out at most once per stop.
        if (shownPromotionIds.size() != 0) {
            XplodeSdk.requireInstance().getPromotionManager().reportPresentation(activity.getBreakpoint(), sessionStart,
                    shownPromotionIds);
        }
        shownPromotionIds = new HashSet<String>();
    }

    @Override
    public void onPause() {
        // Stores the current wall-clock time in milliseconds under promotionKey in the dock
        // manager's last-shown map.
        if (!stateSaved) {
            // Remember when this promotion was last shown
            XplodeSdk.requireInstance().getDockManager().getLastShownTimes()
                    .put(promotionKey, System.currentTimeMillis());
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPromotionDismissed() {
        // Routing through onBackPressed lets the dismissed flag guard both entry points, so only
        // one slide-out ever starts.
        onBackPressed();
    }

    /**
     * Mirrors slideIn with the same start offset, animating from 0 out to it while the background
     * fades back to transparent. It returns false in every case.
     */
    @Override
    public boolean onBackPressed() {
        if (dismissed) {
            return false;
        }
        dismissed = true;
        // Notify that the promotion is being dismissed
        EventBusHolder.getBus().post(new ValueEvent(activity.getBreakpoint().getName()));

        float extraHeight = animated ? panelHeightDp * density : 0;
        if (UiUtils.isLargeScreen(activity)) {
            extraHeight += views.pagerContainer.getTop();
        }
        float startOffset = fromTop ? -views.rootView.getHeight() : (views.rootView.getHeight() - extraHeight);
        ObjectAnimator anim;
        // From the top, small screens reset the dock page at once, while large screens do it
        // mid-animation. From the bottom, CollapseUpdateListener does it.
        if (fromTop) {
            if (!UiUtils.isLargeScreen(activity)) {
                dockManager.updatePage(promotionKey, 0, false);
            }
            ViewCompat.setLayerType(views.pagerContainer, ViewCompat.LAYER_TYPE_HARDWARE, null);
            anim = ObjectAnimator.ofFloat(views.pagerContainer, "translationY", new float[] {
                    0f,
                    startOffset });
            anim.addUpdateListener(new DismissUpdateListener(this, startOffset));
            // The view given here is the one that received the hardware layer just above.
            addFinishListener(views.pagerContainer, anim);
        } else {
            ViewCompat.setLayerType(views.rootView, ViewCompat.LAYER_TYPE_HARDWARE, null);
            anim = ObjectAnimator.ofFloat(views.rootView, "translationY", new float[] {
                    0f,
                    startOffset });
            anim.addUpdateListener(new CollapseUpdateListener(this, startOffset));
            addFinishListener(views.rootView, anim);
        }
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        animateBackground(false, 300);
        if (animated) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(buildItemAnimation(views.leftPanel, false, 300), anim);
            set.setDuration(300);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();
        } else {
            anim.start();
        }

        return false;
    }

    private void addFinishListener(View view, ObjectAnimator animator) {
        animator.addListener(new FinishAnimatorListener(this, view));
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        stateSaved = true;
        // Uses the key that onCreate reads back into selectedPage.
        out.putInt("selectedPage", views.pager.getCurrentItem());
    }

    /**
     * Animates the decor view color with ArgbEvaluator, which blends each channel. Show goes from
     * transparent to the tint, and hide goes the other way. Only show puts a hardware layer on the
     * decor view; hide sets the window's hardware-acceleration flag instead.
     */
    private void animateBackground(boolean show, int duration) {
        Integer from = activity.getResources().getColor(android.R.color.transparent);
        Integer to = Color.parseColor("#77000000");
        if (show) {
            // A hardware layer here. RestoreWindowListener resets it to none when the animation ends.
            ViewCompat.setLayerType(activity.getWindow().getDecorView(), ViewCompat.LAYER_TYPE_HARDWARE, null);
        } else {
            // enable hardware acceleration
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        ValueAnimator valueAnim;
        if (show) {
            valueAnim = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[] {
                    from,
                    to });
        } else {
            valueAnim = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[] {
                    to,
                    from });
        }

        valueAnim.addUpdateListener(new BackgroundColorUpdateListener(this));
        valueAnim.addListener(new RestoreWindowListener(this));
        valueAnim.setDuration(duration);
        valueAnim.setInterpolator(new DecelerateInterpolator());
        valueAnim.start();
    }

    /**
     * Animates an int between 0 and (panelHeightDp − 35) × density, truncated, in either
     * direction. Each value goes to TopMarginUpdateListener. Example: 100 dp at density 2 gives
     * 130.
     */
    private ValueAnimator buildMarginAnimator(PromoViews views, boolean show, int duration) {
        int height = (int) ((panelHeightDp - 35) * density);
        ValueAnimator marginAnim;
        if (show) {
            marginAnim = ValueAnimator.ofInt(new int[] { 0, height });
        } else {
            marginAnim = ValueAnimator.ofInt(new int[] { height, 0 });
        }

        marginAnim.setDuration(duration);
        marginAnim.setInterpolator(new DecelerateInterpolator());
        marginAnim.addUpdateListener(new TopMarginUpdateListener(this, views));

        return marginAnim;
    }

    private ObjectAnimator buildTranslateAnimator(final PromoViews views, boolean show, int duration) {
        // Same distance as the margin animator. The int cast truncates, so 65 × 1.5 = 97.5 becomes
        // 97.
        int translateBy = (int) ((panelHeightDp - 35) * density);

        ObjectAnimator translateAnim;
        ViewCompat.setLayerType(views.layout, ViewCompat.LAYER_TYPE_HARDWARE, null);
        // The sign differs by screen size: large screens move the panel down, others move it up,
        // matching the negated margin on large screens.
        if (UiUtils.isLargeScreen(activity)) {
            if (show) {
                translateAnim = ObjectAnimator.ofFloat(views.layout, "translationY", new float[] { 0, translateBy });
            } else {
                translateAnim = ObjectAnimator.ofFloat(views.layout, "translationY", new float[] { translateBy, 0 });
            }
        } else {
            if (show) {
                translateAnim = ObjectAnimator.ofFloat(views.layout, "translationY", new float[] { 0, -translateBy });
            } else {
                translateAnim = ObjectAnimator.ofFloat(views.layout, "translationY", new float[] { -translateBy, 0 });
            }
        }
        translateAnim.setDuration(duration);
        translateAnim.setInterpolator(new DecelerateInterpolator());
        translateAnim.addListener(new ItemTranslationListener(this, views));

        return translateAnim;
    }

    /**
     * Runs margin and translation together with one duration. InitialLayoutListener passes 0 on
     * restore so the panel lands at its end values straight away.
     */
    final AnimatorSet buildItemAnimation(PromoViews views, boolean show, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator marginAnim = buildMarginAnimator(views, show, duration);
        ObjectAnimator translateAnim = buildTranslateAnimator(views, show, duration);
        animatorSet.playTogether(marginAnim, translateAnim);

        return animatorSet;
    }

    /**
     * Only queues requests. They load when loadGridImages calls loadAll, so this must run before
     * that call.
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
        // BitmapFactory scales each decode by densityDpi / 320. Example: a 480 dpi screen enlarges
        // by 1.5, and 160 dpi halves it.
        imageDecodeOpt.inDensity = 320;
        imageDecodeOpt.inTargetDensity = activity.getResources().getDisplayMetrics().densityDpi;

        DisplayImageOptions forIcons = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .decodingOptions(imageDecodeOpt)
                .build();

        // With no footer image, views.footerIcon gets the blank image. PlaceholderImageListener does
        // the same on its callback.
        if (promotion.getFooterIcon() == null) {
            showBlankImage(views.footerIcon);
        } else {
            PromotionImage footerImage = promotion.getFooterIcon();
            LoadOptions loadOptions;
            // Resizable images send their width, height and quality to the loader. Others are
            // requested by URL alone.
            if (footerImage.resizable) {
                loadOptions = new LoadOptionsBuilder(footerImage.url, footerImage.width, footerImage.height).setCacheInMemory(true)
                        .setQuality(footerImage.quality).build();
            } else {
                loadOptions = new LoadOptionsBuilder(footerImage.url).build();
            }
            TargetRequest imageRequest =
                    new TargetRequest(loadOptions, views.footerIcon);
            imageRequest.setDisplayImageOptions(forIcons);
            imageRequest.setListener(new PlaceholderImageListener(this));
            pendingImageRequests.add(imageRequest);
        }

        // With no top-bar icon nothing is queued, and the left panel icon keeps whatever it
        // already shows.
        if (promotion.getTopBarIcon() != null) {
            PromotionImage currentImage = promotion.getTopBarIcon();
            LoadOptions loadOptions;
            if (currentImage.resizable) {
                loadOptions = new LoadOptionsBuilder(currentImage.url, currentImage.width, currentImage.height).setCacheInMemory(true)
                        .setQuality(currentImage.quality).build();
            } else {
                loadOptions = new LoadOptionsBuilder(currentImage.url).build();
            }

            int iconSize = PromoViewBuilder.getDefaultIconSize(activity);
            ImageLoadTask smallTask = new ImageLoadTask(loadOptions, iconSize, iconSize, ViewScaleType.FIT_INSIDE);
            smallTask.setDisplayImageOptions(forIcons);
            smallTask.setListener(new ImageLoadedListener(this));
            pendingImageRequests.add(smallTask);

            if (views.rightPanel != null) {
                // Same image for the right panel
                ImageLoadTask fullTask = new ImageLoadTask(loadOptions, iconSize, iconSize, ViewScaleType.FIT_INSIDE);
                fullTask.setDisplayImageOptions(forIcons);
                fullTask.setListener(new ImageViewBitmapListener(this));
                pendingImageRequests.add(fullTask);
            }
        }
    }

    void showBlankImage(ImageView imageView) {
        imageView.setImageBitmap(EmbeddedBitmap.getBitmap());
    }

    /**
     * Requires promotion.getProductIcon() to be non-null, since its fields are read directly.
     */
    private void loadIconImage() {
        int iconSize = GridMetrics.iconSize(activity);

        BlurredImageView productIconDrawable = new BlurredImageView(activity.getResources(), iconSize);
        // The placeholder drawable is shown at once, and the same drawable is given to the load
        // listener to fill in later.
        views.productIcon.setImageDrawable(productIconDrawable);

        DisplayImageOptions forProductIcon = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        PromotionImage productIcon = promotion.getProductIcon();
        LoadOptions lopts;
        if (productIcon.resizable) {
            lopts = new LoadOptionsBuilder(productIcon.url, productIcon.width, productIcon.height).setCacheInMemory(true).setQuality(productIcon.quality)
                    .build();
        } else {
            lopts = new LoadOptionsBuilder(productIcon.url).build();
        }
        ImageLoadTask productIconTask = new ImageLoadTask(lopts, iconSize, iconSize, ViewScaleType.FIT_INSIDE);
        productIconTask.setDisplayImageOptions(forProductIcon);
        productIconTask.setListener(new ViewTargetListener(this, productIconDrawable));
        pendingImageRequests.add(productIconTask);
    }

    private void loadLandscapeImage() {
        int orientation = activity.getResources().getConfiguration().orientation;
        // The image is chosen by the current orientation. With none, a fixed gray background color
        // is set and nothing is queued.
        if (promotion.getBackgroundImage(orientation) != null) {
            // Background
            PromotionImage currentImage = promotion.getBackgroundImage(orientation);
            // Gray placeholder until the image is loaded
            ColorDrawable gray = new ColorDrawable(Color.argb(255, 79, 79, 79));
            views.backgroundImage.setImageDrawable(gray);

            // The displayer fades in over 150 ms for network and disk loads, but not for
            // memory-cache hits.
            DisplayImageOptions forBackground = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(150, true, true, false))
                    .build();

            LoadOptions lopts;
            if (currentImage.resizable) {
                lopts = new LoadOptionsBuilder(currentImage.url, currentImage.width, currentImage.height).setQuality(currentImage.quality)
                        .build();
            } else {
                lopts = new LoadOptionsBuilder(currentImage.url).build();
            }
            // Load image with the screen size of the device
            int [] screenSize = UiUtils.getScreenSize(activity);
            // Requested at the full screen size with CROP scaling, so the image covers the view.
            ImageLoadTask imageTask = new ImageLoadTask(lopts, screenSize[0], screenSize[1], ViewScaleType.CROP);
            imageTask.setDisplayImageOptions(forBackground);
            imageTask.setListener(new BlurredImageListener(this));
            pendingImageRequests.add(imageTask);
        } else {
            views.backgroundImage.setBackgroundColor(Color.rgb(156, 154, 150));
        }
    }

    /**
     * InitialLayoutListener calls this after populateGrid and loadAllImages. Otherwise grid items
     * or the other images would be left out of the single batch.
     */
    final void loadGridImages() {
        int iconSize = GridMetrics.iconSize(activity);
        // Grid icons
        DisplayImageOptions forGrid = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        for (PromoItem promoItem : gridApps) {
            PromotionImage currentImage = promoItem.getImage();
            // Load grid icons
            LoadOptions lopts;
            if (currentImage.resizable) {
                lopts = new LoadOptionsBuilder(currentImage.url, currentImage.width, currentImage.height).setQuality(currentImage.quality)
                        .setCacheInMemory(true).build();
            } else {
                lopts = new LoadOptionsBuilder(currentImage.url).build();
            }
            ImageLoadTask task = new ImageLoadTask(lopts, iconSize, iconSize, ViewScaleType.FIT_INSIDE);
            task.setDisplayImageOptions(forGrid);
            task.setListener(new CallbackBitmapListener(this, promoItem));
            pendingImageRequests.add(task);
        }

        // The list is not cleared after this call.
        SdkBootstrap.awaitClient().loadAll(pendingImageRequests);
    }
}
