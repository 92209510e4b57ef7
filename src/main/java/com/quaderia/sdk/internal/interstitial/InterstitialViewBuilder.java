/*
 * Builds the interstitial's view tree in code and returns its parts in an InterstitialViews
 * holder. A promotion must be set with withPromotion before build; withButtonStyle optionally
 * picks where the call-to-action button goes. build stacks, in draw order, the image pager, a
 * translucent header strip, the promo header with icon, texts, optional stars and close label, the
 * page indicator, the button and the powered-by label. Children are placed by RelativeLayout rules
 * that refer to fixed view ids and to views already stored in the holder, so the helpers must run
 * in the order build calls them.
 */
package com.quaderia.sdk.internal.interstitial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.quaderia.sdk.internal.promo.model.InterstitialPromotion;
import com.quaderia.sdk.internal.ui.PromoViewBuilder;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.views.CirclePageIndicator;
import com.quaderia.sdk.internal.views.StarsView;
import com.quaderia.sdk.internal.views.XplodeViewPager;

public class InterstitialViewBuilder {
    private final Context context;
    /**
     * Read once; every size below goes through UiUtils.scaleInt with this density.
     */
    private final float density;
    private InterstitialPromotion promotion;
    /**
     * Default 1 gives the centered button; only a value other than 0 or 1 on a non-large screen
     * puts the button inline in the header.
     */
    private int buttonStyle = 1;

    public InterstitialViewBuilder(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public InterstitialViewBuilder withPromotion(InterstitialPromotion promotion) {
        this.promotion = promotion;
        return this;
    }

    public InterstitialViewBuilder withButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
        return this;
    }

	/**
	 * Throws IllegalArgumentException when no promotion was set; each call creates a fresh set of
	 * views and a fresh holder.
	 */
	public InterstitialViews build() {
        if (promotion == null) {
            throw new IllegalArgumentException("You must call with(promotion) before building the interface.");
        }

        InterstitialViews iv = new InterstitialViews();

        RelativeLayout rootView = new RelativeLayout(context);
        // On large screens the content is a fixed box sized from 575 by 500, centered in a
        // full-screen FrameLayout, and iv.container is that outer frame; otherwise the
        // RelativeLayout fills its parent and is itself the container.
        if (UiUtils.isLargeScreen(context)) {
            FrameLayout outerMostView = new FrameLayout(context);
            outerMostView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams rootViewLp = new FrameLayout.LayoutParams(
                    UiUtils.scaleInt(
                            575, density),
                            UiUtils.scaleInt(500, density));
            rootViewLp.gravity = Gravity.CENTER;
            rootView.setLayoutParams(rootViewLp);
            outerMostView.addView(rootView);
            iv.container = outerMostView;
        } else {
            rootView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            iv.container = rootView;
        }

        // Added first, so every later child of rootView is drawn on top of the pager.
        XplodeViewPager pager = new XplodeViewPager(context);
        pager.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Keeps two pages on each side of the current one instantiated, so their images start
        // loading before the user swipes to them.
        pager.setOffscreenPageLimit(2);
        rootView.addView(pager);
        iv.viewPager = pager;

        // Backing strip of the same 90 height as the promo header, placed behind it at the top.
        FrameLayout vHeader = new FrameLayout(context);
        LayoutParams vHeaderLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                UiUtils.scaleInt(90, density)
        );
        vHeaderLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vHeader.setLayoutParams(vHeaderLp);
        rootView.addView(vHeader);

        View vThumbHeader = new View(context);
        vThumbHeader.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // White at alpha 210, so the pager images show through faintly behind the header text.
        vThumbHeader.setBackgroundColor(Color.argb(210, 255, 255, 255));
        vHeader.addView(vThumbHeader);
        iv.thumbnailContainer = vThumbHeader;

