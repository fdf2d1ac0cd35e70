/*
 * Static constants grouped into nested classes. Test mode is decided once, when the class loads,
 * by whether the liaop.server system property is set. UrlConfig differs from the other groups: its
 * endpoint fields are not final, its static block fills them through setHostPrefix, and a later
 * call to setHostPrefix can point every endpoint at another host. Entries that contain %s are
 * String.format templates whose values fill in positional order. The final String literals are
 * compile-time constants, so code that reads them gets a copy at compile time and has to be
 * recompiled when one changes.
 */
package com.jt.liaop.core.constants;

/**
 * 全部常量：接口地址、参数名、第三方 key、广播 action
 */
public class Const2 {

    // 系统属性 liaop.server 指定服务器（如 "http://127.0.0.1:PORT/"）时为测试环境
    public static final boolean TEST_MODE_ENABLED = System.getProperty("liaop.server") != null;

    // 腾讯云通信 IM（占位）
    public static final int SDK_APP_ID = 1400000000;
    /**
     * Kept as an int, while ImCore.init takes the account type as a String, so callers convert it.
     */
    public static final int APP_ACCOUNT_TYPE = 10000;

    // 与 AgoraActions 同值：发送方用一个名字，接收方用另一个
    public static final String ACTION_AGORA_INVITE_RECEIVED = AgoraActions.ACTION_AGORA_INVITE_RECEIVED;

    // 打开通话页面的来源（Intent extra "intent"）
    public static final String TYPE_FROM_ORDER = "from_order";
    /**
     * These aliases refer to the AgoraActions constants, so Const2.TYPE_RECOVERY_WHEN_FINISH and
     * ACTION_AGORA_INVITE_RECEIVED always hold the same strings as the AgoraActions fields; change
     * the value there only.
     */
    public static final String TYPE_RECOVERY_WHEN_FINISH = AgoraActions.TYPE_RECOVERY_WHEN_FINISH;

    /**
     * Static fields initialize in textual order: ROOT_URL first, then BASE_URL_PRIMARY, which
     * reads it as the default, then the endpoint fields, then the static block.
     */
    public static class UrlConfig {
        /**
         * Paths are appended directly with no separator, so the prefix must end in "/": a prefix
         * ending in "/" plus "heartbeat" gives a path ending in "/heartbeat", while without the
         * slash the path would join the last host or path segment.
         */
        public static String ROOT_URL = "https://api.v1.app.example/";
        /**
         * Returns the property value when it is set and ROOT_URL otherwise, so the choice in the
         * static block yields the property value in test mode and ROOT_URL outside it. The
         * property is read only here, at class load; setting it later changes nothing unless
         * setHostPrefix is called.
         */
        public static String BASE_URL_PRIMARY = System.getProperty("liaop.server", ROOT_URL);

