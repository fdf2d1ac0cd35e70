/*
 * Base fragment that first calls FBaseFragment in each lifecycle and visibility callback, then
 * logs the call under the concrete subclass's simple name. It keeps a display title that is saved
 * under baseTitle and read back when the activity is created. It forwards loading-indicator
 * requests to the hosting activity when that activity is a BaseActivity.
 */
package com.jt.liaop.core.base.ui;

import android.os.Bundle;

import com.velnolio.base.FBaseFragment;
import com.velnolio.log.Logger;

public class BaseFragment extends FBaseFragment {
    private static final String TAG = BaseFragment.class.getSimpleName();
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.info(TAG,getClass().getSimpleName() + " onHiddenChanged ("+hidden+") invoked!!");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, getClass().getSimpleName() + " onPause() invoked!!");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, getClass().getSimpleName() + " onResume() invoked!!");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info(TAG, getClass().getSimpleName() + " onStart() invoked!!");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info(TAG, getClass().getSimpleName() + " onStop() invoked!!");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info(TAG,getClass().getSimpleName() + " setUserVisibleHint(" + isVisibleToUser + ") invoked!!");
    }

    /**
     * fragment title
     */
    private String title = "";
    public String getTitle() {
        return title;
    }

    public void setTitleRes(int titleRes) {
        // Resolves the string resource at call time, so the fragment must already be attached to a
        // context.
        this.title = getString(titleRes);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("baseTitle", title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current title when the bundle lacks baseTitle.
            title = savedInstanceState.getString("baseTitle", getTitle());
        }
    }
    
    public void hideLoading() {
        // Does nothing when detached, when the activity is finishing, or when it is not a
        // BaseActivity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity)getActivity()).hideLoading();
            }
        }
    }

    public void showLoading() {
        // The no-argument form asks for a dialog the user can cancel.
        showLoading(true);
    }

    public void showLoading(boolean cancelable) {
        if (!getActivity().isFinishing()) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity)getActivity()).showLoadingDialog(cancelable);
            }
        }
    }
}
