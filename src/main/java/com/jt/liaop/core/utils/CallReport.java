/*
 * Records one finished call as string parameters and posts them, signed, to the call log endpoint.
 * The constructor captures every field plus the end time and device guid, so it belongs at the
 * moment the call ends. report then adds a server-adjusted timestamp and a signature, sends the
 * request and only logs the outcome.
 */
package com.jt.liaop.core.utils;

import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.personal.entity.LabelCount;
import com.jt.liaop.util.RequestSigner;
import com.velnolio.callback.RequestCallback;
import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;

import java.util.HashMap;
import java.util.List;

/**
 * 一次通话的记录，通话结束时上报到通话日志
 */
public class CallReport {

    private final HashMap<String, String> params = new HashMap<>();

    /**
     * @param mediaType 1 视频，0 音频
     * @param reason    挂断原因
     * @param duration  通话时长文字
     * @param startTime 开始时间（秒）
     * @param giftList  本次收到的礼物和数量
     */
    public CallReport(int callId, int mediaType, String peerUid, int price, int reason, String duration,
                      int errorCode, String roomId, String startTime, List<LabelCount> giftList) {
        params.put("call_id", String.valueOf(callId));
        params.put("call_type", String.valueOf(mediaType));
        params.put("call_uid", peerUid);
        params.put("price", String.valueOf(price));
        params.put("hangup_type", String.valueOf(reason));
        params.put("call_duration", duration);
        params.put("error_message", String.valueOf(errorCode));
        params.put("room_id", roomId);
        params.put("start_time", startTime);
        // End time is taken here, in seconds, not when report runs.
        params.put("end_time", String.valueOf(System.currentTimeMillis() / 1000));
        // The whole gift list travels as one JSON string field.
        params.put("gift_list", new Gson().toJson(giftList));
        params.put("guid", AppUtil.getGuid());
    }

    public void report() {
        // Local seconds plus the server offset, e.g. 1000 with an offset of 5 gives 1005.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        // The signature is computed over the call fields before _t_ and _s_ are added to the same
        // map.
        String sign = RequestSigner.sign("POST", Const2.UrlConfig.LOG_CALL_INFO1_URL, params, timestamp);
        params.put("_t_", timestamp);
        params.put("_s_", sign);
        // Success and failure are only logged; nothing is retried.
        new RequestTask(HeydoApplication.getAppContext(), new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, String response) {
                Logger.e("call_report", "call report " + response);
            }

            @Override
            public void onFailure(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String msg) {
                Logger.e("call_report", "call report failed " + msg);
            }
        }).builder().url(Const2.UrlConfig.LOG_CALL_INFO1_URL).method(FProtocol.HttpMethod.POST).params(params).build().execute();
    }
}