        TextView vCloseLabel = new TextView(context);
        // Id 100 is what the inline button anchors LEFT_OF.
        vCloseLabel.setId(100);
        int closeButtonDimenPx = UiUtils.scaleInt(35, density);
        LayoutParams vCloseLabelLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                closeButtonDimenPx
        );
        vCloseLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        vCloseLabel.setMinWidth(closeButtonDimenPx);
        vCloseLabel.setLayoutParams(vCloseLabelLayoutParams);
        vCloseLabel.setTextColor(Color.argb(60, 0, 0, 0));
        vCloseLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        vCloseLabel.setGravity(Gravity.CENTER);
        vCloseLabel.setIncludeFontPadding(false);
        vCloseLabel.setTypeface(null, Typeface.BOLD);
        vCloseLabel.setText("\u00D7");
        // Starts invisible; nothing in this builder makes it visible.
        vCloseLabel.setVisibility(View.INVISIBLE);
        iv.countdownText = vCloseLabel;

        // The product detail becomes the subtitle and the product title the label, following
        // createPromoHeader's parameter order; the call also fills iv.mainImage, iv.subtitle,
        // iv.label, iv.ctaContainer and, with a positive rating, iv.stars.
        ViewGroup vPromoHeader = createPromoHeader(iv, this.promotion.getProductDetail(), this.promotion.getProductTitle(), this.promotion.getRating());
        rootView.addView(vPromoHeader);
        // Inside the promo header, ALIGN_PARENT_RIGHT places the close label at the header's right
        // edge.
        vPromoHeader.addView(vCloseLabel);

        CirclePageIndicator pageIndicator = new CirclePageIndicator(context);
        // Id 710 is what the centered button anchors ABOVE.
        pageIndicator.setId(710);
        LayoutParams lpPageIndicator = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        lpPageIndicator.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpPageIndicator.setMargins(0, 0, 0, UiUtils.scaleInt(12, density));
        pageIndicator.setLayoutParams(lpPageIndicator);
        pageIndicator.setPadding(0, UiUtils.scaleInt(2, density), 0, UiUtils.scaleInt(2, density));
        pageIndicator.setStrokeWidth(0);
        pageIndicator.setFillColor(Color.WHITE);
        pageIndicator.setPageColor(Color.argb(128, 255, 255, 255));
        pageIndicator.setCentered(true);
        rootView.addView(pageIndicator);
        iv.pageIndicator = pageIndicator;

        Button actionButton;
        // Example: with the default style 1, or on any large screen, the else branch runs and the
        // button sits centered above the indicator; style 2 on a small screen takes this branch.
        if (!UiUtils.isLargeScreen(context) && buttonStyle != 1 && buttonStyle != 0) {
            actionButton = createInlineButton(iv);
            vPromoHeader.addView(actionButton);

            // Both text views must end LEFT_OF the button, otherwise their single-line text would
            // run under it instead of being ellipsized before it.
            LayoutParams lpLabel = (LayoutParams)iv.label.getLayoutParams();
            lpLabel.addRule(RelativeLayout.LEFT_OF, actionButton.getId());
            iv.label.setLayoutParams(lpLabel);

            LayoutParams lpSubtitle = (LayoutParams)iv.subtitle.getLayoutParams();
            lpSubtitle.addRule(RelativeLayout.LEFT_OF, actionButton.getId());
            iv.subtitle.setLayoutParams(lpSubtitle);

            // vCloseLabelLayoutParams is still the object attached to the close label, so this
            // rule takes effect without another setLayoutParams call.
            vCloseLabelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            // Reads iv.pageIndicator, which is why the indicator is created and stored before this
            // point.
            actionButton = createCenteredButton(iv);
            rootView.addView(actionButton);
        }
        iv.ctaButton = actionButton;

        // Added last, so it draws over the pager in the bottom-right corner.
        rootView.addView(createPoweredByLabel());

        return iv;
    }

    /**
     * Small bottom-right text with right and bottom margins of 4, white at half alpha, 8sp bold
     * sans-serif.
     */
    public View createPoweredByLabel() {
        TextView label = new TextView(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, 0, UiUtils.scaleInt(4, density), UiUtils.scaleInt(4, density));

        label.setLayoutParams(lp);
        label.setText("POWERED BY NOVAPLAY");
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        label.setTextColor(Color.argb(128, 255, 255, 255));
        label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        label.setGravity(Gravity.RIGHT);

        return label;
    }

    /**
     * Builds the 90-high header with id 700 and records its children in iv. Icon, subtitle and
     * label are chained by ids 701 to 703: the subtitle sits right of the icon aligned to its top,
     * and the label sits right of the icon below the subtitle.
     */
    public ViewGroup createPromoHeader(InterstitialViews iv, String subtitleText, String labelText,
            Float rating) {
        RelativeLayout vHeader = new RelativeLayout(context);
        vHeader.setId(700);
        LayoutParams vHeaderLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                UiUtils.scaleInt(90, density)
        );
        vHeaderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vHeader.setLayoutParams(vHeaderLayoutParams);

        // icon
        ImageView iIcon = new ImageView(context);
        iIcon.setId(701);
        LayoutParams iIconLayoutParams = new LayoutParams(
                UiUtils.scaleInt(60, density),
                UiUtils.scaleInt(60, density)
        );
        iIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iIconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iIconLayoutParams.setMargins(UiUtils.scaleInt(16, density), 0, 0, 0);
        iIcon.setLayoutParams(iIconLayoutParams);
        vHeader.addView(iIcon);
        iv.mainImage = iIcon;

        // subtitle
        TextView vSubtitle = new TextView(context);
        vSubtitle.setId(702);
        LayoutParams vSubtitleLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        vSubtitleLayoutParams.addRule(RelativeLayout.RIGHT_OF, iIcon.getId());
        vSubtitleLayoutParams.addRule(RelativeLayout.ALIGN_TOP, iIcon.getId());
        vSubtitleLayoutParams.setMargins(UiUtils.scaleInt(12, density), 0,
                UiUtils.scaleInt(16, density), 0);
        vSubtitle.setLayoutParams(vSubtitleLayoutParams);
        vSubtitle.setTypeface(null, Typeface.BOLD);
        vSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Single-line with end ellipsis, so a long detail is cut short rather than wrapping into
        // the label's row.
        vSubtitle.setSingleLine();
        vSubtitle.setEllipsize(TextUtils.TruncateAt.END);
        vSubtitle.setIncludeFontPadding(false);
        vSubtitle.setText(subtitleText);
        vSubtitle.setTextColor(Color.GRAY);
        vHeader.addView(vSubtitle);
        iv.subtitle = vSubtitle;

        // label
        TextView vLabel = new TextView(context);
        vLabel.setId(703);
        LayoutParams vLabelLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        vLabelLayoutParams.addRule(RelativeLayout.RIGHT_OF, iIcon.getId());
        vLabelLayoutParams.addRule(RelativeLayout.BELOW, vSubtitle.getId());
        vLabelLayoutParams.setMargins(UiUtils.scaleInt(12, density), 0,
                UiUtils.scaleInt(8, density), 0);
        vLabel.setLayoutParams(vLabelLayoutParams);
        vLabel.setTypeface(null, Typeface.BOLD);
        vLabel.setTextColor(Color.BLACK);
        vLabel.setSingleLine(true);
        vLabel.setEllipsize(TextUtils.TruncateAt.END);
        vLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        vLabel.setText(labelText);
        vHeader.addView(vLabel);
        iv.label = vLabel;

        // Stars are added only for a positive rating; for null, zero or negative values no
        // StarsView is created and iv.stars is not assigned here.
        if (rating != null && rating > 0) {
            StarsView stars = new StarsView(context);
            LayoutParams lpStars = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            lpStars.addRule(RelativeLayout.BELOW, vLabel.getId());
            lpStars.addRule(RelativeLayout.ALIGN_LEFT, vLabel.getId());
            lpStars.setMargins(0, UiUtils.scaleInt(2, density), 0, 0);
            stars.setLayoutParams(lpStars);
            stars.setRating(rating);
            vHeader.addView(stars);

            iv.stars = stars;
        }

        // The header is also recorded as the call-to-action container.
        iv.ctaContainer = vHeader;
        return vHeader;
    }

    /**
     * Button of 300 by 48 with margins of 8, centered horizontally just above the page indicator
     * and drawn at 80 percent opacity; requires iv.pageIndicator to be set.
     */
    private Button createCenteredButton(InterstitialViews iv) {
        Button button = createButton();

        LayoutParams lpButton = new LayoutParams(
                UiUtils.scaleInt(300, density),
                UiUtils.scaleInt(48, density)
        );
        int buttonMargin = UiUtils.scaleInt(8, density);
        lpButton.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        lpButton.addRule(RelativeLayout.ABOVE, iv.pageIndicator.getId());
        lpButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
        button.setLayoutParams(lpButton);

        ViewHelper.setAlpha(button, 0.8f);

        return button;
    }

    /**
     * Button of 220 by 48, centered vertically in the header to the left of the close label;
     * requires iv.countdownText to be set, since its id is the anchor.
     */
    private Button createInlineButton(InterstitialViews iv) {
        Button button = createButton();

        LayoutParams lpButton = new LayoutParams(
                UiUtils.scaleInt(220, density),
                UiUtils.scaleInt(48, density)
        );
        int buttonMargin = UiUtils.scaleInt(8, density);
        lpButton.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        lpButton.addRule(RelativeLayout.CENTER_VERTICAL);
        lpButton.addRule(RelativeLayout.LEFT_OF, iv.countdownText.getId());
        button.setLayoutParams(lpButton);

        ViewHelper.setAlpha(button, 0.8f);

        return button;
    }

    /**
     * Both button layouts share id 800 from here, which the label and subtitle LEFT_OF rules in
     * build refer to; text, text color and background color all come from the promotion.
     */
    private Button createButton() {
        Button button = new Button(context);
        button.setId(800);
        button.setTextColor(promotion.getActionButtonTextColor());
        button.setTypeface(null, Typeface.BOLD);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setText(promotion.getActionButtonText());

        PromoViewBuilder.applyButtonBackground(button, promotion.getActionButtonColor(), density);

        return button;
    }

}
