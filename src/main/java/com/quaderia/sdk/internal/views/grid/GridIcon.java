/*
 * Grid cell view that stacks an icon image above a bold title of up to two lines, sized entirely
 * from GridMetrics. onMeasure gives both children exact sizes. onLayout centers the icon and
 * places the label under it. dispatchDraw paints a round check badge over the icon's lower-right
 * corner while setTick(true) is in effect. Touches dim the icon while pressed and restore it on
 * release or cancel.
 */
package com.quaderia.sdk.internal.views.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.quaderia.sdk.internal.views.BlurredImageView;

public class GridIcon extends ViewGroup {
    private final String title;
    private int textColor;
    private TextView label;
    private ImageView icon;
    private boolean pressed, ticked;
    private int radius;
    private Rect textBounds;
    private DisplayMetrics metrics;
    
    /**
     * Multiplying by 0x99 per channel scales each color to about 60 percent (153/255) while a
     * press is held.
     */
    private PorterDuffColorFilter dimFilter;
    
    private static Paint badgePaint = new Paint();
    /**
     * Both paints are static and shared by every instance; initViews sets tickPaint's text size
     * again each time an icon is built.
     */
    private static Paint tickPaint;
    
    static {
        badgePaint.setStyle(Style.FILL);
        badgePaint.setColor(Color.DKGRAY);
        badgePaint.setAlpha(220);
        badgePaint.setAntiAlias(true);
        
        tickPaint = new Paint();
        tickPaint.setTextAlign(Align.CENTER);
        tickPaint.setTypeface(Typeface.DEFAULT_BOLD);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setAntiAlias(true);
    }
    
    public GridIcon(Context context, String title, int textColor, BlurredImageView icon) {
        super(context);
        dimFilter = new PorterDuffColorFilter(0xFF999999, Mode.MULTIPLY);
        
        this.title = title;
        this.textColor = textColor;
        this.ticked = false;
        this.pressed = false;
        
        initViews(context, icon);
    }
    
    private void initViews(Context context, BlurredImageView image) {
        metrics = context.getResources().getDisplayMetrics();
        
        // Icon
        icon = new ImageView(context);
        icon.setImageDrawable(image);
        icon.setScaleType(ScaleType.CENTER);
        addView(icon);

        // Title
        label = new TextView(context);
        label.setText(title);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, GridMetrics.labelSpacing(context));
        label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setTextColor(textColor);
        label.setMaxLines(2);
        label.setEllipsize(TruncateAt.END);
        addView(label);
        
        textBounds = new Rect();
        // Badge radius is 8dp; at density 2 that is 16 px, so the tick text size is (int) 20.8 =
        // 20.
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
        tickPaint.setTextSize((int) (radius * 1.3));
        // Measuring the tick here gives the glyph height that dispatchDraw uses to center it in
        // the badge.
        tickPaint.getTextBounds("✓", 0, 1, textBounds);
        setWillNotDraw(false);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent specs are ignored: the cell always measures to iconWidth by iconHeight.
        int width = GridMetrics.iconWidth(getContext());
        int height = GridMetrics.iconHeight(getContext());
        // The label gets the height left under the icon minus a 2dp gap; at density 1 that is 95 -
        // 60 - 2 = 33 px.
        int labelHeight = height - GridMetrics.iconSize(getContext()) - (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, metrics);

        label.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY));

        icon.measure(
                MeasureSpec.makeMeasureSpec(GridMetrics.iconSize(getContext()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(GridMetrics.iconSize(getContext()), MeasureSpec.EXACTLY));

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed only when this view's bounds changed.
        if (changed) {
            int iconPadding = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
            
            int iconLeft = 0, iconTop = 0;
            int labelLeft = 0, labelTop = 0;
            int labelWidth = 0, labelHeight = 0;

            // Vertically centers the icon-plus-label stack: spare height after both measured
            // heights and the 2dp gap is halved to give the icon's top.
            iconTop = (b - t - (icon.getMeasuredHeight() + label.getMeasuredHeight() + iconPadding)) / 2;
            iconLeft = (r - l - icon.getMeasuredWidth()) / 2;
            icon.layout(iconLeft, iconTop, iconLeft + icon.getMeasuredWidth(),
                    iconTop + icon.getMeasuredHeight());

            labelHeight = GridMetrics.iconHeight(getContext()) -
                    GridMetrics.iconSize(getContext()) -
                    (int)TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
            // The label starts 3dp below the icon and labelOffset pushes its top down further,
            // while its bottom uses the full labelHeight, so the laid-out label is labelOffset
            // shorter than measured.
            labelTop = iconTop + icon.getMeasuredHeight() +
                    (int)TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
            labelWidth = label.getMeasuredWidth();

            label.layout(labelLeft, labelTop +
                    GridMetrics.labelOffset(getContext()), labelLeft + labelWidth,
                    labelTop + labelHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        
        if (ticked) {
            // The badge center sits radius/2 inside the icon's bottom-right corner; iconSize
            // equals the icon's measured size because onMeasure forces it.
            final int badgeX = icon.getLeft() + GridMetrics.iconSize(getContext()) - radius / 2;
            final int badgeY = icon.getTop() + GridMetrics.iconSize(getContext()) - radius / 2;
            canvas.drawCircle(badgeX, badgeY, radius, badgePaint);
            // Adding half the glyph height to the center y drops the baseline so the tick sits
            // vertically centered in the circle.
            canvas.drawText("✓", badgeX, badgeY + textBounds.height() / 2, tickPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            // The pressed flag keeps repeated DOWN or UP events from reapplying the filter; while
            // disabled the filter is left as it is.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !pressed) {
                icon.setColorFilter(dimFilter);
                pressed = true;
            } else if ((event.getAction() == MotionEvent.ACTION_UP || event
                    .getAction() == MotionEvent.ACTION_CANCEL) && pressed) {
                icon.clearColorFilter();
                pressed = false;
            }
        }

        return super.onTouchEvent(event);
    }
    
    public void setTick(boolean ticked) {
        this.ticked = ticked;
        // postInvalidate allows calls from any thread; the badge changes on the next draw.
        postInvalidate();
    }
    
}
