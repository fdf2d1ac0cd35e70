package com.jt.liaop.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签流式布局：一行放不下换行，每个标签圆角描边
 */
public class TagContainerLayout extends ViewGroup {

    private int spacing;
    private int tagBackgroundColor = Color.WHITE;
    private float tagBorderRadius;
    private int tagTextColor = Color.BLACK;
    private TagClickListeners.OnTagClickListener onTagClickListener;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    public void setTagBackgroundColor(int color) {
        tagBackgroundColor = color;
    }

    public void setTagBorderRadius(float radius) {
        tagBorderRadius = radius;
    }

    public void setTagTextColor(int color) {
        tagTextColor = color;
    }

    public void setOnTagClickListener(TagClickListeners.OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /**
     * 标签文字和边框都用 setTagTextColor 设的颜色
     */
    public void setTags(List<String> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addTag(i, tags.get(i), tagTextColor, tagTextColor);
        }
    }

    /**
     * 第 i 个标签用颜色列表的第 i 个（列表较短时循环使用）
     */
    public void setTagsWithColors(List<String> tags, List<Integer> borderColors, List<Integer> textColors) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addTag(i, tags.get(i), borderColors.get(i % borderColors.size()), textColors.get(i % textColors.size()));
        }
    }

    private void addTag(final int position, final String text, int borderColor, int textColor) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextColor(textColor);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tag.setPadding(spacing * 2, spacing / 2, spacing * 2, spacing / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(tagBackgroundColor);
        background.setCornerRadius(tagBorderRadius);
        background.setStroke(2, borderColor);
        tag.setBackgroundDrawable(background);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(position, text);
                }
            }
        });
        tag.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagLongClick(position, text);
                }
                return true;
            }
        });
        addView(tag);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
