/*
 * Sends a follow or unfollow request for a target id and, when the server reports success, hands
 * the outcome to a callback on the UI thread. One shared instance builds each request. It picks
 * the endpoint from the follow flag, adds the target id, device guid and an optional source id,
 * and signs the URL with a server-adjusted timestamp. It then runs a RequestTask whose judge
 * decides success from the response's status field.
 */
package com.jt.liaop.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velnolio.callback.RequestCallback;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.ResponseJudge;
import com.velnolio.requestdata.RequestTask;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;

import org.json.JSONObject;

public class FollowManager {
    private final String tag = "FollowSerice";

    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static FollowManager instance;
    private FollowManager(){}
    public static FollowManager getInstance(){
        if(instance==null){
            instance=new FollowManager();
        }
        return instance;
    }

    public void sendFollowRequest(final Context context ,final boolean follow,final String followId, final FollowCallback callback,String id) {
    String url=null;
    if(follow){
        url= Const2.UrlConfig.FOLLOW_DO_URL;
    }else{
        url=Const2.UrlConfig.FOLLOW_UNDO_URL;
    }
    // Whole seconds since the epoch plus the application's server time offset; for example 1000
    // local seconds with an offset of 5 gives "1005", which the signer receives together with the
    // params.
    final String timeStamp=String.valueOf((System.currentTimeMillis()/1000)+ HeydoApplication.instance.getServerTimeOffset());
    HashMap<String,String> params=new HashMap<>();
    params.put("follow_id",followId);
    params.put("guid", AppUtil.getGuid());
    // from_id is sent only when id is neither null nor empty.
    if(!TextUtils.isEmpty(id))
    params.put("from_id",id);
    url= RequestSigner.sign(url,params,timeStamp);
    new RequestTask(context, new RequestCallback() {
        @Override
        public void onFailure(int code, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String msg) {

        }

        @Override
        public void onSuccess(int code, String msg) {
            // The callback runs only when the context is an Activity and a callback was given.
            // onResultWithId receives the follow flag that was requested, not a value read from
            // the response.
            if(context instanceof  Activity&&callback!=null){
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResultWithId(follow,followId);
                    }
                });
            }
        }
    }).builder().url(url).setJudge(new ResponseJudge() {
        @Override
        public boolean judge(String json) {
            // Success requires a top-level status equal to "success"; a parse error or a missing
            // field is logged and counts as failure.
            try{
                JSONObject jo=new JSONObject(json);
                String status=jo.getString("status");
                if("success".equals(status)){
                    return true;
                }
            }catch(Exception e){
                com.velnolio.log.Logger.e(tag,"status parse error"+e.toString());
            }
            return false;
        }
    }).build().execute();

}

    /**
     * Callers must implement both methods, but the request path above only invokes onResultWithId.
     */
    public static abstract class FollowCallback {
        public abstract void onResult(boolean suc);
        public  abstract  void onResultWithId(boolean suc,String id);
    }

}
