/*
 * Hosts a two-page tab screen: page 0 shows an AudioListFragment and page 1 a PictureFragment,
 * with tab titles taken from string resources. The view is inflated once and cached in rootView,
 * so the ViewPager, TabLayout and adapter are built only on the first onCreateView and reused when
 * the view is asked for again. Pages go through the child fragment manager, which scopes them to
 * this fragment.
 */
package com.jt.liaop.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnolio.log.Logger;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseFragment;
import com.jt.liaop.find.audio.ui.AudioListFragment;
import com.jt.liaop.find.picture.ui.PictureFragment;

public class FindFragment extends BaseFragment{

    private final String tag = FindFragment.class.getSimpleName();
    private View rootView;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e(tag,"FindFragment created");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Later calls return the cached view as it is, keeping the pager's existing adapter
        // instead of building a new one.
        if (rootView == null) {
            // The parent is null, so the layout params declared on the XML root are not resolved
            // against the container.
            rootView = inflater.inflate(R.layout.fragment_find, null);
            viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);

            viewPager.setAdapter(new FindPagerAdapter(getChildFragmentManager()));
            // This has to come after setAdapter, because setupWithViewPager builds the tabs from
            // the adapter's count and page titles.
            tabLayout.setupWithViewPager(viewPager);
        }
        return rootView;
    }

    /*
     * 标题导航适配器
     */
    class FindPagerAdapter extends FragmentPagerAdapter{

        public FindPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives a PictureFragment; getCount limits positions to 0
            // and 1.
            return position==0? new AudioListFragment(): new PictureFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow the same 0/other split as getItem, so each tab's label stays
            // paired with its page.
            return position == 0? getString(R.string.str_voice): getString(R.string.str_photos);
        }
    }



}
