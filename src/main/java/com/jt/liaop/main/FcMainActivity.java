/*
 * Main screen that hosts five tab fragments and acts on the extras it is launched with: an update
 * notice, a push notification and an incoming call invitation. Tab fragments are created once
 * under tags "tab0" to "tab4", and selectTab shows one and hides the rest. handleIntent runs on
 * first creation and on every new intent; pushes for a picture and call invitations store ids in
 * fields and fire a signed request, and onRequestSuccess uses the request key to pick up those
 * fields and open the right screen. The call service is bound in onCreate and unbound in
 * onDestroy.
 */
package com.jt.liaop.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.agoraservice.AgoraService;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.update.UpdateHelper;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.AppInitialEntity;
import com.jt.liaop.data.model_new.PushEntity;
import com.jt.liaop.find.FindFragment;
import com.jt.liaop.find.audio.entity.AudioOrderEntity;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.find.audio.ui.AudioRoomActivity;
import com.jt.liaop.find.audio.ui.FindAudioFragment;
import com.jt.liaop.find.audio.ui.HomeFragment;
import com.jt.liaop.find.picture.entity.PicListEntity;
import com.jt.liaop.find.video.VideoRoomActivity;
import com.jt.liaop.message.ui.ConversationFragment;
import com.jt.liaop.personal.entity.HomePageEntity;
import com.jt.liaop.personal.me.MyProfileFragment;
import com.jt.liaop.util.AppUtils;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;

/**
 * 主界面：首页、找人、发现、消息、我的五个标签；处理升级、推送和来电的启动参数
 */
