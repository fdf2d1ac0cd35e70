/*
 * Handles the invite-received broadcast by picking a destination screen and passing the call's
 * channel_id and userphone extras on to it. The target is FcMainActivity when the app is in the
 * foreground and FirstActicity otherwise. If the top activity is unknown or is FirstActicity,
 * delivery is delayed 3000 ms and the intent carries is=1. Otherwise it goes out at once with
 * is=0. In both paths, while HeydoApplication.inBackground is set, the intent is routed through
 * sessionHolder.launchIntent if a holder exists. Failing that, it is sent as a package-limited
 * "dump" broadcast when the user's is_video_auth is 1; otherwise the activity is started directly.
 */
package com.jt.liaop.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.velnolio.data.Reporter;
import com.velnolio.log.Logger;
import com.jt.liaop.FirstActicity;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.util.TaskUtils;

public class AgoraInviteReceiver extends BroadcastReceiver {

    /**
     * Bound to the looper of the thread that constructs the receiver; it runs the delayed delivery
     * in the first branch below.
     */
    Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Any other action falls through and the receiver does nothing.
        if (intent.getAction().equals(Const2.ACTION_AGORA_INVITE_RECEIVED)) {

            // Final so the anonymous Runnable below can capture it.
            final Class toActivity;
            if(TaskUtils.isAppInForeground(context)){
                toActivity = FcMainActivity.class;
            }else{
                toActivity =  FirstActicity.class;
            }

            Logger.e("jiahe","toActivity is "+toActivity.getName());

            String topActivityName = TaskUtils.getTopActivityName(context);

            // Reporter is reset, marked ok and disabled before either delivery path runs.
            Reporter.reset();
            Reporter.userLog.setIsOk("1",context);
            Reporter.setEnabled(false,context);

            if (TextUtils.isEmpty(topActivityName) || topActivityName.equals(FirstActicity.class.getName())) {
                // The extras of the received intent are read only when the runnable fires, 3000 ms
                // later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent _intent = new Intent();
                        _intent.putExtra("from", "agora");
                        _intent.putExtra("channel_id", intent.getStringExtra("channel_id"));
                        _intent.putExtra("userphone", intent.getStringExtra("userphone"));
                        _intent.putExtra("is", 1);

                        _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                        // Background routing is decided when the runnable fires, so a change in
                        // inBackground during the delay is seen.
                        if(HeydoApplication.inBackground){
                            if(HeydoApplication.sessionHolder != null){
                                _intent.setClass(context, FirstActicity.class);
                                HeydoApplication.sessionHolder.launchIntent(_intent);
                                return;
                            }else if(HeydoApplication.instance.getUserInfo().getUser().getIs_video_auth() == 1){
                                _intent.setAction("dump");
                                _intent.setPackage(context.getPackageName());
                                HeydoApplication.instance.sendBroadcast(_intent);
                                return;
                            }
                        }
                        _intent.setClass(context, toActivity);
                        context.startActivity(_intent);
                    }
                },3000);
            } else {
                // The action is already "dump" here, so the later setAction keeps it; is=0 marks
                // this immediate path.
                Intent _intent = new Intent("dump");
                _intent.putExtra("is", 0);
                _intent.putExtra("from", "agora");
                _intent.putExtra("channel_id", intent.getStringExtra("channel_id"));
                _intent.putExtra("userphone", intent.getStringExtra("userphone"));

                _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                if(HeydoApplication.inBackground){
                    if(HeydoApplication.sessionHolder != null){
                        // Unlike the delayed path, the holder launches FcMainActivity here rather
                        // than FirstActicity.
                        _intent.setClass(context, FcMainActivity.class);
                        HeydoApplication.sessionHolder.launchIntent(_intent);
                        return;
                    }else if(HeydoApplication.instance.getUserInfo().getUser().getIs_video_auth() == 1){
                        _intent.setAction("dump");
                        _intent.setPackage(context.getPackageName());
                        HeydoApplication.instance.sendBroadcast(_intent);
                        return;
                    }
                }
                _intent.setClass(context, toActivity);
                context.startActivity(_intent);
            }
        }


    }
}