        // Intent extra 的 key（下载地址），不是接口地址
        public static final String EMPTY_URL_A = "download_url";
        /**
         * Declared without initializers so nothing resets them after the static block has filled
         * them; outside code reads them only after class initialization and so never sees them
         * null.
         */
        public static String AUDIO_ANSWER_URL, AUDIO_BEQUITED_URL, AUDIO_CHANNEL_KEY_URL, AUDIO_INTRO_UPLOAD_URL;
        public static String AUDIO_LISTEN_URL, AUDIO_PRICE_LIST_URL, AUDIO_REJECT_URL, AUDIO_ROOM_INFO_URL;
        public static String AUDIO_ROOM_LIST_URL, AUDIO_ROOM_PAYBILL_URL, AUDIO_ROOM_QUIT_URL, AUDIO_ROOM_REPORT_URL;
        public static String AUDIO_SIG_URL, AUDIO_UPDATE_PRICE_URL, BATCH_USER_INFO_URL, BIND_PHONE_URL;
        public static String BIND_VERIFY_URL, BOTTLE_MESSAGE_URL, BOTTLE_SWITCH_URL, BOTTLE_V2_URL;
        public static String CHAT_INDEX_URL, CLIENT_ID_URL, COMPLETE_INFO_URL, DISTURB_SETTING_URL;
        public static String FEEDBACK_URL, FOLLOWEES_URL, FOLLOWERS_URL, FOLLOW_DO_URL;
        public static String FOLLOW_UNDO_URL, GIFT_INSTANT_URL, GIFT_LIST2_URL, GIFT_RECEIVED_URL;
        public static String GIFT_SEND_URL, HEARTBEAT_URL, HOMEPAGE_URL, IMAGE_SIGN_URL;
        public static String INITIAL_URL, LOGIN_URL, LOGOUT_URL, LOG_CALL_INFO1_URL;
        public static String LOG_CALL_INFO2_URL, MESSAGE_CHECK2_URL, ORDER_INFO_URL, PAY_DO_URL;
        public static String MESSAGE_GIFT_URL;
        public static String PAY_RULES_URL, PERSONAL_TAGS_URL, PHONE_LOGIN_URL, PHONE_LOGIN_CHECK_URL;
        public static String PHONE_PERSONAL_INFO_URL, PHONE_REGISTER_URL, PHONE_RESET_CHECK_URL, PHONE_RESET_PASSWORD_URL;
        public static String PICTURE_COMMENT_URL, PICTURE_CREATE_URL, PICTURE_DELETE_URL, PICTURE_LIKE_URL;
        public static String PICTURE_LIST_URL, PICTURE_PRICE_LIST_URL, PICTURE_PURCHASE_URL, PICTURE_UNLIKE_URL;
        public static String PICTURE_UNLOCK_LIST_URL, PICTURE_VIEW_URL, PORN_CHECK_URL, PRIVACY_URL;
        public static String RANKLIST_URL, REAL_NAME_CHECK_URL, RECOMMEND_URL, ROOM_CLOSE_URL;
        public static String ROOM_QUIT_URL, SHARE_PAGE_URL, SIGN_IN_URL, SIG_REFRESH_URL;
        public static String SMS_LOGIN_URL, TURN_DECK_URL, UPDATE_LOCATION_URL, UPDATE_TAGS_URL;
        public static String USER_EDIT_URL, USER_INFO_URL, USER_PICTURE_URL, USER_REPORT_URL;
        public static String USER_SEARCH_URL, USER_SHARE_URL, VERSION_CHECK_URL, VIDEO_AUTH_URL;
        public static String VIDEO_PRICE_LIST_URL, VIDEO_UPDATE_PRICE_URL, WITHDRAW_URL, WITHDRAW_FRIENDS_URL;
        public static String WITHDRAW_INFO_URL, WITHDRAW_RATE_URL, WITHDRAW_RECORD_URL, WITHDRAW_RECORD2_URL;

        static {
            // Runs when UrlConfig is first used, which also triggers Const2's own initialization,
            // where TEST_MODE_ENABLED is read.
            setHostPrefix(TEST_MODE_ENABLED ? BASE_URL_PRIMARY : ROOT_URL);
        }

