package com.velnolio.base;

import android.support.v4.app.Fragment;

import com.velnolio.callback.RequestCallback;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestBuilder;
import com.velnolio.requestdata.RequestTask;

/**
 * Fragment基类：发起请求，结果回到 onRequestSuccess / onRequestError；已离开页面的 Fragment 不再收到结果
 */
public class FBaseFragment extends Fragment {

    private final RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onSuccess(int requestCode, String response) {
            // A result can arrive after the fragment left its activity. Skipping it keeps the
            // hooks from touching a detached fragment.
            if (isAdded()) {
                onRequestSuccess(requestCode, response);
            }
        }

        @Override
        public void onFailure(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String message) {
            if (isAdded()) {
                onRequestError(requestCode, status, message);
            }
        }
    };

    public RequestBuilder requestBuilder() {
        // Call this while attached, because getActivity() is null otherwise.
        return new RequestTask(getActivity(), requestCallback).builder();
    }

    public void onRequestSuccess(int requestKey, String response) {
    }

    public void onRequestError(int requestKey, FProtocol.NetDataProtocol.ResponseStatus status, String msg) {
    }
}
