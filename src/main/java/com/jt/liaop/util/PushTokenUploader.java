/*
 * Reports a push client id to the server by putting the device GUID, the id, a platform code and
 * the OS release into a parameter map. RequestSigner turns the map, the endpoint and a timestamp
 * adjusted by the application's server time offset into a signed URL, which a RequestTask then
 * executes. The single instance is created on the first getInstance call and holds no state.
 */
package com.jt.liaop.util;

import android.os.Build;

import com.velnolio.callback.RequestCallback;
import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送token上报
 */
public final class PushTokenUploader
{
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static PushTokenUploader instance;

    public static PushTokenUploader getInstance()
    {
        if (instance == null)
            instance = new PushTokenUploader();
        return instance;
    }

    private PushTokenUploader() {}

    public void uploadClientId(String clientId)
    {
        // Null or empty ids are dropped without sending any request.
        if (clientId == null || clientId.isEmpty())
            return;

        // 签名计算
        long currentTimeSec = System.currentTimeMillis() / 1000;
        // The local epoch seconds are shifted by the offset held on the application instance
        // before signing: 1000 local with an offset of -5 signs 995.
        long timeSec = currentTimeSec + HeydoApplication.instance.getServerTimeOffset();
        Map<String, String> params = new HashMap<String, String>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put("client_id", clientId);
        params.put("platform", "0");
        params.put("osver", Build.VERSION.RELEASE);// 系统版本号

        // All parameters must be in the map before this line, because the signed URL is the only
        // thing sent.
        String url = RequestSigner.sign(Const2.UrlConfig.CLIENT_ID_URL, params, String.valueOf(timeSec));

        RequestCallback cb = new RequestCallback() {
            @Override
            public void onFailure(int requestId, FProtocol.NetDataProtocol.ResponseStatus status, String send) {

            }

            @Override
            public void onSuccess(int requestId, String sucData) {
                Logger.e("BWPUSH", "upload result data is "+ sucData);
            }
        };

        // HeydoApplication.instance must be set before this runs, because it supplies the context
        // for the request.
        new RequestTask(HeydoApplication.instance, cb)
                .builder()
                .url(url)
                .build()
                .execute();
    }
}
