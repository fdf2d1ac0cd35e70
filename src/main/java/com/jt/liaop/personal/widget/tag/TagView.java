/*
 * Flow layout for tags. setTags, addTags and removeAllTags edit the item list, and refresh
 * rebuilds one TextView per item with a rounded background whose pressed state layers the mask
 * color over the normal fill. onMeasure and onLayout walk the children with the same wrapping
 * rule, placing each one left to right with 8 dp gaps and starting a new row when the next child
 * would pass the inner width. Clicks report the tag's index in the list and its item.
 */
package com.jt.liaop.personal.widget.tag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：一行放不下就换行，每个标签按TagItem的颜色画成圆角块
 */
public class TagView extends ViewGroup {
    /**
     * The list is the source of truth; views are rebuilt from it, so changes to an item show only
     * after refresh.
     */
    private final List<TagItem> tags = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private final float density;
    private final int spacing;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // Gap in pixels between tags and between rows; density 2 gives 16.
        spacing = (int) (8 * density);
    }

    public void setTags(List<TagItem> items) {
        tags.clear();
        addTags(items);
    }

    public void addTags(List<TagItem> items) {
        tags.addAll(items);
        refresh();
    }

    public void removeAllTags() {
        tags.clear();
        refresh();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /** 按标签当前的文字和颜色重建所有标签 */
    public void refresh() {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // Captured on each pass so every click reports its own index.
            final int position = i;
            final TagItem item = tags.get(i);
            TextView text = new TextView(getContext());
            text.setText(item.name);
            text.setTextSize(item.textSize);
            text.setTextColor(item.textColor);
            text.setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
            GradientDrawable normal = shape(item.backgroundColor, item.strokeColor);
            StateListDrawable background = new StateListDrawable();
            // The pressed state is added first because StateListDrawable uses the first matching
            // entry, and the empty state set matches any state.
            background.addState(new int[]{android.R.attr.state_pressed},
                    new LayerDrawable(new Drawable[]{normal, shape(item.maskColor, item.strokeColor)}));
            background.addState(new int[0], normal);
            text.setBackground(background);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position, item);
                    }
                }
            });
            addView(text);
        }
    }

    private GradientDrawable shape(int color, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12 * density);
        drawable.setColor(color);
        // The stroke is 1 dp wide, rounded down to whole pixels.
        drawable.setStroke((int) density, strokeColor);
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit nothing wraps, so all tags sit on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test puts a tag wider than the row on a row of its own, instead of first
            // leaving an empty row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            // Width is recorded before the trailing gap is added, so the last gap on a row is not
            // counted. With max 200, gap 8 and widths 90, 90, 50, x goes to 98 and then 196 (used
            // 188), and 196+50 > 200 wraps the third tag.
            usedWidth = Math.max(usedWidth, x);
            x += spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height is the rows above plus the tallest child of the last row; resolveSize then
        // applies EXACTLY and AT_MOST limits.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width rather than the measure spec. The wrap test must stay identical
        // to the one in onMeasure, or children would overlap or run past the measured height.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Positions are offset by the left and top padding.
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
