/*
 * Turns JSON text into the app's model objects, with every method sharing one static Gson
 * instance. Each method takes one of three shapes. It decodes the whole text with Gson, or it
 * opens the text as an org.json JSONObject, takes one named member as text and decodes that with
 * Gson, or it reads a single string member. Failure handling differs by method: some catch any
 * Exception, some catch only JSONException, and some catch nothing. The fallback is null, an empty
 * list or an empty string. No state is kept between calls apart from the static Gson and the log
 * tag.
 */
package com.jt.liaop.data.dao;

import com.velnolio.log.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jt.liaop.core.update.entity.UpdateInfo;
import com.jt.liaop.data.json.JsonUtils;
import com.jt.liaop.data.model.SMSEntity;
import com.jt.liaop.data.model_new.AppInitialEntity;
import com.jt.liaop.data.model_new.Banner;
import com.jt.liaop.data.model_new.ExchangeEntity;
import com.jt.liaop.data.model_new.LiveEntity;
import com.jt.liaop.data.model_new.NextLevelEntity;
import com.jt.liaop.data.model_new.PayOrderEntity;
import com.jt.liaop.data.model_new.RateMoneyEntity;
import com.jt.liaop.data.model_new.SigRefresh;
import com.jt.liaop.data.model_new.TopUpPackageEntity;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.data.model_new.WithDrawRecordEntity;
import com.jt.liaop.data.model_new.WithdrawEntity;
import com.jt.liaop.find.audio.entity.AudioEndEntity;
import com.jt.liaop.find.audio.entity.AudioLastInfoEntity;
import com.jt.liaop.find.audio.entity.AudioOrderEntity;
import com.jt.liaop.find.audio.entity.RankEntity;
import com.jt.liaop.find.audio.entity.TurnCardEntity;
import com.jt.liaop.find.audio.entity.UploadInfoEntity;
import com.jt.liaop.find.audio.ui.AudioOrderPriceActivity;
import com.jt.liaop.find.picture.entity.PicDetailEntity;
import com.jt.liaop.find.picture.entity.PicListEntity;
import com.jt.liaop.find.picture.entity.PicPriceEntity;
import com.jt.liaop.home.entity.HomeUserEntity;
import com.jt.liaop.live.entity.LiveErrorInfoEntity;
import com.jt.liaop.live.entity.MsgEntity;
import com.jt.liaop.live.entity.RoomContributeEntity;
import com.jt.liaop.live.gift.enity.GiftEntity;
import com.jt.liaop.message.MessageType;
import com.jt.liaop.message.NoticeEvent;
import com.jt.liaop.message.entity.InfoEntity;
import com.jt.liaop.message.entity.PMEntity;
import com.jt.liaop.message.entity.RreportEntity;
import com.jt.liaop.personal.entity.HomePageEntity;
import com.jt.liaop.personal.entity.RegisterEntity;
import com.jt.liaop.personal.entity.SignInEntity;
import com.jt.liaop.personal.entity.TagEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDao {
    /**
     * Built once when the class loads and used by toJson and every parse method. It is public and
     * not final, so reassigning it changes how every later call decodes.
     */
    public static Gson gson = JsonUtils.createGson();
    /**
     * Log tag for most handlers. parseUserInfo passes the same text as a literal instead.
     */
    private static String TAG = "Dao";

    /**
     * Serialises with the shared Gson, so whatever configuration JsonUtils.createGson applies is
     * used for output as well as input.
     */
    public static String toJson(Object obj){
        return gson.toJson(obj);
    }

    /**
     * Decodes the object under "data" as UpdateInfo. It returns null when the text is not a JSON
     * object or has no "data" key. Only JSONException is caught, so a Gson syntax error in the
     * nested text reaches the caller.
     */
    public static UpdateInfo getUpdateInfo(String json) {
        UpdateInfo updateInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // This double parse strips the envelope. JSONObject builds a tree, getString hands
            // back the "data" member as JSON text, and Gson parses that text into the typed model.
            // The code relies on getString returning a nested array or object as its text.
            String resJson = jsonObject.getString("data");
            updateInfo = gson.fromJson(resJson, new TypeToken<UpdateInfo>() {
            }.getType());
        } catch (JSONException e) {
            Logger.e(TAG, "error json getUpdateInfo" + e);
        }
        return updateInfo;
    }

    /**
     * Decodes the whole text as UserInfo with no envelope. Any exception, including a malformed
     * document, is logged and turns into null.
     */
    public static UserInfo parseUserInfo(String json) {
        UserInfo result = null;
        try {
            result = gson.fromJson(json, new TypeToken<UserInfo>() {
            }.getType());
        } catch (Exception e) {
            Logger.e("Dao", "get userInfo  error is " + e.toString());
        }
        return result;
    }

    /**
     * The array sits under "banners", not "data". For {"banners":[{...},{...}]} the result holds
     * two Banner objects. A missing key, text that is not an object, or a bad element each ends in
     * a logged error and null.
     */
    public static ArrayList<Banner> getBanners(String json) {
        ArrayList<Banner> result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resJson = jsonObject.getString("banners");
            // The token asks for List while the variable is an ArrayList. Gson builds an ArrayList
            // for a plain List type by default, and a cast failure would still land in the
            // Exception handler.
            result = gson.fromJson(resJson, new TypeToken<List<Banner>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getBanner" + e);
        }
        return result;
    }

    /**
     * Same envelope shape as getBanners, with the array under "data". Callers must check for null,
     * since no empty list is ever returned.
     */
    public static ArrayList<LiveEntity> getLives(String json) {
        ArrayList<LiveEntity> result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resJson = jsonObject.getString("data");
            result = gson.fromJson(resJson, new TypeToken<List<LiveEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getLives" + e);
        }
        return result;
    }

    /**
     * Decodes a single live record from the whole text. Failures become null rather than an
     * exception.
     */
    public static LiveEntity getLive(String json) {
        LiveEntity live = null;
        try {
            live = gson.fromJson(json, new TypeToken<LiveEntity>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getLive" + e);
        }
        return live;
    }

    /**
     * parseUsers, getFriends, getUsers, getMemberList and parseUserList all decode UserEntity
     * lists and differ in the key they read. This one reads "results", the others "friends",
     * "users", "data" and "data".
     */
    public static ArrayList<UserEntity> parseUsers(String json) {
        ArrayList<UserEntity> result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resJson = jsonObject.getString("results");
            result = gson.fromJson(resJson, new TypeToken<List<UserEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getUsers" + e);
        }
        return result;
    }

    /**
     * Reads the friend list under "friends". Any failure returns null, never an empty list.
     */
    public static ArrayList<UserEntity> getFriends(String json) {
        ArrayList<UserEntity> result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resJson = jsonObject.getString("friends");
            result = gson.fromJson(resJson, new TypeToken<List<UserEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getFriends" + e);
        }
        return result;
    }

    /**
     * Decodes the whole text as SigRefresh. On failure it prints the stack trace and then logs.
     */
    public static SigRefresh parseSigRefresh(String json) {
        SigRefresh result = null;
        try {
            result = gson.fromJson(json, new TypeToken<SigRefresh>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "error json getSigRefresh " + e);
        }
        return result;
    }

    /**
     * Decodes the whole text as UserEntity. Its log label reads getUserInfo, so search logs for
     * that text when tracing this method.
     */
    public static UserEntity parseUser(String json) {
        UserEntity user = null;
        try {
            user = gson.fromJson(json, new TypeToken<UserEntity>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "error json getUserInfo " + e);
        }
        return user;
    }

    /**
     * Reads info entries from the "data" array and returns null on failure.
     */
    public static List<InfoEntity> getInfoList(String json) {
        List<InfoEntity> list = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resJson = jsonObject.getString("data");
            list = gson.fromJson(resJson, new TypeToken<List<InfoEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getInfoList " + e);
        }
        return list;
    }

    /**
     * Expects the text itself to be a JSON array with no wrapping object. For example, [{...}]
     * gives a one-element list. Any error yields null.
     */
    public static List<PMEntity> getPMList(String json) {
        List<PMEntity> list = null;
        try {
            list = gson.fromJson(json, new TypeToken<List<PMEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getPMList " + e);
        }
        return list;
    }

    /**
     * Reads packages from "results". On failure it prints the stack trace and returns null without
     * writing to Logger.
     */
    public static List<TopUpPackageEntity> parseTopUpPackages(String json) {
        List<TopUpPackageEntity> topUpPackages = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resJson = jsonObject.getString("results");
            topUpPackages = gson.fromJson(resJson, new TypeToken<List<TopUpPackageEntity>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topUpPackages;
    }

    /**
     * Same "results" envelope and stack-trace-only handling as parseTopUpPackages.
     */
    public static List<ExchangeEntity> parseExchangeList(String json) {
        List<ExchangeEntity> list = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resJson = jsonObject.getString("results");
            list = gson.fromJson(resJson, new TypeToken<List<ExchangeEntity>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The order is a single object under "data". A missing key or a bad nested object gives null.
     */
    public static PayOrderEntity parsePayOrder(String json) {
        PayOrderEntity result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resJson = jsonObject.getString("data");
            result = gson.fromJson(resJson, new TypeToken<PayOrderEntity>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getPayOrder" + e);
        }

        return result;
    }

    /**
     * Decodes the whole text as NextLevelEntity, with null on failure.
     */
    public static NextLevelEntity getNextLevelInfo(String json) {
        NextLevelEntity result = null;
        try {
            result = gson.fromJson(json, new TypeToken<NextLevelEntity>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getNextLevelInfo " + e);
        }
        return result;
    }

    /**
     * Reads the member list from "data". The return type is List, so no ArrayList cast is
     * involved.
     */
    public static List<UserEntity> getMemberList(String json) {
        List<UserEntity> list = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resJson = jsonObject.getString("data");
            list = gson.fromJson(resJson, new TypeToken<List<UserEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getMemberInfo " + e);
        }
        return list;
    }

    /**
     * Returns the string member "sign" as it is. It returns "" when the text is not an object or
     * has no such key, so callers cannot tell a missing sign from an empty one.
     */
    public static String parseUploadSign(String json) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getString("sign");
        } catch (Exception e) {
            Logger.e(TAG, "error json getUploadImageSignInfo" + e);
        }
        return result;
    }

    /**
     * Same as parseUsers, but reads the "users" key.
     */
    public static ArrayList<UserEntity> getUsers(String json) {
        ArrayList<UserEntity> result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resJson = jsonObject.getString("users");
            result = gson.fromJson(resJson, new TypeToken<List<UserEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getUsers" + e);
        }
        return result;
    }

    /**
     * Shares the "users" key with getUsers but decodes contributor records. It also logs under the
     * same "getUsers" label, so log lines from the two methods look alike.
     */
    public static ArrayList<RoomContributeEntity> getRoomContributors(String json) {
        ArrayList<RoomContributeEntity> result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resJson = jsonObject.getString("users");
            result = gson.fromJson(resJson, new TypeToken<List<RoomContributeEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getUsers" + e);
        }
        return result;
    }

    /**
     * Decodes the whole text as AppInitialEntity, with null on failure. parseVersionInfo reads
     * only the nested "version_info" part from a wrapping object.
     */
    public static AppInitialEntity parseAppInitial(String json) {
        AppInitialEntity e = null;
        try {
            e = gson.fromJson(json, new TypeToken<AppInitialEntity>() {
            }.getType());
        } catch (Exception ex) {
            Logger.e(TAG, "error json getAppInitial " + ex);
        }
        return e;
    }

    /**
     * Has no try block. A malformed message makes Gson throw its runtime exception to the caller,
     * so callers that must survive bad input need to catch it themselves.
     */
    public static MsgEntity getMsg(String json) {
        MsgEntity entity = gson.fromJson(json, new TypeToken<MsgEntity>() {
        }.getType());
        return entity;
    }

    /**
     * Like getMsg, it catches nothing, so parse errors propagate.
     */
    public static GiftEntity getGift(String json) {
        GiftEntity giftEntity = gson.fromJson(json, new TypeToken<GiftEntity>() {
        }.getType());
        return giftEntity;
    }

    /**
     * Starting from an empty list means a missing "results" key, or text that is not an object,
     * returns [] rather than null. Only JSONException is caught, though, so Gson's exception on a
     * malformed nested array propagates. A nested value that decodes to null replaces the empty
     * default.
     */
    public static List<GiftEntity> getGiftList(String json) {
        List<GiftEntity> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resJson = jsonObject.getString("results");
            list = gson.fromJson(resJson, new TypeToken<List<GiftEntity>>() {
            }.getType());
        } catch (JSONException e) {
            Logger.e(TAG, "get GiftList error " + e.toString());
        }
        return list;
    }

    /**
     * Decodes the whole text as WithdrawEntity. Any exception yields null.
     */
    public static WithdrawEntity parseWithdraw(String jsonString) {
        WithdrawEntity entity = null;
        try {
            entity = gson.fromJson(jsonString, new TypeToken<WithdrawEntity>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getWithdrawResult " + e);
        }
        return entity;
    }

    /**
     * Handles failures the same way as parseWithdraw and logs under the same getWithdrawResult
     * label.
     */
    public static RateMoneyEntity parseRateMoney(String jsonString) {
        RateMoneyEntity entity = null;
        try {
            entity = gson.fromJson(jsonString, new TypeToken<RateMoneyEntity>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getWithdrawResult " + e);
        }
        return entity;
    }

    /**
     * Decodes the whole text with no handler, so parse errors propagate to the caller.
     */
    public static WithDrawRecordEntity parseWithdrawRecords(String json) {
        WithDrawRecordEntity entity = gson.fromJson(json, new TypeToken<WithDrawRecordEntity>() {
        }.getType());
        return entity;
    }

    /**
     * Returns Gson's result directly. Exceptions propagate, and a null result passes through
     * unchecked.
     */
    public static SMSEntity parseSmsEntity(String result) {
        return gson.fromJson(result, new TypeToken<SMSEntity>() {
        }.getType());
    }

    /**
     * The token names LinkedList, so Gson builds a LinkedList, which matches the return type
     * exactly. The array is read from "data", and failure yields null.
     */
    public static LinkedList<UserEntity> getRobotList(String robotList) {
        LinkedList<UserEntity> list = null;
        try {
            JSONObject jsonObject = new JSONObject(robotList);
            String resJson = jsonObject.getString("data");
            list = gson.fromJson(resJson, new TypeToken<LinkedList<UserEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getRobotList" + e);
        }
        return list;
    }

    /**
     * Decodes the whole text directly with no handler, so malformed input throws to the caller.
     */
    public static LiveErrorInfoEntity getLiveErrorInfo(String result) {
        return gson.fromJson(result, new TypeToken<LiveErrorInfoEntity>() {
        }.getType());
    }

    /**
     * Pulls only the "version_info" object, not the whole initial payload. For
     * {"version_info":{...}} it returns the nested VersionInfo, and it returns null if the key is
     * absent.
     */
    public static AppInitialEntity.VersionInfo parseVersionInfo(String result) {
        AppInitialEntity.VersionInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            String resJson = jsonObject.getString("version_info");
            info = gson.fromJson(resJson, new TypeToken<AppInitialEntity.VersionInfo>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getVersionInfo" + e);
        }
        return info;
    }

    /**
     * Decodes price entries from the "data" array into a type nested in AudioOrderPriceActivity.
     * Any failure yields null.
     */
    public static List<AudioOrderPriceActivity.AudioOrderPriceEntity> parseAudioOrderPrices(String jsonStr) {
        List<AudioOrderPriceActivity.AudioOrderPriceEntity> list = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String data = jsonObject.getString("data");
            list = gson.fromJson(data, new TypeToken<List<AudioOrderPriceActivity.AudioOrderPriceEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getAudioPriceList" + e);
        }
        return list;
    }

    /**
     * Decodes the whole text with no envelope and no handler, so errors propagate.
     */
    public static AudioLastInfoEntity getAudioLastInfo(String jsonStr) {
        AudioLastInfoEntity entity = gson.fromJson(jsonStr, new TypeToken<AudioLastInfoEntity>() {
        }.getType());
        return entity;
    }

    /**
     * Also decodes the whole text directly, and exceptions reach the caller.
     */
    public static UploadInfoEntity parseUploadInfo(String jsonStr) {
        UploadInfoEntity entity = gson.fromJson(jsonStr, new TypeToken<UploadInfoEntity>() {
        }.getType());
        return entity;
    }

    /**
     * On an exception the empty list stays, so callers can iterate without a null check in that
     * case. A "data" value that decodes to null still replaces it with null.
     */
    public static List<AudioOrderEntity> parseAudioOrders(String jsonStr) {
        List<AudioOrderEntity> tempList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String data = jsonObject.getString("data");
            tempList = gson.fromJson(data, new TypeToken<List<AudioOrderEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getAudioList" + e);
        }
        return tempList;
    }

    /**
     * Same empty-list fallback and "data" key as parseAudioOrders, for picture entries.
     */
    public static List<PicListEntity> parsePictureList(String jsonStr) {
        List<PicListEntity> tempList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String data = jsonObject.getString("data");
            tempList = gson.fromJson(data, new TypeToken<List<PicListEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getPicList" + e);
        }
        return tempList;
    }

    /**
     * Decodes the whole text as PicDetailEntity with no handler.
     */
    public static PicDetailEntity parsePicDetail(String jsonStr) {
        PicDetailEntity entity = gson.fromJson(jsonStr, new TypeToken<PicDetailEntity>() {
        }.getType());
        return entity;
    }

    /**
     * The home page is a single object under "data". Only JSONException is caught, so a Gson
     * failure on the nested object propagates.
     */
    public static HomePageEntity parseHomePage(String json) {
        HomePageEntity result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resJson = jsonObject.getString("data");
            result = gson.fromJson(resJson, new TypeToken<HomePageEntity>() {
            }.getType());
        } catch (JSONException e) {
            Logger.e(TAG, "error json getHomePageEntity " + e);
        }
        return result;
    }

    /**
     * Reads tags from the "data" array, with null on failure. Its log label matches
     * parseAudioOrderPrices, not this method.
     */
    public static List<TagEntity> parseTagEntities(String jsonStr) {
        List<TagEntity> list = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String data = jsonObject.getString("data");
            list = gson.fromJson(data, new TypeToken<List<TagEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getAudioPriceList" + e);
        }
        return list;
    }

    /**
     * Reads a single audio order object from "data". parseAudioOrders reads an array under the
     * same key.
     */
    public static AudioOrderEntity parseAudioOrder(String jsonStr) {
        AudioOrderEntity entity = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String data = jsonObject.getString("data");
            entity = gson.fromJson(data, new TypeToken<AudioOrderEntity>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getAudioRoomInfo " + e);
        }
        return entity;
    }

    /**
     * Decodes the whole text as SignInEntity, and errors propagate.
     */
    public static SignInEntity parseSignIn(String jsonStr) {
        SignInEntity entity = gson.fromJson(jsonStr, new TypeToken<SignInEntity>() {
        }.getType());
        return entity;
    }

    /**
     * Reads a single object under "data". Any exception yields null.
     */
    public static AudioEndEntity parseAudioEnd(String jsonStr) {
        AudioEndEntity entity = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String resJson = jsonObject.getString("data");
            entity = gson.fromJson(resJson, new TypeToken<AudioEndEntity>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getSignInfo error " + e);
        }
        return entity;
    }

    /**
     * Only JSONException is caught. A missing "data" key or text that is not an object gives null,
     * while malformed nested price data throws.
     */
    public static List<PicPriceEntity> parsePicPriceList(String data) {
        List<PicPriceEntity> tempList = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String resJson = jsonObject.getString("data");
            tempList = gson.fromJson(resJson, new TypeToken<List<PicPriceEntity>>() {
            }.getType());
        } catch (JSONException e) {
            Logger.e(TAG, "erro json getPricelist error " + e);
        }
        return tempList;
    }

    /**
     * Same envelope and catch rule as parsePicPriceList, but with a different element type.
     */
    public static List<AudioOrderEntity.PicSimpleEntity> getPicSimpleList(String data) {
        List<AudioOrderEntity.PicSimpleEntity> tempList = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String resJson = jsonObject.getString("data");
            // The element type is nested in AudioOrderEntity. A Gson syntax error here escapes,
            // because the handler takes only JSONException.
            tempList = gson.fromJson(resJson, new TypeToken<List<AudioOrderEntity.PicSimpleEntity>>() {
            }.getType());
        } catch (JSONException e) {
            Logger.e(TAG, "erro json getPricelist error " + e);
        }
        return tempList;
    }

    /**
     * Decodes one element of the kind getPicSimpleList returns, from bare text with no envelope.
     * Errors propagate.
     */
    public static AudioOrderEntity.PicSimpleEntity getPicSimple(String jsonStr) {
        AudioOrderEntity.PicSimpleEntity entity = gson.fromJson(jsonStr, new TypeToken<AudioOrderEntity.PicSimpleEntity>() {
        }.getType());
        return entity;
    }

    /**
     * Same "data" envelope as getMemberList, but typed ArrayList. It returns null on failure.
     */
    public static ArrayList<UserEntity> parseUserList(String data) {
        ArrayList<UserEntity> list = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String resJson = jsonObject.getString("data");
            list = gson.fromJson(resJson, new TypeToken<List<UserEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getUnlckUserList" + e);
        }
        return list;
    }

    /**
     * Empty-list default on failure, the same as parseAudioOrders.
     */
    public static List<HomeUserEntity> getHomeUserList(String data) {
        // The default survives only when an exception is thrown. A list that Gson returns, or null
        // from a nested JSON null, replaces it.
        List<HomeUserEntity> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String resJson = jsonObject.getString("data");
            list = gson.fromJson(resJson, new TypeToken<List<HomeUserEntity>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "error json getAudioList" + e);
        }
        return list;
    }

    public static RegisterEntity parseRegisterEntity(String data) {
        RegisterEntity entity = gson.fromJson(data, new TypeToken<RegisterEntity>() {
        }.getType());
        return entity;
    }

    /**
     * Ranking entries sit under "charm_list". Any exception, including a missing key, is swallowed
     * without logging, and the empty list is returned.
     */
    public static ArrayList<RankEntity.CharmListBean> parseCharmRankList(String data) {
        ArrayList<RankEntity.CharmListBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String resJson = jsonObject.getString("charm_list");
            list = gson.fromJson(resJson, new TypeToken<ArrayList<RankEntity.CharmListBean>>() {
            }.getType());
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Silent empty-list fallback, as in parseCharmRankList. The array is under "wealth_list".
     */
    public static ArrayList<RankEntity.WealthListBean> parseWealthList(String data) {
        ArrayList<RankEntity.WealthListBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String resJson = jsonObject.getString("wealth_list");
            list = gson.fromJson(resJson, new TypeToken<ArrayList<RankEntity.WealthListBean>>() {
            }.getType());
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Reads card entries from "data". Errors are swallowed without logging and yield the empty
     * list.
     */
    public static ArrayList<TurnCardEntity.DataBean> parseTurnCardList(String data) {
        ArrayList<TurnCardEntity.DataBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String resJson = jsonObject.getString("data");
            list = gson.fromJson(resJson, new TypeToken<ArrayList<TurnCardEntity.DataBean>>() {
            }.getType());
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Reads report entries from "data", with the same silent empty-list fallback as
     * parseTurnCardList.
     */
    public static ArrayList<RreportEntity.ReportBean> parseReportList(String data) {
        ArrayList<RreportEntity.ReportBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String resJson = jsonObject.getString("data");
            list = gson.fromJson(resJson, new TypeToken<ArrayList<RreportEntity.ReportBean>>() {
            }.getType());
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * This and the notice decoders after it each turn a bare JSON object into one type nested in
     * NoticeEvent. None of them catches anything, so bad input throws to the caller.
     */
    public static NoticeEvent.GiftEntity getGiftNotice(String json) {
        return gson.fromJson(json, new TypeToken<NoticeEvent.GiftEntity>() {
        }.getType());
    }

    public static NoticeEvent.ChargeEntity getChargeNotice(String json) {
        return gson.fromJson(json, new TypeToken<NoticeEvent.ChargeEntity>() {
        }.getType());
    }

    public static NoticeEvent.WithdrawEntity getWithdrawNotice(String json) {
        return gson.fromJson(json, new TypeToken<NoticeEvent.WithdrawEntity>() {
        }.getType());
    }

    public static NoticeEvent.ActivityInfoEntity getActivityInfoNotice(String json) {
        return gson.fromJson(json, new TypeToken<NoticeEvent.ActivityInfoEntity>() {
        }.getType());
    }

    public static NoticeEvent.VideoAuthInfoEntity getVideoAuthInfoNotice(String json) {
        return gson.fromJson(json, new TypeToken<NoticeEvent.VideoAuthInfoEntity>() {
        }.getType());
    }

    /**
     * Passes the Class instead of a TypeToken. For a type without generic parameters, the two
     * decode the same way.
     */
    public static MessageType.MessageKind getMessageKind(String json) {
        return gson.fromJson(json, MessageType.MessageKind.class);
    }
}
