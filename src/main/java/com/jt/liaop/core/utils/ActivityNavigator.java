/*
 * Static helpers that each open one screen: they build an explicit Intent for the target activity
 * class, attach any arguments as extras under fixed string keys, and call startActivity on the
 * caller's context. The keys form a contract with the target activities, which must read them back
 * with the same names and types. Only openMain and openMainWithUpgrade add FLAG_ACTIVITY_NEW_TASK.
 * For every other method the context should be an Activity, since Android expects that flag when
 * starting from a non-Activity context.
 */
package com.jt.liaop.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jt.liaop.core.base.ui.WebViewActivity;
import com.jt.liaop.data.model_new.AppInitialEntity;
import com.jt.liaop.data.model_new.TopUpPackageEntity;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.picture.PicReleaseActivity;
import com.jt.liaop.find.picture.ui.PersonalPictureActivity;
import com.jt.liaop.find.picture.ui.PictureDetailActivity_new;
import com.jt.liaop.find.picture.ui.UnlockActivity;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.personal.login.HeydoLoginActivity1;
import com.jt.liaop.personal.login.SMSIdentityActivity;
import com.jt.liaop.personal.me.InviteActivity;
import com.jt.liaop.personal.me.PersonalEditAttributeActivity;
import com.jt.liaop.personal.me.ReChargeActivity;
import com.jt.liaop.personal.me.ShareActivity;
import com.jt.liaop.personal.me.TopUpExchangeActivity;
import com.jt.liaop.personal.pay.PayActivity;
import com.jt.liaop.personal.setting.AboutActivity;
import com.jt.liaop.personal.setting.FeedbackActivity;
import com.jt.liaop.personal.setting.SettingActivity;
import com.jt.liaop.personal.user.UserHomeActivity4;
import com.jt.liaop.search.ui.SearchActivity;