public class FcMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order here is the tab index: it matches the fragment tags and the selected states.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_find, R.id.tab_discover, R.id.tab_message, R.id.tab_me};
    private static final int REQUEST_CALL_ROOM = 1;
    private static final int REQUEST_PUSH_HOMEPAGE = 2;

    private TextView unreadBadge;
    /**
     * Read by onClick before selectTab changes it, to detect a second tap on home.
     */
    private int currentTab;
    /** 来电的频道和主叫，房间信息返回后打开通话界面 */
    private String callChannelId;
    private String callerId;
    /** 推送的图片，取到作者主页后打开详情 */
    private String pushPictureId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fc_main;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void bindRootView(View rootView) {
        for (int id : TAB_IDS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        unreadBadge = (TextView) rootView.findViewById(R.id.tab_message_unread);
    }

    @Override
    protected void initViews() {
        // 五个标签一次建好，消息页在后台也能更新未读数
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the manager already holds the restored tabs, so they are not added
        // twice.
        if (fm.findFragmentByTag("tab0") == null) {
            Fragment[] tabs = {new HomeFragment(), new FindFragment(), new FindAudioFragment(), new ConversationFragment(), new MyProfileFragment()};
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < tabs.length; i++) {
                ft.add(R.id.main_container, tabs[i], "tab" + i);
            }
            // Committed now so selectTab can find the fragments by tag right away.
            ft.commitNow();
        }
        selectTab(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AgoraManager.initEngine();
        startService(new Intent(this, AgoraService.class));
        AgoraManager.bindAgoraService(this);
        // 重建时不再重复处理启动参数
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the extras just handled.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        AppInitialEntity.VersionInfo versionInfo = (AppInitialEntity.VersionInfo) intent.getSerializableExtra("upgrade_info");
        // 与设置页检查更新相同：升级类型非0且版本号更新时才提示
        if (versionInfo != null && !TextUtils.isEmpty(versionInfo.getUpgrade_type())
                && Integer.valueOf(versionInfo.getUpgrade_type()) != 0
                && versionInfo.getVersion_code() > AppUtils.getVersionCode(this)) {
            // E.g. type "1" with version code 25 over an installed 24 opens the update screen;
            // type "0" or code 24 does not.
            UpdateHelper.launchUpdateScreen(this, false, versionInfo);
        }

        // A push arrives as a Bundle holding a PushEntity under "push".
        Bundle pushBundle = intent.getBundleExtra("push");
        if (pushBundle != null) {
            // The parcelable is an app class, so the bundle needs the app class loader to unpack
            // it.
            pushBundle.setClassLoader(PushEntity.class.getClassLoader());
            PushEntity push = pushBundle.getParcelable("push");
            if (push != null && !TextUtils.isEmpty(push.picture_id)) {
                // Kept for the response, which carries only the home page data.
                pushPictureId = push.picture_id;
                // 取作者主页：其中的图片带价格和是否已购买
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
                HashMap<String, String> params = new HashMap<>();
                params.put("home_id", push.user_id);
                params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
                // The signed result is used as the request URL; the timestamp is local seconds
                // plus the server offset.
                String url = RequestSigner.sign(Const2.UrlConfig.HOMEPAGE_URL, params, timestamp);
                requestBuilder().url(url).requestKey(REQUEST_PUSH_HOMEPAGE).build().execute();
            } else if (push != null && !TextUtils.isEmpty(push.user_id)) {
                // A push with a user but no picture opens that user's page directly.
                ActivityNavigator.openUserHome(this, push.user_id);
            }
        }

        if ("agora".equals(intent.getStringExtra("from"))) {
            // Both values are kept for onRequestSuccess, which forwards them to the call screen.
            callChannelId = intent.getStringExtra("channel_id");
            callerId = intent.getStringExtra("userphone");
            // 邀请里没有音视频类型，先取房间信息
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
            HashMap<String, String> params = new HashMap<>();
            params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
            params.put(Const2.ParamKeys.ROOM_ID, callChannelId);
            String url = RequestSigner.sign(Const2.UrlConfig.AUDIO_ROOM_INFO_URL, params, timestamp);
            requestBuilder().url(url).requestKey(REQUEST_CALL_ROOM).build().execute();
        }
    }

    @Override
    public void onRequestSuccess(int requestKey, String response) {
        super.onRequestSuccess(requestKey, response);
        // Responses are told apart only by request key, and the stored ids are those of the latest
        // intent handled.
        if (requestKey == REQUEST_CALL_ROOM) {
            AudioOrderEntity room = JsonDao.parseAudioOrder(response);
            // A missing room or any is_video other than 1 opens the audio screen.
            boolean video = room != null && room.audioroom != null && room.audioroom.getIs_video() == 1;
            Intent intent = new Intent(this, video ? VideoRoomActivity.class : AudioRoomActivity.class);
            intent.putExtra("is_host", true);
            intent.putExtra("channel_id", callChannelId);
            intent.putExtra("userphone", callerId);
            startActivity(intent);
        } else if (requestKey == REQUEST_PUSH_HOMEPAGE) {
            HomePageEntity home = JsonDao.parseHomePage(response);
            if (home == null) {
                return;
            }
            // 与图片流相同：别人的付费图片购买后才打开，否则到作者主页解锁
            for (PicListEntity row : home.picture) {
                // E.g. someone else's unbought picture priced 10 fails here; a free one, a bought
                // one or the viewer's own opens the detail.
                if (row.picture.id.equals(pushPictureId) && (row.is_purchase || row.picture.price == 0
                        || home.user.get_uid().equals(HeydoApplication.instance.getUserInfo().getUser().get_uid()))) {
                    ActivityNavigator.openPictureDetail(this, pushPictureId, home.user, row.picture.picture_url);
                    return;
                }
            }
            // Reached when no row qualifies, including when the pushed picture is not in the list.
            ActivityNavigator.openUserHome(this, home.user.get_uid());
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view id to its tab index.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                // 再次点首页回到顶部
                if (i == 0 && currentTab == 0 && HomeFragment.scrollListener != null) {
                    HomeFragment.scrollListener.scrollToTop();
                }
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment fragment = fm.findFragmentByTag("tab" + i);
            if (i == index) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            // The tab button's selected state follows the shown fragment.
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        // commitAllowingStateLoss lets a tab switch go through even after state is saved, at the
        // cost of losing it on restore.
        ft.commitAllowingStateLoss();
        currentTab = index;
    }

    /**
     * 消息标签上的未读数，0时隐藏
     */
    public void setSystemUnreadCount(long count) {
        // E.g. 0 hides the badge, 5 shows "5" and 120 shows "99+".
        unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unreadBadge.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public void onDestroy() {
        // The call service is unbound before the activity is torn down.
        AgoraManager.unbindAgoraService(this);
        super.onDestroy();
    }
}
