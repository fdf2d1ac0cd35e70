/*
 * Pages a fixed list of fragments through a FragmentPagerAdapter, so the caller's list alone
 * decides how many pages there are and their order; destroyItem only defers to the superclass.
 */
package com.jt.liaop.message.emoj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class EmojiFragmentAdapter extends FragmentPagerAdapter {
	/**
	 * The caller's list is kept by reference, not copied, so getItem and getCount read whatever it
	 * holds at call time.
	 */
	private List<Fragment> fragments = null;

	public EmojiFragmentAdapter(FragmentManager fragmentManager,
			List<Fragment> fragmentList) {
		super(fragmentManager);
		this.fragments = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		super.destroyItem(container, position, object);
	}

}
