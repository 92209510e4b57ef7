/*
 * Builds in code the view tree for a grid promotion and hands the pieces back in a PromoViewHolder
 * so they can be filled in later. A builder gets the context and panel settings, must be given a
 * promotion through withPromotion, may get a layout mode, and then build() assembles a full-size
 * root holding a top bar, a header card and a pager column. Large screens or mode 1 give a
 * card-first layout with the pager column stacked below the card; otherwise the column is pinned
 * to the bottom and the card fills the space above it. The two private builders refer to each
 * other's view ids through the holder, so build() calls them in an order that matches the layout.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import com.nineoldandroids.view.ViewHelper;
import com.quaderia.sdk.internal.promo.model.GridPromotion;
import com.quaderia.sdk.internal.ui.PromoViewBuilder;
import com.quaderia.sdk.internal.ui.PromoViews;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.views.CirclePageIndicator;
import com.quaderia.sdk.internal.views.StarsView;
import com.quaderia.sdk.internal.views.grid.GridMetrics;

import java.util.Locale;

public class PromotionViewBuilder {
    /**
     * Picks breakpointHeight over the fixed 35 for the top bar height, and on large screens also
     * for the card's top margin.
     */
    private boolean breakpointEnabled;
    /**
     * Kept unscaled; wherever this class sizes a view with it, it multiplies by density, so 50 at
     * density 2 becomes 100 px.
     */
    private int breakpointHeight;
    private final Context context;
    /**
     * Adds a second top panel only on large screens; on small screens it is only passed on to
     * createPromoView.
     */
    private boolean dualPanel;
    private GridPromotion promotion;
    /**
     * Includes the user's font scale on top of density, and is used only for the title height so
     * the title box grows with larger text.
     */
    private final float scaledDensity;
    /**
     * Converts dp to pixels for every other size in this class, for example 16dp at density 2 is
     * 32 px.
     */
    private final float density;
    /**
     * 1, the default, gives the card-first layout; on small screens any other value anchors the
     * pager column to the bottom, and 2 also moves the page indicator into the footer strip.
     */
    private int layoutMode = 1;

    /**
     * Both densities are read once here and used for every size the builder computes later.
     */
    public PromotionViewBuilder(Context context, boolean breakpointEnabled, boolean dualPanel, int breakpointHeight) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        this.breakpointEnabled = breakpointEnabled;
        this.dualPanel = dualPanel;
        this.breakpointHeight = breakpointHeight;
    }

    /**
     * Required before build(); the promotion's values are read when build() runs, not here.
     */
    public PromotionViewBuilder withPromotion(GridPromotion promotion) {
        this.promotion = promotion;
        return this;
    }

    /**
     * Optional; see the layoutMode field for what 1 and 2 change. Large screens use the card-first
     * layout whatever this is.
     */
    public PromotionViewBuilder withLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        return this;
    }

    /**
     * Throws IllegalArgumentException when no promotion was given. Each call creates a fresh set
     * of views and a fresh holder.
     */
    public PromoViewHolder build() {
        if (this.promotion == null) {
            throw new IllegalArgumentException("You must call with(promotion) before building the interface.");
        }
        PromoViewHolder holder = new PromoViewHolder();
        FrameLayout rootLayout = new FrameLayout(this.context);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        holder.rootView = rootLayout;
        RelativeLayout pagerContainer = new RelativeLayout(this.context);
        pagerContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        holder.pagerContainer = pagerContainer;
        // Without a breakpoint the left top bar uses the fixed 35, while the right panel below
        // always uses breakpointHeight.
        int topBarHeight = this.breakpointEnabled ? this.breakpointHeight : 35;
        PromoViews leftPanel = PromoViewBuilder.createPromoView(this.context, this.promotion.getTopBarText(), this.promotion.getTopBarTextColor(), this.promotion.getTopBarBackgroundColor(), topBarHeight, this.dualPanel);
        // On large screens the left panel lives inside the fixed-size box and gets a gradient
        // background built from the top-bar color; on small screens it is attached to the root at
        // the end instead.
        if (UiUtils.isLargeScreen(this.context)) {
            GradientDrawable topBarBg = UiUtils.createGradientDrawable(this.promotion.getTopBarBackgroundColor(), new float[]{12.0f, 12.0f, 12.0f, 12.0f, 0.0f, 0.0f, 0.0f, 0.0f});
            UiUtils.setBackground(leftPanel.layout, topBarBg);
            pagerContainer.addView(leftPanel.layout);
        }
        // Stored on every screen size, since the small-screen path also attaches its layout later.
        holder.leftPanel = leftPanel;
        // The right panel is only created for dual panels on large screens; later steps that touch
        // holder.rightPanel test the same condition.
        if (this.dualPanel && UiUtils.isLargeScreen(this.context)) {
            PromoViews rightPanel = PromoViewBuilder.createPromoView(this.context, this.promotion.getTopBarText(), this.promotion.getTopBarTextColor(), this.promotion.getTopBarBackgroundColor(), this.breakpointHeight, true);
            GradientDrawable topBarBg2 = UiUtils.createGradientDrawable(this.promotion.getTopBarBackgroundColor(), new float[]{0.0f, 0.0f, 0.0f, 0.0f, 12.0f, 12.0f, 12.0f, 12.0f});
            UiUtils.setBackground(rightPanel.layout, topBarBg2);
            holder.rightPanel = rightPanel;
        }
        // Order matters: in card-first mode createPagerContainer reads holder.header's id, so the
        // card is built first; in the other mode createPromoCard reads holder.footer's id, so the
        // pager column is built first. Swapping either pair reads a holder field that has not been
        // set yet.
        if (UiUtils.isLargeScreen(this.context) || this.layoutMode == 1) {
            pagerContainer.addView(createPromoCard(holder, this.promotion.getProductTitle(), this.promotion.getProductTitleColor(), this.promotion.getRating(), this.promotion.getActionButtonText(), this.promotion.getActionButtonTextColor(), this.promotion.getActionButtonColor()));
            pagerContainer.addView(createPagerContainer(holder));
        } else {
            pagerContainer.addView(createPagerContainer(holder));
            pagerContainer.addView(createPromoCard(holder, this.promotion.getProductTitle(), this.promotion.getProductTitleColor(), this.promotion.getRating(), this.promotion.getActionButtonText(), this.promotion.getActionButtonTextColor(), this.promotion.getActionButtonColor()));
        }
        if (UiUtils.isLargeScreen(this.context)) {
            // This is a fixed 575 by 500 box scaled by density, centred.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiUtils.scaleInt(575, this.density), UiUtils.scaleInt(500, this.density));
            layoutParams.gravity = Gravity.CENTER;
            pagerContainer.setLayoutParams(layoutParams);
            // holder.rightPanel is set in exactly this case by the dual-panel block above.
            if (this.dualPanel) {
                // The height is the breakpoint height scaled like the box.
                FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(UiUtils.scaleInt(575, this.density), UiUtils.scaleInt(this.breakpointHeight, this.density), Gravity.CENTER_HORIZONTAL);
                holder.rightPanel.layout.setLayoutParams(rightParams);
            }
        }
        // The box is added before the small-screen top bar so that bar is drawn over it.
        rootLayout.addView(pagerContainer);
        if (!UiUtils.isLargeScreen(this.context)) {
            rootLayout.addView(leftPanel.layout);
        }
        // Added last so the right panel is drawn above the box; CENTER_HORIZONTAL with no vertical
        // gravity leaves it at the top of the root.
        if (this.dualPanel && UiUtils.isLargeScreen(this.context)) {
            rootLayout.addView(holder.rightPanel.layout);
        }
        return holder;
    }

    /**
     * Builds the header card: a darkened background image, the icon, title and optional stars, and
     * the action button. Assigns holder.header, backgroundImage, productIcon, titleView and actionButton.
     * In the bottom-anchored mode, holder.footer must already be set.
     */
    private View createPromoCard(PromoViewHolder holder, String title, int titleColor, Float rating, String buttonText, int buttonTextColor, int buttonTextBackgroundColor) {
        RelativeLayout.LayoutParams layoutParams;
        RelativeLayout root = new RelativeLayout(this.context);
        // Card-first mode gives a fixed height: 232dp on large screens, 200dp otherwise, so 464 or
        // 400 px at density 2.
        if (UiUtils.isLargeScreen(this.context) || this.layoutMode == 1) {
            int cardHeight = UiUtils.scaleInt(UiUtils.isLargeScreen(this.context) ? 232 : 200, this.density);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The card fills the space above the pager container.
            layoutParams.addRule(RelativeLayout.ABOVE, holder.footer.getId());
        }
        // The top margin leaves room for the top bar: breakpointHeight dp on large screens with a
        // breakpoint, else 35dp. With breakpointHeight 50 at density 2 that is 100 px; the 35dp
        // case is 70 px. Small screens use 35dp even when a breakpoint is enabled.
        layoutParams.setMargins(0, (int) (UiUtils.isLargeScreen(this.context) && this.breakpointEnabled ? this.breakpointHeight * this.density : 35.0f * this.density), 0, 0);
        root.setLayoutParams(layoutParams);
        // Id 602 is the anchor for createPagerContainer's BELOW rule in card-first mode.
        root.setId(602);
        holder.header = root;
        ImageView iconImageView = new ImageView(this.context);
        iconImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iconImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The DARKEN filter dims the full-size, centre-cropped background image so the title and
        // button stay readable over it.
        iconImageView.setColorFilter(new PorterDuffColorFilter(Integer.MIN_VALUE, PorterDuff.Mode.DARKEN));
        root.addView(iconImageView);
        holder.backgroundImage = iconImageView;
        ImageView textIconContainer = new ImageView(this.context);
        // Id 600 anchors the title block's RIGHT_OF and ALIGN_TOP rules and, in card-first mode,
        // the button's BELOW and ALIGN_LEFT rules.
        textIconContainer.setId(600);
        // The icon is a square of iconSize pixels per side, and the title block is given the same
        // height so the two line up.
        int iconSize = GridMetrics.iconSize(this.context);
        holder.productIcon = textIconContainer;
        LinearLayout textContainer = new LinearLayout(this.context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this.context);
        // The height is 36sp, using scaledDensity so it grows with the user's font scale. A
        // one-line title sits on the bottom edge.
        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36.0f * this.scaledDensity)));
        text.setTextColor(titleColor);
        text.setTypeface(null, Typeface.BOLD);
        text.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        text.setEllipsize(TextUtils.TruncateAt.END);
        // Long titles take at most two lines and are cut with an ellipsis at the end.
        text.setMaxLines(2);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        text.setText(title);
        textContainer.addView(text);
        holder.titleView = text;
        // With no rating no stars view is added, so the title alone sits in the iconSize-tall
        // block.
        if (rating != null) {
            StarsView stars = new StarsView(this.context);
            // Height 0 with weight 1 makes the stars take whatever the block leaves below the 36sp
            // title.
            LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            ratingParams.weight = 1.0f;
            stars.setLayoutParams(ratingParams);
            stars.setRating(rating);
            textContainer.addView(stars);
        }
        Button actionButton = new Button(this.context);
        holder.actionButton = actionButton;
        // Id 608 is the target of the small-screen title block's LEFT_OF rule.
        actionButton.setId(608);
        // The button is 280 by 48 dp, so 560 by 96 px at density 2.
        int actionWidth = (int) (280.0f * this.density);
        int actionHeight = (int) (48.0f * this.density);
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(actionWidth, actionHeight);
        actionButton.setTextColor(buttonTextColor);
        actionButton.setTypeface(null, Typeface.BOLD);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        actionButton.setLines(1);
        actionButton.setSingleLine(true);
        actionButton.setEllipsize(TextUtils.TruncateAt.END);
        actionButton.setText(buttonText);
        // Alpha is set through ViewHelper from nineoldandroids so the call also works on platform
        // levels that lack View.setAlpha.
        ViewHelper.setAlpha(actionButton, 0.97f);
        PromoViewBuilder.applyButtonBackground(actionButton, buttonTextBackgroundColor, this.density);
        if (UiUtils.isLargeScreen(this.context) || this.layoutMode == 1) {
            // The button sits under the icon and lines up with its left edge.
            actionParams.addRule(RelativeLayout.BELOW, textIconContainer.getId());
            actionParams.addRule(RelativeLayout.ALIGN_LEFT, textIconContainer.getId());
            actionParams.setMargins(0, (int) (16.0f * this.density), (int) (32.0f * this.density), 0);
            actionButton.setLayoutParams(actionParams);
        } else {
            // Small-screen card: the button is pinned to the right edge, centred vertically, with
            // a 16dp gap on the right.
            actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            actionParams.addRule(RelativeLayout.CENTER_VERTICAL);
            actionParams.setMargins(0, 0, (int) (16.0f * this.density), 0);
            actionButton.setLayoutParams(actionParams);
        }
        if (UiUtils.isLargeScreen(this.context) || this.layoutMode == 1) {
            RelativeLayout iconContainer = new RelativeLayout(this.context);
            RelativeLayout.LayoutParams iconContainerParams = new RelativeLayout.LayoutParams((int) (300.0f * this.density), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centres a 300dp-wide group inside the card.
            iconContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            iconContainer.setLayoutParams(iconContainerParams);
            root.addView(iconContainer);
            // The icon sits 32dp in from the group's left edge, and the button's ALIGN_LEFT rule
            // lines it up with that same edge.
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconParams.setMargins((int) (32.0f * this.density), 0, 0, 0);
            textIconContainer.setLayoutParams(iconParams);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconSize);
            // The text starts beside the icon at its top.
            textParams.addRule(RelativeLayout.RIGHT_OF, textIconContainer.getId());
            textParams.addRule(RelativeLayout.ALIGN_TOP, textIconContainer.getId());
            textParams.setMargins((int) (12.0f * this.density), 0, 0, 0);
            textContainer.setLayoutParams(textParams);
            // All three views go into the same group, since RelativeLayout rules only resolve
            // between siblings.
            iconContainer.addView(textIconContainer);
            iconContainer.addView(textContainer);
            iconContainer.addView(actionButton);
        } else {
            // Small-screen card: the icon sits on the left, 16dp in, centred vertically, and is
            // added straight to the card root rather than to a group.
            RelativeLayout.LayoutParams iconParams2 = new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            iconParams2.setMargins((int) (16.0f * this.density), 0, 0, 0);
            textIconContainer.setLayoutParams(iconParams2);
            root.addView(textIconContainer);
            RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconSize);
            textParams2.addRule(RelativeLayout.RIGHT_OF, textIconContainer.getId());
            textParams2.addRule(RelativeLayout.ALIGN_TOP, textIconContainer.getId());
            textParams2.setMargins((int) (12.0f * this.density), 0, 0, 0);
            // LEFT_OF stops the text before the button. That is why the button must
            // be laid out in the same parent first.
            textParams2.addRule(RelativeLayout.LEFT_OF, actionButton.getId());
            textContainer.setLayoutParams(textParams2);
            root.addView(actionButton);
            root.addView(textContainer);
        }
        return root;
    }

    /**
     * Builds the pager column: the pager, the page indicator, a divider, and a footer strip with
     * an image and text. Assigns holder.footer, pager, pageIndicator, footerIcon and poweredByLabel.
     * In the card-first order, holder.header must already be set.
     */
    private View createPagerContainer(PromoViewHolder holder) {
        LinearLayout root = new LinearLayout(this.context);
        // Id 605 is what the bottom-anchored card's ABOVE rule points at.
        root.setId(605);
        // The 155dp default applies only to the bottom-anchored mode, where
        // ALIGN_PARENT_BOTTOM pins it down. Otherwise it is replaced by match-parent below the
        // header.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (155.0f * this.density));
        if (UiUtils.isLargeScreen(this.context) || this.layoutMode == 1) {
            rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootParams.addRule(RelativeLayout.BELOW, holder.header.getId());
        } else {
            rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        root.setLayoutParams(rootParams);
        root.setOrientation(LinearLayout.VERTICAL);
        // The same light grey is used for both variants; on large screens it goes through
        // createGradientDrawable with a radius array that mirrors the left top bar's, with the
        // last four values at 12.
        int grey = Color.argb(255, 220, 220, 220);
        if (UiUtils.isLargeScreen(this.context)) {
            GradientDrawable drawable = UiUtils.createGradientDrawable(grey, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 12.0f, 12.0f, 12.0f, 12.0f});
            UiUtils.setBackground(root, drawable);
        } else {
            UiUtils.setBackground(root, new ColorDrawable(grey));
        }
        // Set before the pager is created, so in bottom-anchored mode the later createPromoCard
        // call can read this id.
        holder.footer = root;
        ViewPager pager = new ViewPager(this.context);
        // Height 0 with weight 1 gives the pager whatever the column has left after the indicator,
        // divider and footer strip; a 220dp minimum height is also requested.
        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        pagerParams.weight = 1.0f;
        pager.setLayoutParams(pagerParams);
        pager.setMinimumHeight((int) (220.0f * this.density));
        root.addView(pager);
        holder.pager = pager;
        CirclePageIndicator indicator = new CirclePageIndicator(this.context);
        indicator.setPadding(0, (int) (2.0f * this.density), 0, (int) (2.0f * this.density));
        indicator.setStrokeWidth(0.0f);
        indicator.setPageColor(Color.argb(255, 165, 163, 155));
        // Opaque black for the current page.
        indicator.setFillColor(Color.BLACK);
        indicator.setCentered(true);
        holder.pageIndicator = indicator;
        // In card-first mode the indicator sits between the pager and the divider, with a 6dp
        // bottom margin only on large screens.
        if (UiUtils.isLargeScreen(this.context) || this.layoutMode == 1) {
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (UiUtils.isLargeScreen(this.context)) {
                indicatorParams.setMargins(0, 0, 0, UiUtils.scaleInt(6, this.density));
            }
            indicator.setLayoutParams(indicatorParams);
            root.addView(indicator);
        }
        View divider = new View(this.context);
        divider.setBackgroundColor(Color.argb(255, 209, 202, 198));
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1.0f * this.density)));
        root.addView(divider);
        FrameLayout footer = new FrameLayout(this.context);
        // The footer strip is 44dp in mode 1 and 35dp in any other mode, so 88 or 70 px at density
        // 2.
        int height = this.layoutMode == 1 ? (int) (44.0f * this.density) : (int) (35.0f * this.density);
        footer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        root.addView(footer);
        // No drawable is set on this image here; it is exposed as holder.footerIcon and sits at
        // the left of the strip.
        ImageView poweredBy = new ImageView(this.context);
        FrameLayout.LayoutParams poweredByParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        poweredByParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        poweredByParams.setMargins((int) (8.0f * this.density), 0, 0, 0);
        poweredBy.setLayoutParams(poweredByParams);
        poweredBy.setScaleType(ImageView.ScaleType.CENTER);
        footer.addView(poweredBy);
        holder.footerIcon = poweredBy;
        TextView count = new TextView(this.context);
        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        countParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        countParams.setMargins(0, 0, (int) (8.0f * this.density), 0);
        count.setLayoutParams(countParams);
        count.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        // Two fixed lines match the line break in the label, which is right-aligned and centred
        // vertically in the strip.
        count.setLines(2);
        count.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        count.setTextColor(Color.argb(255, 73, 70, 65));
        count.setIncludeFontPadding(false);
        // Uppercasing with Locale.US gives the same result on every device locale, including ones
        // with Turkish casing rules.
        count.setText("Powered\nby Blastkit".toUpperCase(Locale.US));
        holder.poweredByLabel = count;
        footer.addView(count);
        // Only a small screen in mode 2 goes on: the indicator, which is not yet in any parent, is
        // then centred inside the footer strip and drawn over the image and label.
        if (UiUtils.isLargeScreen(this.context) || this.layoutMode != 2) {
            return root;
        }
        FrameLayout.LayoutParams indicatorParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams2.gravity = Gravity.CENTER;
        indicator.setLayoutParams(indicatorParams2);
        footer.addView(indicator);
        return root;
    }
}