        /**
         * 以 prefix 为主机前缀重设全部接口地址；带 %s 的是 String.format 模板
         */
        public static void setHostPrefix(String prefix) {
            // Only later reads see a new prefix; strings a caller already copied or formatted keep
            // the old one.
            AUDIO_ANSWER_URL = prefix + "audio/answer";
            AUDIO_BEQUITED_URL = prefix + "audio/bequited";
            AUDIO_CHANNEL_KEY_URL = prefix + "audio/channel/key";
            AUDIO_INTRO_UPLOAD_URL = prefix + "audio/intro/upload";
            AUDIO_LISTEN_URL = prefix + "audio/listen";
            AUDIO_PRICE_LIST_URL = prefix + "audio/price/list";
            AUDIO_REJECT_URL = prefix + "audio/reject";
            AUDIO_ROOM_INFO_URL = prefix + "audio/room/info";
            AUDIO_ROOM_LIST_URL = prefix + "audio/room/list";
            AUDIO_ROOM_PAYBILL_URL = prefix + "audio/room/paybill";
            AUDIO_ROOM_QUIT_URL = prefix + "audio/room/quit";
            AUDIO_ROOM_REPORT_URL = prefix + "audio/room/report";
            AUDIO_SIG_URL = prefix + "audio/sig";
            AUDIO_UPDATE_PRICE_URL = prefix + "audio/update/price";
            // Four values in order: uids, guid, then the _t_ and _s_ values.
            BATCH_USER_INFO_URL = prefix + "batch/user/info?uids=%s&guid=%s&_t_=%s&_s_=%s";
            BIND_PHONE_URL = prefix + "bind/phone";
            BIND_VERIFY_URL = prefix + "bind/verify";
            BOTTLE_MESSAGE_URL = prefix + "bottle/message";
            BOTTLE_SWITCH_URL = prefix + "bottle/switch";
            BOTTLE_V2_URL = prefix + "bottle/v2";
            CHAT_INDEX_URL = prefix + "chat/index";
            CLIENT_ID_URL = prefix + "client/id";
            COMPLETE_INFO_URL = prefix + "complete/info";
            DISTURB_SETTING_URL = prefix + "disturb/setting";
            FEEDBACK_URL = prefix + "feedback";
            // Seven values in order: uid, page, page_count, need_follow_relation, guid, _t_, _s_;
            // FOLLOWERS_URL on the next line takes the same seven.
            FOLLOWEES_URL = prefix + "followees?uid=%s&page=%s&page_count=%s&need_follow_relation=%s&guid=%s&_t_=%s&_s_=%s";
            FOLLOWERS_URL = prefix + "followers?uid=%s&page=%s&page_count=%s&need_follow_relation=%s&guid=%s&_t_=%s&_s_=%s";
            FOLLOW_DO_URL = prefix + "follow/do";
            FOLLOW_UNDO_URL = prefix + "follow/undo";
            GIFT_INSTANT_URL = prefix + "gift/instant";
            GIFT_LIST2_URL = prefix + "gift/list2";
            GIFT_RECEIVED_URL = prefix + "gift/received";
            GIFT_SEND_URL = prefix + "gift/send";
            HEARTBEAT_URL = prefix + "heartbeat";
            HOMEPAGE_URL = prefix + "homepage";
            // type is fixed to upload; four values follow: file_id, guid, _t_, _s_.
            IMAGE_SIGN_URL = prefix + "image/sign?type=upload&file_id=%s&guid=%s&_t_=%s&_s_=%s";
            // A single value, the guid. String.format does no URL encoding, so values must already
            // be safe in a query string.
            INITIAL_URL = prefix + "initial?guid=%s";
            LOGIN_URL = prefix + "login";
            LOGOUT_URL = prefix + "logout";
            LOG_CALL_INFO1_URL = prefix + "log/call/info1";
            LOG_CALL_INFO2_URL = prefix + "log/call/info2";
            MESSAGE_CHECK2_URL = prefix + "message/check2";
            MESSAGE_GIFT_URL = prefix + "message/gift";
            ORDER_INFO_URL = prefix + "order/info";
            PAY_DO_URL = prefix + "pay/do";
            // Three values in order: guid, _t_, _s_.
            PAY_RULES_URL = prefix + "pay/rules?guid=%s&_t_=%s&_s_=%s";
            PERSONAL_TAGS_URL = prefix + "personal/tags";
            PHONE_LOGIN_URL = prefix + "phone/login";
            PHONE_LOGIN_CHECK_URL = prefix + "phone/login/check";
            PHONE_PERSONAL_INFO_URL = prefix + "phone/personal/info";
            PHONE_REGISTER_URL = prefix + "phone/register";
            PHONE_RESET_CHECK_URL = prefix + "phone/reset/check";
            PHONE_RESET_PASSWORD_URL = prefix + "phone/reset/password";
            PICTURE_COMMENT_URL = prefix + "picture/comment";
            PICTURE_CREATE_URL = prefix + "picture/create";
            PICTURE_DELETE_URL = prefix + "picture/delete";
            PICTURE_LIKE_URL = prefix + "picture/like";
            PICTURE_LIST_URL = prefix + "picture/list";
            PICTURE_PRICE_LIST_URL = prefix + "picture/price/list";
            PICTURE_PURCHASE_URL = prefix + "picture/purchase";
            PICTURE_UNLIKE_URL = prefix + "picture/unlike";
            PICTURE_UNLOCK_LIST_URL = prefix + "picture/unlock/list";
            PICTURE_VIEW_URL = prefix + "picture/view";
            PORN_CHECK_URL = prefix + "porn/check";
            PRIVACY_URL = prefix + "privacy";
            RANKLIST_URL = prefix + "ranklist";
            REAL_NAME_CHECK_URL = prefix + "real/name/check";
            RECOMMEND_URL = prefix + "recommend";
            ROOM_CLOSE_URL = prefix + "room/close";
            ROOM_QUIT_URL = prefix + "room/quit";
            // id then desc; free text in desc must be URL-encoded by the caller, because format
            // inserts it as it is.
            SHARE_PAGE_URL = prefix + "share/page?id=%s&desc=%s";
            SIGN_IN_URL = prefix + "sign/in";
            SIG_REFRESH_URL = prefix + "sig/refresh";
            SMS_LOGIN_URL = prefix + "sms/login";
            TURN_DECK_URL = prefix + "turn/deck";
            UPDATE_LOCATION_URL = prefix + "update/location";
            UPDATE_TAGS_URL = prefix + "update/tags";
            USER_EDIT_URL = prefix + "user/edit";
            USER_INFO_URL = prefix + "user/info";
            USER_PICTURE_URL = prefix + "user/picture";
            USER_REPORT_URL = prefix + "user/report";
            // The keyword is user input, so it needs URL encoding before formatting, or characters
            // such as spaces or "&" would break the query.
            USER_SEARCH_URL = prefix + "user/search?keyword=%s&guid=%s&_t_=%s&_s_=%s";
            USER_SHARE_URL = prefix + "user/share";
            VERSION_CHECK_URL = prefix + "version/check";
            VIDEO_AUTH_URL = prefix + "video/auth";
            VIDEO_PRICE_LIST_URL = prefix + "video/price/list";
            VIDEO_UPDATE_PRICE_URL = prefix + "video/update/price";
            WITHDRAW_URL = prefix + "withdraw";
            WITHDRAW_FRIENDS_URL = prefix + "withdraw/friends";
            WITHDRAW_INFO_URL = prefix + "withdraw/info";
            WITHDRAW_RATE_URL = prefix + "withdraw/rate";
            WITHDRAW_RECORD_URL = prefix + "withdraw/record";
            WITHDRAW_RECORD2_URL = prefix + "withdraw/record2";
        }
    }

