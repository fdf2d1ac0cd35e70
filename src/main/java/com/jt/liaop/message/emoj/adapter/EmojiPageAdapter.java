/*
 * Pages a list of ready-made GridViews. instantiateItem adds the page's grid to the container and
 * returns that grid as the page key, isViewFromObject matches views to keys by identity, and
 * destroyItem removes the same grid again.
 */
package com.jt.liaop.message.emoj.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class EmojiPageAdapter extends PagerAdapter {

    private List<GridView> pages;

    public EmojiPageAdapter(List<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }
    
    
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
	}
}
