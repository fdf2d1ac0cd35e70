/*
 * Base for dialog fragments that make network requests and show as cancelable dialogs. onCreate
 * builds one RequestTask whose callback drops results once the host activity is gone, and
 * otherwise hands them on the UI thread to onRequestSuccess or onRequestError, which subclasses
 * override. Subclasses start requests through requestBuilder, so they must not call it before
 * onCreate has run. onActivityCreated adjusts the dialog window unless
 * setShouldAdjustWindow(false) was called first.
 */
package com.jt.liaop.personal.me;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.velnolio.callback.RequestCallback;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestBuilder;
import com.velnolio.requestdata.RequestTask;

public class BaseDialogFragment extends DialogFragment {
    private static final String TAG = "BaseDialogFragment";

    /**
     * Set in onCreate and null before it, so requestBuilder throws if called earlier.
     */
    private RequestTask requestHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestHelper = new RequestTask(getActivity(), new RequestCallback() {
            @Override
            public void onSuccess(final int requestCode, final String result) {
                // Results that arrive after the host activity is gone or finishing are dropped, as
                // are results after it is destroyed on API 17 and up, where isDestroyed exists, so
                // handlers never touch a dead activity.
                if (getActivity() == null || getActivity().isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()))
                    return;
                // The handler is posted to the UI thread so subclass handlers can update views
                // directly.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An exception from a subclass success handler is caught here and
                        // discarded, so it does not escape the posted Runnable.
                        try {
                            onRequestSuccess(requestCode, result);
                        } catch (Exception e) {

                        }
                    }
                });
            }

            @Override
            public void onFailure(final int requestCode, final FProtocol.NetDataProtocol.ResponseStatus status, final String error) {

                if (getActivity() == null || getActivity().isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()))
                    return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onRequestError(requestCode, status, error);
                        } catch (Exception e) {
                            // Exceptions from the error handler are caught too, but their stack
                            // trace is printed.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Subclasses tag each request with requestKey; the same key comes back as requestCode in the
     * shared callback.
     */
    public RequestBuilder requestBuilder() {
        return requestHelper.builder();
    }

    /**
     * Does nothing by default; subclasses override it and switch on requestCode to tell their
     * requests apart.
     */
    public void onRequestSuccess(int requestCode, String result) {

    }

    public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String result) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Read in onActivityCreated, so changing it later has no effect on a dialog that is already
     * set up.
     */
    private boolean shouldAdjustWindow = true;

    public void setShouldAdjustWindow(boolean shouldAdjustWindow) {
        this.shouldAdjustWindow = shouldAdjustWindow;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        if (dlg != null) {
            // Tapping outside the dialog or pressing back dismisses it.
            dlg.setCanceledOnTouchOutside(true);
            dlg.setCancelable(true);
        }
        return dlg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            if (shouldAdjustWindow) {
                // This runs before super.onActivityCreated.
                DialogUtil.adjustWindow(dialog.getWindow(), 0);
            }
        } else {
            // With no dialog, the framework treats the fragment as an ordinary embedded fragment
            // instead of showing a dialog.
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // show commits a fragment transaction, which throws IllegalStateException after the host
        // has saved its state; such a call is dropped and the dialog does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignored) {}
    }

    public void showIf(FragmentManager manager, String tag, boolean show) {
        if (show) {
            show(manager, tag);
        }
    }
}