    /**
     * Request parameter names. Several constants share one name: AREA and CITY are both "city",
     * KEY_NICKNAME and NICKNAME_PARAM are both "nickname", PAGE_COUNT and PAGE_SIZE are both
     * "page_count", and GUID and USER_GUID are both "guid".
     */
    public static class ParamKeys {
        public static final String ALIPAY_ACCOUNT = "alipay_account";
        /**
         * Same server parameter as CITY; renaming one of them does not rename the other.
         */
        public static final String AREA = "city";
        public static final String BIRTH_DATE = "birth_date";
        public static final String BLOOD_TYPE = "blood_type";
        public static final String CHANNEL_ID = "channel_id";
        public static final String CITY = "city";
        public static final String COMMENT = "comment";
        public static final String COVER = "cover";
        public static final String DESC = "desc";
        public static final String EMOTIONAL = "emotional";
        public static final String FILL_IN_TYPE = "fill_in_type";
        public static final String FLAG = "flag";
        public static final String GENDER = "gender";
        public static final String GUID = "guid";
        public static final String IMG = "img";
        public static final String IS_VIDEO = "is_video";
        public static final String JOIN_ID = "join_id";
        public static final String KEY_NICKNAME = "nickname";
        public static final String LISTEN_URL = "listen_url";
        public static final String LOCK_TYPE = "lock_type";
        public static final String LOGO = "logo";
        public static final String METHOD = "method";
        public static final String MONEY = "money";
        public static final String NAME = "name";
        /**
         * Same string as KEY_NICKNAME.
         */
        public static final String NICKNAME_PARAM = "nickname";
        public static final String OCCUPATION = "occupation";
        public static final String OPEN_ID = "open_id";
        public static final String PAGE = "page";
        public static final String PAGE_COUNT = "page_count";
        /**
         * Same string as PAGE_COUNT.
         */
        public static final String PAGE_SIZE = "page_count";
        public static final String PASSWORD = "password";
        public static final String PHONE = "phone";
        public static final String PICTURE_ID = "picture_id";
        public static final String PICTURE_URL = "picture_url";
        public static final String PLATFORM = "platform";
        public static final String PLATFORM_TYPE = "platform_type";
        public static final String PRICE = "price";
        public static final String REPLY_ID = "reply_id";
        public static final String ROOM_ID = "room_id";
        public static final String ROOM_USER_ID = "room_user_id";
        public static final String SMS_CODE = "sms_code";
        public static final String SOURCE_LOCATION = "source_location";
        public static final String TAG_STR = "tag_str";
        public static final String TICKET = "ticket";
        public static final String TIME_STAMP = "time_stamp";
        public static final String URL_DURATION = "url_duration";
        /**
         * Same string as GUID.
         */
        public static final String USER_GUID = "guid";
        public static final String USER_ID = "user_id";
        public static final String USER_KEY = "user_key";
    }

