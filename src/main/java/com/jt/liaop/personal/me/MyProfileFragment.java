/*
 * Shows the logged-in user's profile page: avatar, name, age, id, balance, picture count, call
 * prices, video-host verification state, total earnings and a daily sign-in button. Each server
 * call builds a parameter map, signs it against a URL with a server-corrected timestamp, and sends
 * it through requestBuilder under a request key. Responses return through onRequestSuccess, which
 * switches on that key to parse the JSON and update the views. The sign-in streak and last sign-in
 * day are cached in the "local_data" preferences, read by loadSignInState and written by
 * saveSignInState. initViews must run before any load, because the response handlers write
 * straight into the view fields it fills.
 */
package com.jt.liaop.personal.me;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseFragment;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.find.audio.presents.AgoraManager;
import com.jt.liaop.find.audio.ui.CallSteupPriceActivity;
import com.jt.liaop.personal.entity.ProfitInfo;
import com.jt.liaop.personal.entity.SignInEntity;
import com.jt.liaop.personal.login.LoginManager;
import com.jt.liaop.util.RequestSigner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 个人信息界面
 */
public class MyProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request keys passed to requestBuilder and matched again in onRequestSuccess; each must be
     * distinct, or a response would be routed to the wrong branch.
     */
    private static final int REQUEST_PROFIT_INFO = 2184;
    private static final int REQUEST_DISTURB_MODE = 2457;
    private static final int REQUEST_USER_INFO = 1;
    private static final int REQUEST_SIGN_IN = 2;
    private SimpleDraweeView userHead;// 头像
    private TextView userNameText;// 用户名
    private TextView userAgeText;// 年龄
    private TextView userIdText;
    private TextView userAccountText;// 阳元余额
    private TextView picCountText;
    private View rootView;
    private RelativeLayout shareLayout;
    private UserInfo userInfo;
    private TextView signInDaysText;
    private TextView signInButton;
    private Dialog signInDialog;
    private Dialog superSignInDialog;// 超级签到对话框

    private TextView goldText;
    private TextView experienceText;
    private ImageView dialogOkButton;
    private TextView tomorrowDataText;

    private TextView superGoldText;
    private TextView superExperienceText;
    private ImageView superDialogOkButton;

    private TextView checkVdText;
    private TextView adPriceText;
    private TextView vdPriceText;
    private ImageView videoChaterMore;
    private ImageView verifiedIcon;
    private RelativeLayout beVideoChaterLayout;
    private RelativeLayout videoAuthLayout;
    private TextView incomeText;
    private TextView levelText;
    private TextView totalProfitsText;
    private ImageView noDisturbIv;
    private UserEntity userEntity;

    /**
     * Both prices are copied from the user entity in bindUserInfo and are in hundredths, the same
     * scale used when they are shown.
     */
    private int videoPrice;
    private int adPrice;

    /**
     * Filled from the profit response; only totalRevenue is displayed, divided by 100f, so 1234 is
     * shown as 12.34.
     */
    private int myRevenue;
    private int friendRevenue;
    private int totalRevenue;
    /**
     * lastSignInDay and todayDate are eight-digit year-month-day integers, so checking "same day"
     * is a plain int equality.
     */
    private int lastSignInDay;
    private SignInEntity signInInfo;
    private int signInConstantDays;
    private int todayDate; //精确到天

    /**
     * Set by loadSignInState and by the already-signed-in response; onClick sends no sign-in
     * request while it is true.
     */
    private boolean signedInToday;//今天是否签到了

    public MyProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my1_layout1, null);
        initViews(rootView);
        // Profit info is requested here and again in onResume, so it is fetched twice when the
        // fragment first appears.
        loadProfitInfo();
        return rootView;
    }

    private void initViews(View view) {
        userHead = (SimpleDraweeView) view.findViewById(R.id.user_head);
        userNameText = (TextView) view.findViewById(R.id.user_name);
        userAgeText = (TextView) view.findViewById(R.id.user_age);
        userIdText = (TextView) view.findViewById(R.id.user_id);
        userAccountText = (TextView) view.findViewById(R.id.user_account);
        noDisturbIv = (ImageView) view.findViewById(R.id.no_disturb_iv);
        noDisturbIv.setOnClickListener(this);
        picCountText = (TextView) view.findViewById(R.id.pic_count);

        shareLayout = (RelativeLayout) view.findViewById(R.id.share);
        view.findViewById(R.id.invite).setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        signInDaysText = (TextView) view.findViewById(R.id.tv_sign_in_constant_days);
        signInButton = (TextView) view.findViewById(R.id.button_sign_in);

        view.findViewById(R.id.portrait_info_layout).setOnClickListener(this);
        view.findViewById(R.id.layout_account_surplus).setOnClickListener(this);
        view.findViewById(R.id.layout_audio_chat).setOnClickListener(this);
        view.findViewById(R.id.layout_picture).setOnClickListener(this);
        view.findViewById(R.id.layout_setting).setOnClickListener(this);

        signInButton.setOnClickListener(this);
        view.findViewById(R.id.button_setting).setOnClickListener(this);
        view.findViewById(R.id.button_search).setOnClickListener(this);
        incomeText = (TextView) view.findViewById(R.id.tv_income);
        levelText = (TextView) view.findViewById(R.id.tv_level);
        totalProfitsText = (TextView) view.findViewById(R.id.tv_total_profits);
        view.findViewById(R.id.total_income).setOnClickListener(this);
        checkVdText = (TextView) view.findViewById(R.id.check_vd);
        vdPriceText = (TextView) view.findViewById(R.id.vd_price);
        videoChaterMore = (ImageView) view.findViewById(R.id.video_chater_more);

        adPriceText = (TextView) view.findViewById(R.id.ad_price);
        beVideoChaterLayout = (RelativeLayout) view.findViewById(R.id.be_video_chater);
        beVideoChaterLayout.setOnClickListener(this);
        videoAuthLayout = (RelativeLayout) view.findViewById(R.id.layout_video_chat);
        verifiedIcon = (ImageView) view.findViewById(R.id.iv_verified);
        // Must come after signInDaysText and signInButton are assigned, since loadSignInState
        // writes into both.
        loadSignInState();
    }

    private void loadProfitInfo() {
        // Seconds since the epoch plus the application's server time offset; RequestSigner.sign
        // combines it with the URL and params and returns the full URL to request.
        String sTime = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        String url_sign = RequestSigner.sign(Const2.UrlConfig.WITHDRAW_INFO_URL, params, sTime);

        requestBuilder().url(url_sign).requestKey(REQUEST_PROFIT_INFO).build().execute();
    }

    /**
     * isDisturb is 1 to turn the mode on and 0 to turn it off, sent as a decimal string.
     */
    private void setDisturbMode(int isDisturb) {
        String sTime = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("guid", AppUtil.getGuid());
        params.put("disturb_mode", isDisturb + "");
        String url_sign = RequestSigner.sign(Const2.UrlConfig.DISTURB_SETTING_URL, params, sTime);
        requestBuilder().url(url_sign).requestKey(REQUEST_DISTURB_MODE).build().execute();
    }

    /**
     * 加载连续签到数据以及今天是否签到的状态 (sp_file, key)
     */
    private void loadSignInState() {
        // Both reads default to 0 when nothing has been saved, so on first use the streak shows 0
        // and lastSignInDay can never equal todayDate.
        signInConstantDays = getActivity().getSharedPreferences("local_data", Context.MODE_APPEND).getInt("sign_in_constant_day", 0);
        lastSignInDay = getActivity().getSharedPreferences("local_data", Context.MODE_APPEND).getInt("sing_in_last_day", 0);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        // Today is taken from the device clock in its default time zone, without the server offset
        // used for request timestamps.
        todayDate = Integer.valueOf(f.format(new Date(System.currentTimeMillis())));
        signInDaysText.setText(getString(R.string.str_sign_in_constant_days, signInConstantDays));
        // The button text is the same in both branches; only its selected state and the
        // signedInToday flag differ.
        if (lastSignInDay == todayDate) {
            signInButton.setSelected(true);
            signInButton.setText(R.string.str_sign_in);
            signedInToday = true;
        } else {
            signInButton.setSelected(false);
            signInButton.setText(R.string.str_sign_in);
            signedInToday = false;
        }
    }

    /**
     * 保存连续签到的天数, 最后一次签到的日期
     */
    private void saveSignInState() {
        // Precondition: signInInfo.data is non-null. The streak comes from the server response,
        // while the day stored is the local todayDate. commit writes synchronously, so a
        // loadSignInState right after reads the new values.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("local_data",
         Context.MODE_APPEND).edit();
        editor.putInt("sign_in_constant_day", signInInfo.data.continuous_date);
        editor.putInt("sing_in_last_day", todayDate);
        editor.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // userInfo is re-read here and on every resume or unhide, so bindUserInfo and the
        // call-price screen use the application's current copy.
        userInfo = HeydoApplication.instance.getUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        userInfo = HeydoApplication.instance.getUserInfo();
        // User info is fetched only while the fragment is visible; profit info is fetched on every
        // resume regardless.
        if (!isHidden()) {
            // The value from LoginManager.getUserPhone is sent as the uid parameter here, whereas
            // onHiddenChanged sends the user's uid.
            loadUserInfo(LoginManager.getInstance().getUserPhone(getActivity()));
        }
        loadProfitInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            userInfo = HeydoApplication.instance.getUserInfo();
            loadUserInfo(HeydoApplication.instance.getUserInfo().getUser().get_uid());
            loadProfitInfo();
        }
    }

    private void loadUserInfo(String userId) {
        // A null or empty id makes this a no-op, so no request goes out and the views keep their
        // old data.
        if (TextUtils.isEmpty(userId))
            return;
        String sTime = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("guid", AppUtil.getGuid());
        params.put("need_follow", "0");

        String url_sign = RequestSigner.sign(Const2.UrlConfig.USER_INFO_URL, params, sTime);
        requestBuilder().url(url_sign).requestKey(REQUEST_USER_INFO).build().execute();
    }

    private void requestSignIn() {
        String sTime = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        String url_sign = RequestSigner.sign(Const2.UrlConfig.SIGN_IN_URL, params, sTime);

        requestBuilder().url(url_sign).requestKey(REQUEST_SIGN_IN).build().execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.invite://邀请
                ActivityNavigator.openInvite(getActivity());
                break;

            case R.id.share://分享
                ActivityNavigator.openShare(getActivity());
                break;

            case R.id.button_search:
                ActivityNavigator.openSearch(getActivity());
                break;

            case R.id.portrait_info_layout:
                ActivityNavigator.openUserHome(getActivity(), HeydoApplication.instance.getUserInfo().
                        getUser().get_uid());
                break;

            case R.id.button_sign_in:
                // Taps after a sign-in do nothing locally. If the local cache is behind, the
                // server's 10001 reply in onRequestSuccess brings it up to date.
                if (!signedInToday)
                    requestSignIn();
                break;

            case R.id.layout_picture:
                ActivityNavigator.openPersonalPictures(getActivity());
                break;

            case R.id.total_income: //查看总收益 提现
                startActivity(new Intent(getActivity(), TotalProfitsActivity.class));
                break;

            case R.id.layout_account_surplus://查看阳元余额
                ActivityNavigator.openRecharge(getActivity());
                break;

            case R.id.layout_video_chat: //视频通话（已认证）
            case R.id.layout_audio_chat: //语音通话
                // While a call is in the TALKING state, the price setup screen is blocked with a
                // toast; otherwise the current verification flag and both prices are passed to it
                // as extras.
                if (AgoraManager.audioStatus == AgoraManager.AudioStatus.TALKING) {
                    ToastUtil.showShortToast(getActivity(), getString(R.string.tips_when_talking));
                } else {
                    Intent intent = new Intent(getActivity(), CallSteupPriceActivity.class);
                    intent.putExtra("is_video_auth", userInfo.getUser().getIs_video_auth());
                    intent.putExtra("ad_price", userInfo.getUser().getNow_price());
                    intent.putExtra("video_price", userInfo.getUser().getVideo_price());
                    startActivity(intent);
                }
                break;

            case R.id.be_video_chater://认证视频主播
                startActivity(new Intent(getActivity(), AuthorCerfiticationActivity.class));

                break;
            //免打扰模式
            case R.id.no_disturb_iv:
                // Reads the selection before flipping it. For example, if it is unselected, a
                // toast is shown, the cached user's disturb_mode becomes 1, the icon becomes
                // selected, and setDisturbMode(1) is sent.
                if (!noDisturbIv.isSelected()) {
                    ToastUtil.showShortToast(getContext(), "开启免打扰模式后，消息将不再推送给你，别人将无法对你发起呼叫");
                    HeydoApplication.instance.getUserInfo().getUser().setDisturb_mode(1);
                } else {
                    HeydoApplication.instance.getUserInfo().getUser().setDisturb_mode(0);
                }
                noDisturbIv.setSelected(!noDisturbIv.isSelected());
                setDisturbMode(!noDisturbIv.isSelected() ? 0 : 1);
                break;

            case R.id.button_setting:
            case R.id.layout_setting:
                // Settings open only after a user info response has set userEntity; before that,
                // the tap is ignored.
                if (userEntity != null) {
                    Logger.e("devtag", "phone number is " + userEntity.getPhone());
                    ActivityNavigator.openSettings(getActivity(), userEntity.getPhone());
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, String rawData) {
        super.onRequestSuccess(requestCode, rawData);

        switch (requestCode) {
            case REQUEST_USER_INFO:
                // The parsed entity replaces the application's user. bindUserInfo then reads the
                // user through the userInfo field rather than from userEntity.
                userEntity = JsonDao.parseUser(rawData);
                HeydoApplication.instance.getUserInfo().setUser(userEntity);
                bindUserInfo();
                break;
            case REQUEST_SIGN_IN:
                signInInfo = JsonDao.parseSignIn(rawData);
                // Code 10001 is treated as "already signed in today". The error payload is copied
                // into data so that saveSignInState can take continuous_date from it.
                if (signInInfo.error_code != null && signInInfo.error_code.error_code == 10001) {
                    ToastUtil.showShortToast(getActivity(), "您今天已经签过到了");
                    signInInfo.data = signInInfo.error_code;
                    saveSignInState();
                    signInButton.setSelected(true);
                    signInButton.setText(R.string.str_sign_in);
                    signedInToday = true;
                } else {
                    // Besides showing the dialog, the cached balance is raised by the normal
                    // reward plus any super reward. For example, diamond 500 with gold 20 and
                    // super gold 30 becomes 550, shown as 5.50 when the dialog closes, without a
                    // refetch.
                    showSignInDialog();
                    if (userEntity != null) {
                        long oldGold = userEntity.getDiamond();
                        long newGold = oldGold + signInInfo.data.gold;
                        long oldExperiences = userEntity.getExperience();
                        long newExperiences = oldExperiences + signInInfo.data.experience;
                        if (signInInfo.super_data != null) {
                            newGold = newGold + signInInfo.super_data.gold;
                            newExperiences = newExperiences + signInInfo.super_data.experience;
                        }
                        userEntity.setDiamond(newGold);
                        userEntity.setExperience(newExperiences);
                    }
                    saveSignInState();
                }
                // Re-reads the values just saved to refresh the streak text, the button state and
                // signedInToday.
                loadSignInState();
                break;
            case REQUEST_PROFIT_INFO:
                Gson gson = new Gson();
                ProfitInfo info = gson.fromJson(rawData, ProfitInfo.class);
                // Only a "success" status updates the revenues; any other status leaves the
                // previously shown total in place.
                if ("success".equals(info.getStatus())) {
                    friendRevenue = info.getData().getFriend_revenue();
                    myRevenue = info.getData().getMy_revenue();
                    totalRevenue = info.getData().getTotal_revenue();
                    totalProfitsText.setText(getString(R.string.yangyuan, totalRevenue / 100f));
                }
                break;
        }
    }

    @Override
    public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String msg) {
        super.onRequestError(requestCode, status, msg);

    }

    private void showSignInDialog() {
        // The dialog and its views are built once and cached in fields; each later call only
        // refreshes the texts and the OK button.
        if (signInDialog == null) {
            signInDialog = new Dialog(getActivity(), R.style.av_center_dialog);
            signInDialog.setContentView(R.layout.dialog_sign_in);
            WindowManager.LayoutParams lp = signInDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;    //高度自适应
            signInDialog.getWindow().setAttributes(lp);
            signInDialog.setCanceledOnTouchOutside(true);

            goldText = (TextView) signInDialog.findViewById(R.id.tv_gold);
            experienceText = (TextView) signInDialog.findViewById(R.id.tv_experience);
            dialogOkButton = (ImageView) signInDialog.findViewById(R.id.btn_dialog_ok);
            tomorrowDataText = (TextView) signInDialog.findViewById(R.id.tv_tomorro_data);
            // This later call overrides the setCanceledOnTouchOutside(true) above, so touching
            // outside does not close the dialog.
            signInDialog.setCanceledOnTouchOutside(false);
            signInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (userEntity != null)
                        userAccountText.setText(getString(R.string.yangyuan, userEntity.getDiamond() / 100f));
                }
            });
        }
        String gold = getString(R.string.str_sign_in_gold, signInInfo.data.gold);
        String experience = getString(R.string.str_sign_in_experience, signInInfo.data.experience);

        SpannableStringBuilder goldBuilder = new SpannableStringBuilder(gold);
        // Everything after the first four characters is set to 29 dip (the true flag selects dip
        // units). This requires the formatted string to be at least four characters long, or
        // setSpan throws.
        goldBuilder.setSpan(new AbsoluteSizeSpan(29, true), 4, goldBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder experienceBuilder = new SpannableStringBuilder(experience);
        experienceBuilder.setSpan(new AbsoluteSizeSpan(29, true), 4, experienceBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        goldText.setText(goldBuilder);
        experienceText.setText(experienceBuilder);

        tomorrowDataText.setText(getString(R.string.str_sign_in_tomorrow_data, signInInfo.tomorrow_data.gold, signInInfo.tomorrow_data.experience));
        // If the server reports is_sign_in false and includes a super reward, the OK button opens
        // the super dialog instead of closing this one. The listener is reassigned on each show
        // because the dialog is reused.
        if (signInInfo.data.is_sign_in == false && signInInfo.super_data != null) {
            dialogOkButton.setImageResource(R.drawable.jiangli);
            dialogOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSuperSignInDialog();
                }
            });
        } else {
            dialogOkButton.setImageResource(R.drawable.chenggong);
            dialogOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signInDialog.dismiss();
                }
            });
        }

        signInDialog.show();
    }

    private void showSuperSignInDialog() {
        // Reuses the sign-in layout, hiding the tomorrow line and swapping the background; its OK
        // button only closes it.
        if (superSignInDialog == null) {
            superSignInDialog = new Dialog(getActivity(), R.style.av_center_dialog);
            superSignInDialog.setContentView(R.layout.dialog_sign_in);
            WindowManager.LayoutParams lp = superSignInDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;    //高度自适应
            superSignInDialog.getWindow().setAttributes(lp);
            superSignInDialog.setCanceledOnTouchOutside(true);

            superGoldText = (TextView) superSignInDialog.findViewById(R.id.tv_gold);
            superExperienceText = (TextView) superSignInDialog.findViewById(R.id.tv_experience);
            superDialogOkButton = (ImageView) superSignInDialog.findViewById(R.id.btn_dialog_ok);
            tomorrowDataText = (TextView) superSignInDialog.findViewById(R.id.tv_tomorro_data);
            superSignInDialog.setCanceledOnTouchOutside(false);
            tomorrowDataText.setVisibility(View.INVISIBLE);
            superSignInDialog.findViewById(R.id.root_view).setBackgroundResource(R.drawable.chaozhijiangli);
            superDialogOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    superSignInDialog.dismiss();
                }
            });
            // Closing this dialog refreshes the balance text from the already increased cached
            // diamond value, in the same way as the normal dialog.
            superSignInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (userEntity != null)
                        userAccountText.setText(getString(R.string.yangyuan, userEntity.getDiamond() / 100f));
                }
            });
        }

        // super_data is non-null here, because showSignInDialog opens this dialog only in the
        // branch that checked it.
        String gold = getString(R.string.str_sign_in_gold, signInInfo.super_data.gold);
        String experience = getString(R.string.str_sign_in_experience, signInInfo.super_data.experience);

        SpannableStringBuilder goldBuilder = new SpannableStringBuilder(gold);
        goldBuilder.setSpan(new AbsoluteSizeSpan(29, true), 4, goldBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder experienceBuilder = new SpannableStringBuilder(experience);
        experienceBuilder.setSpan(new AbsoluteSizeSpan(29, true), 4, experienceBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        superGoldText.setText(goldBuilder);
        superExperienceText.setText(experienceBuilder);

        superSignInDialog.show();
    }


    private void bindUserInfo() {
        // This local variable hides the userEntity field; the view is bound from userInfo's user.
        UserEntity userEntity = userInfo.getUser();
        // Uses the large logo when there is one, and falls back to the poster image otherwise.
        if (!TextUtils.isEmpty(userEntity.getLogo_big()))
            userHead.setImageURI(Uri.parse(userEntity.getLogo_big()));
        else
            userHead.setImageURI(Uri.parse(userEntity.getPoster()));
        userNameText.setText(userEntity.getNickname());
        userAgeText.setText(String.valueOf(userEntity.getAge()));
        userAgeText.setBackgroundResource(userEntity.isMan() ? R.drawable
                .male_gender_background : R.drawable.female_gender_background);
        userAgeText.setCompoundDrawablesWithIntrinsicBounds(userEntity.isMan() ? R.drawable.zx_nan_ :
         R.drawable.zx_nv_, 0, 0, 0);
        userIdText.setText(getString(R.string.txt_id, userEntity.getUid()));
        // Diamond is stored in hundredths, so 1250 is shown as 12.50.
        userAccountText.setText(getString(R.string.yangyuan, userEntity.getDiamond() / 100f));
        picCountText.setText(getString(R.string.str_page, userEntity.getPicture_count()));
        // The icon is selected only when disturb_mode is exactly 1; the onClick toggle relies on
        // this selection as the current state.
        noDisturbIv.setSelected(userEntity.getDisturb_mode() == 1);
        videoPrice = userEntity.getVideo_price();
        int isVideoAuth = userEntity.getIs_video_auth();
        // A price of 0 is shown as a free label; any other value is divided by 100f and formatted.
        adPrice = userEntity.getNow_price();
        //免费
        adPriceText.setText(userEntity.getNow_price() == 0 ? "免费" : getString(R.string
         .str_audio_price, userEntity.getNow_price() / 100f));

        Log.e("是否是播主", "MyFragment is_video_auth: " + isVideoAuth);
        // 0: both the certification and video rows do nothing when tapped. 1: the video row opens
        // price setup and the verified icon appears. 2 and 3: the certification row opens
        // certification, with different labels. Any other value leaves the rows as they were.
        switch (isVideoAuth) {
            case 0:
                vdPriceText.setText("成为播主即可开启");
                checkVdText.setText("认证中");
                checkVdText.setTextColor(getResources().getColor(R.color.font_color_gray_light));
                beVideoChaterLayout.setOnClickListener(null);
                videoAuthLayout.setOnClickListener(null);
                videoChaterMore.setVisibility(View.INVISIBLE);
                break;
            case 1:
                vdPriceText.setText(getString(R.string.str_audio_price, videoPrice / 100f));
                checkVdText.setText("已认证");
                checkVdText.setGravity(Gravity.RIGHT);
                beVideoChaterLayout.setOnClickListener(null);
                checkVdText.setTextColor(getResources().getColor(R.color.font_color_gray_light));
                videoChaterMore.setVisibility(View.INVISIBLE);
                verifiedIcon.setVisibility(View.VISIBLE);
                videoAuthLayout.setOnClickListener(this);
                break;
            case 2:
                vdPriceText.setText("成为播主即可开启");
                beVideoChaterLayout.setOnClickListener(this);
                checkVdText.setText("重新认证");
                videoAuthLayout.setOnClickListener(null);
                checkVdText.setTextColor(getResources().getColor(R.color.msg_hint_color));
                break;
            case 3:
                vdPriceText.setText("成为播主即可开启");
                beVideoChaterLayout.setOnClickListener(this);
                checkVdText.setText("去认证");
                videoAuthLayout.setOnClickListener(null);
                checkVdText.setTextColor(getResources().getColor(R.color.msg_hint_color));
                break;
        }
        // Sign-in state is re-read after every bind, so the streak text follows the locally saved
        // values.
        loadSignInState();
    }


    /**
     * Lifecycle overrides that only delegate to the base class.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