public class ActivityNavigator {
	/*用户主页*/
	public static void openUserHome( Context context , String mobile ) {
		// The phone number travels as a string extra under "userphone". openUserHomeWithType uses
		// the same key, so the target reads it the same way from both entry points.
		Intent intent = new Intent(context, UserHomeActivity4.class);
		Bundle bundle = new Bundle();
		bundle.putString("userphone", mobile);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	/**
	 * Adds "source_type" as an int extra beside "userphone". openUserHome leaves "source_type"
	 * out, so a getInt read of it in the target returns the default value instead.
	 */
	public static void openUserHomeWithType( Context context , String mobile , int sourceType ) {
		Intent intent = new Intent(context, UserHomeActivity4.class);
		Bundle bundle = new Bundle();
		bundle.putString("userphone", mobile);
		bundle.putInt("source_type", sourceType);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	/*空*/
	public static void openEmpty(Context context) {
	}
	
	/*充值兑换*/
	public static void openTopUpExchange(Context context, boolean isExchange ){
		com.orhanobut.logger.Logger.e("asd","asdasd@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		Intent intent;
		// Both values of isExchange open the same activity; only the boolean under "from_exchange"
		// differs.
		intent = new Intent(context, TopUpExchangeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("from_exchange", isExchange);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	/*充值*/
	public static void openRecharge(Context context){
		Intent intent;
		intent = new Intent(context, ReChargeActivity.class);
		context.startActivity(intent);
	}
	
	/*设置*/
	public static void openSettings( Context context , String mobile ) {
		Intent intent = new Intent(context, SettingActivity.class);
		// A null or empty mobile adds no "phone" extra at all, so the target sees the key as
		// absent rather than holding an empty string.
		if( !TextUtils.isEmpty(mobile) )
			intent.putExtra("phone", mobile);
		context.startActivity(intent);
	}
	
	/*关于*/
	public static void openAbout( Context context ) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}
	
	/*反馈*/
	public static void openFeedback( Context context ) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}
	
	/*登录*/
	public static void openLogin( Context context ) {
		Intent intent = new Intent(context, HeydoLoginActivity1.class);
		context.startActivity(intent);
	}
	
	/*版本更新*/
	public static void openMainWithUpgrade( Context context, AppInitialEntity.VersionInfo upgrade, Bundle push ) {
		Intent intent = new Intent(context, FcMainActivity.class);
		// CLEAR_TASK only has effect together with FLAG_ACTIVITY_NEW_TASK, so both are set here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The push Bundle is nested as a single extra under "push". Its own keys are not merged
		// into the Intent's top level and must be read through getBundleExtra.
		intent.putExtra("upgrade_info", upgrade);
		intent.putExtra("push", push);
		context.startActivity(intent);
	}
	
	/*主页*/
	public static void openMain( Context context ) {
		Intent intent = new Intent(context, FcMainActivity.class);
		// NEW_TASK with CLEAR_TASK finishes every activity already in the task, so FcMainActivity
		// becomes its only activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
	
	/*通用页面跳转*/
	public static void openActivity( Context context, Class<?> cls ) {
		// No extras and no flags are set. cls must name an activity declared in the manifest, or
		// startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}
	
	/*Web页面跳转*/
	public static void openWebView( Context context , String url, String title ) {
		Intent intent = new Intent(context, WebViewActivity.class);
		Bundle bundle = new Bundle();
		// Both url and title are passed as given; null values are stored as null extras under the
		// two keys.
		bundle.putString("web_view_url", url);
		bundle.putString("web_view_title", title);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/*基本信息文字编辑*/
	public static void openEditAttribute( Context context , int tag) {
		Intent intent = new Intent(context, PersonalEditAttributeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("attribute_value", tag);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/*搜索页面*/
	public static void openSearch( Context context ) {
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}
	
	/*分享页面*/
	public static void openShare( Context context ){
		Intent intent = new Intent(context, ShareActivity.class);
		context.startActivity(intent);
	}
	
	/*邀请页面*/
	public static void openInvite( Context context ){
		Intent intent = new Intent(context, InviteActivity.class);
		context.startActivity(intent);
	}
	
	/** 支付页面*/
	public static void openPay(Context context, TopUpPackageEntity entity){
		Intent intent = new Intent(context, PayActivity.class);
		// The putExtra overload is chosen by the declared type of TopUpPackageEntity, and the
		// target must read "good_entity" back with the matching getter.
		intent.putExtra("good_entity", entity);
		context.startActivity(intent);
	}
	
	/*图片发布页面*/
	public static void openPicRelease( Context context, Uri imageUri ){
		Intent intent = new Intent(context, PicReleaseActivity.class);
		// Here "picture_url" holds a Uri, while openPictureDetail stores a String under the same
		// key, so each target reads a different type for it.
		intent.putExtra("picture_url", imageUri);
		context.startActivity(intent);
	}
	
	/*图片详情页面*/
	public static void openPictureDetail( Context context, String pictureId, UserEntity user, String url ){
		Intent intent = new Intent(context, PictureDetailActivity_new.class);
		intent.putExtra("picture_id", pictureId);
		// The cast selects the Parcelable overload of putExtra; a null user is passed through as a
		// null extra.
		intent.putExtra("user", (Parcelable) user);
		intent.putExtra("picture_url", url);
		context.startActivity(intent);
	}
	
	/*图片解锁页面*/
	public static void openUnlock( Context context, String pictureId ){
		Intent intent = new Intent(context, UnlockActivity.class);
		intent.putExtra("picture_id", pictureId);
		context.startActivity(intent);
	}
	
	/*本地图片页面*/
	public static void openPersonalPictures( Context context ){
		Intent intent = new Intent(context, PersonalPictureActivity.class);
		context.startActivity(intent);
	}
	
	public static void openSmsIdentity(Context context,  int smsCode) {
		Intent intent = new Intent(context, SMSIdentityActivity.class);
		// The code is stored as an int extra, so the target has to read it with getIntExtra.
		intent.putExtra("sms_code", smsCode);
		context.startActivity(intent);
	}
}