    /**
     * App ids and the secret for the third-party login SDKs, kept as compile-time constants.
     */
    public static class ThirdPartyKeys {
        public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
        public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
        public static final String WECHAT_SECRET = "YOUR_WECHAT_SECRET";
    }

    /**
     * Broadcast action strings, each prefixed with the package name so they cannot collide with
     * other apps' actions. A sender and its receiver match only when they use exactly the same
     * string.
     */
    public static class AgoraActions {
        public static final String APP_KEY = "YOUR_AGORA_APP_ID";

        /**
         * The ACTION_* values that follow are all distinct, so an IntentFilter can tell each event
         * apart by action alone.
         */
        public static final String ACTION_AGORA_CHANNEL_JOIN = "com.jt.liaop.ACTION_AGORA_CHANNEL_JOIN";
        public static final String ACTION_AGORA_CHANNEL_USER_JOINED = "com.jt.liaop.ACTION_AGORA_CHANNEL_USER_JOINED";
        public static final String ACTION_AGORA_INVITE_ACCEPTED_BY_PEER = "com.jt.liaop.ACTION_AGORA_INVITE_ACCEPTED_BY_PEER";
        public static final String ACTION_AGORA_INVITE_BY_PEER = "com.jt.liaop.ACTION_AGORA_INVITE_BY_PEER";
        public static final String ACTION_AGORA_INVITE_END_BY_MYSELF = "com.jt.liaop.ACTION_AGORA_INVITE_END_BY_MYSELF";
        public static final String ACTION_AGORA_INVITE_RECEIVED = "com.jt.liaop.ACTION_AGORA_INVITE_RECEIVED";
        public static final String ACTION_AGORA_INVITE_RECEIVED_BY_PEER = "com.jt.liaop.ACTION_AGORA_INVITE_RECEIVED_BY_PEER";
        public static final String ACTION_AGORA_LOGIN_FAILED = "com.jt.liaop.ACTION_AGORA_LOGIN_FAILED";
        public static final String ACTION_AGORA_LOGIN_SUCCESS = "com.jt.liaop.ACTION_AGORA_LOGIN_SUCCESS";
        public static final String ACTION_AGORA_LOGOUT = "com.jt.liaop.ACTION_AGORA_LOGOUT";
        public static final String ACTION_AGORA_MESSAGE_CHANNEL_RECEIVE = "com.jt.liaop.ACTION_AGORA_MESSAGE_CHANNEL_RECEIVE";
        public static final String ACTION_AGORA_USER_CHANNEL_LIST = "com.jt.liaop.ACTION_AGORA_USER_CHANNEL_LIST";
        public static final String ACTION_AGORA_USER_JOIN_FAILED = "com.jt.liaop.ACTION_AGORA_USER_JOIN_FAILED";
        public static final String ACTION_AGORA_USER_LEAVED = "com.jt.liaop.ACTION_AGORA_USER_LEAVED";
        public static final String ACTION_FINISH_TALK = "com.jt.liaop.ACTION_FINISH_TALK";
        public static final String ACTION_FIRST_REMOTE_VIDEO_DECODE = "com.jt.liaop.ACTION_FIRST_REMOTE_VIDEO_DECODE";
        public static final String ACTION_INVITE_REFUSED_BY_PEER = "com.jt.liaop.ACTION_INVITE_REFUSED_BY_PEER";
        public static final String ACTION_MESSAGE_RECEIVED = "com.jt.liaop.ACTION_MESSAGE_RECEIVED";
        public static final String ACTION_NO_STREAM_STAT = "com.jt.liaop.ACTION_NO_STREAM_STAT";
        /**
         * START_ORDER and STOP_ORDER are separate actions, so a receiver interested in both must
         * add both to its filter.
         */
        public static final String ACTION_START_ORDER = "com.jt.liaop.ACTION_START_ORDER";
        public static final String ACTION_STOP_ORDER = "com.jt.liaop.ACTION_STOP_ORDER";

        // 恢复通话页面（Intent extra "intent"）
        public static final String TYPE_RECOVERY = "recovery";
        /**
         * One of the values for the "intent" extra, next to TYPE_RECOVERY and
         * Const2.TYPE_FROM_ORDER; the page that reads the extra compares it against these strings.
         */
        public static final String TYPE_RECOVERY_WHEN_FINISH = "recovery_when_finish";
    }
}
