/*
 * Wraps a Tencent TIMMessage whose first element is a custom element carrying a UTF-8 JSON object
 * with an integer "messageTypeKey". The outgoing constructors build that JSON from a gift or a
 * call outcome, and the incoming ones take a received message and run parseMessage to copy its
 * fields into this object. render decodes the payload again to choose a view: codes 200–203 for
 * voice calls, 400–403 for video, 204 for gifts, 301 for voice clips and 500 for HTML text that
 * goes through buildLinkedText. The data shown comes from the fields filled by a constructor or by
 * parseMessage. getSummary maps the same codes to a short label for the chat list.
 */
package com.jt.liaop.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnolio.data.Reporter;
import com.velnolio.utils.DensityUtils;
import com.velnolio.log.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.utils.ActivityNavigator;
import com.jt.liaop.core.utils.DateUtils;
import com.jt.liaop.find.audio.presents.AudioPlayer;
import com.jt.liaop.message.adapter.ChatListAdapter;
import com.jt.liaop.personal.me.InviteActivity;
import com.jt.liaop.personal.me.ReChargeActivity;
import com.jt.liaop.personal.me.ShareActivity;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessage extends BaseMessage {

    private String       description;
    /**
     * Uses the runtime simple class name, so a subclass would log under its own name.
     */
    private String       logTag   = getClass().getSimpleName();
    /**
     * Call length in whole seconds. It is either duration / 1000 from the outgoing constructor or
     * "callTimeCount" from parseMessage, and render multiplies it back by 1000 before formatting.
     */
    private long         callDuration;
    /**
     * No constructor stores its type argument here. Only setType assigns it, so getType returns
     * null until setType has been called.
     */
    private Type         type;
    /**
     * Holds the animation from the most recent 301 render. The bubble's click listener starts it
     * and completionListener stops it.
     */
    private AnimationDrawable voiceAnimation;
    private String       statusText;
    private Drawable     icon;
    private TextView     textView;
    /**
     * Raw HTML text of a 500 system message, filled only by parseMessage.
     */
    private String       content;
    /**
     * Call outcome codes for voice calls. Video outcomes add 200 to these, so a cancelled video
     * call is 201 + 200 = 401.
     */
    private final int    CODE_NO_RESPONSE = 200;
    private final int    CODE_CANCEL      = 201;
    private final int    CODE_REFUSE      = 202;
    private final int    CODE_SUCCESS     = 203;
    /**
     * Gift fields are kept as strings. render parses giftCount, wealthValue and charmValue as
     * ints, so they must hold plain decimal numbers.
     */
    private String giftName;
    private String wealthValue;
    private String giftImage;
    private String giftCount;
    private String charmValue;
    private String audioUrl;
    private String audioSeconds;

    /**
     * The outgoing constructors map each constant to a code: the four TYPE_ call outcomes to
     * 200–203, TYPE_GIFT to 204, TYPE_VOICE_MESSAGE to 301, the four VIDEO_ outcomes to 400–403
     * and PLAIN_TEXT to 500.
     */
    public enum Type {
         TYPE_NO_RESPONSE,  TYPE_CANLE,
         TYPE_REFUSE, TYPE_SUCCESS,TYPE_GIFT, TYPE_VOICE_MESSAGE,
        VIDEO_NO_RESPONSE,  VIDEO_CANLE,
        VIDEO_REFUSE, VIDEO_SUCCESS,
        PLAIN_TEXT
    }

    /**
     * Outgoing gift message. The fields are set directly, so render can show the gift without
     * parsing. Only TYPE_GIFT writes JSON, and any other type leaves the payload as an empty
     * object with no messageTypeKey.
     */
    public CustomMessage(Type type, String giftName, String giftImage, String wealthValue, String giftCount,String charmValue) {
        this.giftName = giftName;
        this.wealthValue = wealthValue;
        this.giftImage = giftImage;
        this.giftCount = giftCount;
        this.charmValue = charmValue;
        message = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        JSONObject jsonObj = new JSONObject();
        try {
            switch (type) {
                case TYPE_GIFT:
                    // These keys must match the ones parseMessage reads for code 204, or a
                    // received gift fails to parse.
                    jsonObj.put("messageTypeKey", 204).put("name", giftName)
                           .put("image", giftImage)
                           .put("wealth_value", wealthValue)
                           .put("giftCount", giftCount)
                            .put("charm_value",charmValue);
                    break;
            }
        } catch (JSONException e) {
            Log.e(logTag, "generate json error");
        }
        // Encoded as UTF-8 to match the decoding in parseMessage, render and getSummary.
        customElem.setData(jsonObj.toString().getBytes(Charset.forName("UTF-8")));
        message.addElement(customElem);

    }

    /**
     * The type argument is not used. The cast assumes element 0 is a TIMCustomElem, and unlike the
     * one-argument constructor any failure here reaches the caller.
     */
    public CustomMessage(Type type, final TIMMessage message) {
        this.message = message;
        byte[] data = ((TIMCustomElem) message.getElement(0)).getData();
        parseMessage(data);

    }

    /**
     * message is assigned before the cast, so if decoding fails the object still wraps the
     * message, but its parsed fields stay null or zero.
     */
    public CustomMessage(final TIMMessage message) {
        try {
            this.message = message;
            byte[] data = ((TIMCustomElem) message.getElement(0)).getData();
            parseMessage(data);
        } catch (Exception e) {
            Logger.e("xyz", "自定义消息展示异常");
        }
    }

    /**
     * 构造自定义消息
     */
    public CustomMessage(Type type, long duration, Context context) {
        // duration is in milliseconds and is cut to whole seconds by integer division, e.g. 65,400
        // ms gives 65. Gift, voice and plain-text types write only the code, with none of the
        // fields parseMessage expects for those codes.
        message = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        JSONObject jsonObj = new JSONObject();
        try {
            switch (type) {
                case TYPE_NO_RESPONSE:
                    jsonObj.put("messageTypeKey", CODE_NO_RESPONSE);
                    Reporter.userLog.appendError("sound Did not answer " + " messageTypeKey " + CODE_NO_RESPONSE + " ");
                    // Call outcomes also set a description on the element, while gift, voice and
                    // plain-text payloads get none.
                    customElem.setDesc("未接听");
                    break;
                case TYPE_CANLE:
                    jsonObj.put("messageTypeKey", CODE_CANCEL);
                    Reporter.userLog.appendError("sound The other party to cance" + " messageTypeKey " + CODE_CANCEL + " ");
                    customElem.setDesc("对方取消");
                    break;
                case TYPE_REFUSE:
                    jsonObj.put("messageTypeKey", CODE_REFUSE);
                    Reporter.userLog.appendError("sound Has refused to" + "messageTypeKey " + CODE_REFUSE + " ");
                    customElem.setDesc("已拒绝");
                    break;
                case TYPE_SUCCESS:
                    jsonObj.put("messageTypeKey", CODE_SUCCESS)
                            .put("callTimeCount", duration / 1000);
                    callDuration = duration / 1000;
                    customElem.setDesc("通话时长");
                    // Only the voice-call success case reports its duration to Reporter, and it
                    // passes the raw millisecond value as a string.
                    Reporter.userLog.setCallDuration(duration + "", context);
                    break;
                case TYPE_GIFT:
                    jsonObj.put("messageTypeKey", 204);
                    break;
                case TYPE_VOICE_MESSAGE:
                    jsonObj.put("messageTypeKey", 301);
                    break;
                case VIDEO_NO_RESPONSE:
                    // 200 + 200 = 400, the video counterpart of the voice no-response code.
                    jsonObj.put("messageTypeKey", CODE_NO_RESPONSE+200);
                    customElem.setDesc("未接听");
                    Reporter.userLog.appendError("video Did not answer " + " messageTypeKey " + (CODE_NO_RESPONSE+200) + " ");
                    break;
                case VIDEO_CANLE:
                    jsonObj.put("messageTypeKey", CODE_CANCEL+200);
                    customElem.setDesc("对方取消");
                    Reporter.userLog.appendError(" video The other party to cance" + " messageTypeKey " + (CODE_CANCEL+200) + " ");
                    break;
                case VIDEO_REFUSE:
                    jsonObj.put("messageTypeKey", CODE_REFUSE+200);
                    customElem.setDesc("已拒绝");
                    Reporter.userLog.appendError("video Has refused to" + "messageTypeKey " + CODE_REFUSE + " ");
                    break;
                case VIDEO_SUCCESS:
                    jsonObj.put("messageTypeKey", CODE_SUCCESS+200)
                            .put("callTimeCount", duration / 1000);
                    callDuration = duration / 1000;
                    customElem.setDesc("通话时长");
                    break;

                case PLAIN_TEXT:
                    jsonObj.put("messageTypeKey", 500);
                    break;
            }
        } catch (JSONException e) {
            Log.e(logTag, "generate json error");
        }
        customElem.setData(jsonObj.toString().getBytes(Charset.forName("UTF-8")));
        message.addElement(customElem);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }


    /**
     * Decodes the payload and copies the fields for its code into this object. Codes 400–402 and
     * any unknown code fall to default and leave every field untouched. A missing key throws a
     * JSONException partway through, so the fields already assigned stay set and the error log
     * below runs.
     */
    private void parseMessage(byte[] data) {
        String jsonStr;
        try {
            // The String(byte[], String) constructor declares UnsupportedEncodingException, which
            // is an IOException, hence the IOException catch.
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);
            int action = jsonObj.getInt("messageTypeKey");
            switch (action) {
                case CODE_NO_RESPONSE:
                    statusText = "未接听";
                    Reporter.userLog.appendError(" duifang Did not answer " + " action " + CODE_NO_RESPONSE + " ");
                    break;
                case 201:
                    statusText = "";
                    Reporter.userLog.appendError("zhu dong gua dian hua " + " action " + CODE_CANCEL + " ");
                    break;
                case CODE_REFUSE:
                    statusText = "已拒绝";
                    Reporter.userLog.appendError("The other active refused to " + " action " + CODE_CANCEL + " ");
                    // Of the parsed outcomes, only a refusal updates the anchor log's hangup type
                    // here.
                    Reporter.anchorLog.setHangupType("1");
                    break;
                case CODE_SUCCESS:
                // Voice (203) and video (403) success share one path, since both carry
                // "callTimeCount" in seconds.
                case CODE_SUCCESS+200:
                    statusText = "通话时长";
                    callDuration = jsonObj.getLong("callTimeCount");
                    break;
                case 204:
                    giftImage = jsonObj.getString("image");
                    giftName = jsonObj.getString("name");
                    wealthValue = jsonObj.getString("wealth_value");
                    charmValue = jsonObj.getString("charm_value");
                    giftCount = jsonObj.getString("giftCount");
                break;
                case 500: {
                    content = jsonObj.getString("content");
                }
                break;
                // Voice clip: the URL and the length in seconds are read as strings. Control then
                // runs on into default, which only breaks.
                case 301: {
                    audioUrl = jsonObj.getString("listen_url");
                    audioSeconds = jsonObj.getString("seconds");
                }
                default:
                    break;
            }
            // Returning here skips the error log, which is reached only through one of the
            // catches.
            return;

        } catch (IOException e) {
        } catch (JSONException e) {
        }
        Log.e(logTag, "parse json error");
    }


    /**
     * 展示自定义消息
     */
    @Override
    public void render(ChatListAdapter.ViewHolder holder, Context context) {
        // Starts with resetBubble and then re-reads element 0's JSON to choose a branch. Call
        // outcomes and code 500 break to the shared tail, which adds textView and calls
        // showStatus. Gifts and voice clips add their own view and return, and unknown codes only
        // call showStatus. Only JSONException is caught, so a ClassCastException or
        // NumberFormatException reaches the caller.
        try {
        resetBubble(holder);
       TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        // The description is read but plays no part in choosing the view.
        elem.getDesc();
        final byte[] data = elem.getData();
        String customStr = new String(data, Charset.forName("UTF-8"));
            JSONObject jsonObj = new JSONObject(customStr);
            int messageTypeKey = jsonObj.getInt("messageTypeKey");
        switch (messageTypeKey) {
            case CODE_NO_RESPONSE:
            case CODE_NO_RESPONSE + 200:
                int resID;
                if (messageTypeKey == CODE_NO_RESPONSE) {
                    resID = R.drawable.xx_dianhua_hong;
                } else {
                    resID = R.drawable.xx_kaishipin_hong;
                }
                icon = context.getResources().getDrawable(resID);
                textView = new TextView(HeydoApplication.getAppContext());
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 16sp.
                textView.setTextSize(2, 16);
                textView.setTextColor(Color.parseColor("#EA2725"));
                textView.setCompoundDrawables(icon, null, null, null);
                // setCompoundDrawables draws a drawable only within its bounds, so after the
                // bounds are fixed at 50×50 px the drawable is set again.
                icon.setBounds(0, 0, 50, 50);
                textView.setPadding(5, 0, 10, 0);
                textView.setCompoundDrawables(icon, null, null, null);
                // Which side sent the message decides the label. Only the sender's side also
                // records hangup type "2" in both the user and anchor reporters.
                if (message.isSelf()) {
                    textView.setText("  对方未接听");
                    Reporter.userLog.setHangupType("2",context);
                    Reporter.anchorLog.setHangupType("2");
                } else{
                    textView.setText("  未接听");
                }
                Reporter.userLog.appendError("Did not answer");
                break;
            case CODE_CANCEL:
            case CODE_CANCEL + 200:
                int icontype;
                if (messageTypeKey == CODE_CANCEL) {
                    icontype = R.drawable.xx_dianhua_hui;
                } else {
                    icontype = R.drawable.xx_kaishipin;
                }
                icon = context.getResources().getDrawable(icontype);

                textView = new TextView(HeydoApplication.getAppContext());
                textView.setTextSize(2, 16);
                textView.setTextColor(Color.parseColor("#444444"));
                textView.setCompoundDrawables(icon, null, null, null);
                icon.setBounds(0, 0, 50, 50);
                textView.setPadding(5, 0, 10, 0);
                textView.setCompoundDrawables(icon, null, null, null);

                // A cancel sent by this side is logged as a user hang-up. One received from the
                // other side records hangup type "5".
                if (message.isSelf()) {
                    textView.setText("  已挂断");
                    Reporter.userLog.appendError("hang up user");
                } else {
                    textView.setText("  对方已挂断");
                    Reporter.userLog.setHangupType("5",context);
                    Reporter.userLog.appendError("hang up zhubo");
                }

                break;
            case CODE_REFUSE:
            case CODE_REFUSE + 200:
                int dric;
                if (messageTypeKey == CODE_REFUSE) {
                    dric = R.drawable.xx_dianhua_hui;
                } else {
                    dric = R.drawable.xx_kaishipin;
                }
                icon = context.getResources().getDrawable(dric);
                textView = new TextView(HeydoApplication.getAppContext());
                textView.setTextSize(2, 16);
                textView.setTextColor(Color.parseColor("#444444"));
                textView.setCompoundDrawables(icon, null, null, null);
                icon.setBounds(0, 0, 50, 50);
                textView.setPadding(5, 0, 10, 0);
                textView.setCompoundDrawables(icon, null, null, null);

                if (message.isSelf()) {
                    textView.setText("  对方已拒绝");
                } else {
                    textView.setText("  已拒绝");
                }
                Reporter.userLog.appendError(" Refusal ");
                break;
            case CODE_SUCCESS:
            case CODE_SUCCESS + 200:
                // icontype is the local declared in the cancel branch. Switch cases share one
                // scope, so it is simply assigned again here.
                if (messageTypeKey == CODE_SUCCESS){
                    icontype = R.drawable.xx_dianhua_hui;
                } else {
                    icontype = R.drawable.xx_kaishipin;
                }
                icon = context.getResources().getDrawable(icontype);
               textView = new TextView(HeydoApplication.getAppContext());
               textView.setTextSize(2, 16);
               textView.setTextColor(Color.parseColor("#444444"));
               textView.setCompoundDrawables(icon, null, null, null);
               icon.setBounds(0, 0, 50, 50);
               textView.setPadding(5, 0, 10, 0);
               textView.setCompoundDrawables(icon, null, null, null);
               if (messageTypeKey == CODE_SUCCESS){
                   // Seconds are turned back into milliseconds for formatElapsedTime, e.g. a
                   // callDuration of 65 passes 65000.
                   textView.setText("  通话时长   " + DateUtils.formatElapsedTime(callDuration * 1000));
               } else {
                   textView.setText("  视频时长   " + DateUtils.formatElapsedTime(callDuration * 1000));
               }
                break;
            case 204:
                // A sent gift uses the im_gift layout and shows giftCount × wealthValue. A
                // received gift uses im_gift_recive, shows giftCount × charmValue and clears the
                // bubble background. For example, giftCount "3" with a value of "10" displays
                // "30".
                if (message.isSelf()) {
                    Log.e("qrs", "showMessage: "+"204"+message.isSelf());
                    LinearLayout view1 = (LinearLayout) View.inflate(HeydoApplication.getAppContext(), R.layout.im_gift, null);
                    SimpleDraweeView iv_image = (SimpleDraweeView) view1.findViewById(R.id.iv);
                    TextView tv_name = (TextView) view1.findViewById(R.id.name);
                    TextView tv_num = (TextView) view1.findViewById(R.id.num);
                    TextView charm_value = (TextView) view1.findViewById(R.id.charm_value);
                    if (giftName != null && giftCount != null && wealthValue != null) {
                        tv_name.setText(giftName + "x");
                        tv_num.setText(giftCount);
                        iv_image.setImageURI(Uri.parse(giftImage));
                        // Integer.parseInt throws NumberFormatException on non-numeric text, and
                        // the JSONException catch does not handle it.
                        charm_value.setText("" + Integer.parseInt(giftCount) * Integer.parseInt(wealthValue));
                    }
                        holderLayout(holder).addView(view1);
                        showStatus(holder);
                } else {
                    Log.e("qrs", "showMessage: "+"204"+message.isSelf());
                    LinearLayout view1 = (LinearLayout) View.inflate(HeydoApplication.getAppContext(), R.layout.im_gift_recive, null);
                    SimpleDraweeView iv_image = (SimpleDraweeView) view1.findViewById(R.id.iv);
                    TextView tv_name = (TextView) view1.findViewById(R.id.name);
                    TextView tv_num = (TextView) view1.findViewById(R.id.num);
                    TextView charm_value = (TextView) view1.findViewById(R.id.charm_value);
                    if (giftName != null && giftCount != null &&wealthValue != null) {
                        iv_image.setImageURI(Uri.parse(giftImage));
                        tv_num.setText(giftCount);
                        tv_name.setText(giftName + "x");
                        charm_value.setText("" + Integer.parseInt(giftCount) * Integer.parseInt(charmValue));
                    }
                    holderLayout(holder).setBackgroundResource(0);
                    holderLayout(holder).addView(view1);
                    showStatus(holder);
                }
                return;
                // The cast to AnimationDrawable requires left_voice to be an animation-list
                // drawable. The length is shown with a ’ suffix only when audioSeconds is
                // non-empty. Tapping the bubble starts the animation and plays audioUrl, and
                // completionListener undoes the animation.
                case 301:{
                    Log.e("qrs", "showMessage: "+"301");
                    LinearLayout flowView = (LinearLayout) View.inflate(HeydoApplication.getAppContext(), R.layout.im_drift_bottle_voice, null);
                    TextView tvTime = (TextView) flowView.findViewById(R.id.tv_record_duration);
                    ImageView ivAnim = (ImageView) flowView.findViewById(R.id.iv);
                    ivAnim.setBackgroundResource(R.drawable.left_voice);
                    voiceAnimation = (AnimationDrawable) ivAnim.getBackground();
                    if (audioSeconds!=null&& !audioSeconds.isEmpty())
                    tvTime.setText(audioSeconds + "’");
                    holderLayout(holder).addView(flowView);
                    holderLayout(holder).setBackgroundResource(0);
                    holderLayout(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            voiceAnimation.start();
                            AudioPlayer.playUrl(HeydoApplication.getAppContext(), audioUrl, completionListener, errorListener);
                        }
                    });
                    showStatus(holder);
                }
            return;
            // Builds the view from the passed context rather than the application context.
            // LinkMovementMethod is needed for the ClickableSpans from buildLinkedText to receive
            // taps, and the width is capped at 250dp with 5dp padding.
            case 500:
                textView = new TextView(context);
                textView.setTextSize(2, 16);
                textView.setTextColor(Color.parseColor("#444444"));
                textView.setMaxWidth(DensityUtils.dp2px(context, 250));
                int padding = DensityUtils.dp2px(context, 5);
                textView.setPadding(padding, padding, padding, padding);
                textView.setLinkTextColor(context.getResources().getColor(R.color.app_theme_color));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableStringBuilder spannedContent = buildLinkedText(context, content);
                textView.setText(spannedContent);
                break;
            default:
                showStatus(holder);
                return;

        }
            // Shared tail for the call-outcome and plain-text branches, which all leave their view
            // in textView.
            holderLayout(holder).addView(textView);
            showStatus(holder);
        }catch (JSONException e){
            Logger.e("xyz","自定义消息展示异常");
        }
    }

    /**
     * Stops the animation, resets it to its first frame so the icon goes back to rest, and then
     * stops the shared player.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            voiceAnimation.stop();
            voiceAnimation.selectDrawable(0);
            AudioPlayer.stopPlaying();
        }
    };

    /**
     * Returning false tells MediaPlayer that the error was not handled, in which case MediaPlayer
     * goes on to call its OnCompletionListener.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {

            return false;
        }
    };


    /**
     * Resolves an <img> source as a local file path. It returns null when the file cannot be
     * decoded, and otherwise sizes the drawable to its intrinsic dimensions.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = Drawable.createFromPath(source);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }
    };

    /**
     * Parses the HTML and replaces each URLSpan with a ClickableSpan over the same range. If
     * fromHtml does not return a SpannableStringBuilder, the raw text is used without markup, and
     * null or empty text gives an empty builder. Tapping a link with no '=' opens it in a web
     * view. Otherwise the text after the first '=' is URL-decoded as JSON and routed on
     * "adv_type": "0" opens the web view, "3" the current user's home, and "4", "5" and "6" the
     * recharge, invite and share screens. "1", "2" and other values do nothing. For example,
     * "x=%7B%22adv_type%22%3A%224%22%7D" decodes to {"adv_type":"4"} and opens ReChargeActivity.
     */
    public SpannableStringBuilder buildLinkedText(final Context context, String text) {
        SpannableStringBuilder spannedContent;
        if (!TextUtils.isEmpty(text)) {
            Spanned spanned = Html.fromHtml(text, imageGetter, null);

            if (spanned instanceof SpannableStringBuilder) {
                spannedContent = (SpannableStringBuilder) spanned;
            } else {
                spannedContent = new SpannableStringBuilder(text);
            }
        } else {
            spannedContent = new SpannableStringBuilder(text == null ? "" : text);
        }


        URLSpan[] urlSpans = spannedContent.getSpans(0, spannedContent.length(), URLSpan.class);
        if (urlSpans != null && urlSpans.length > 0) {
            for (Object span : urlSpans) {
                final int start = spannedContent.getSpanStart(span);
                final int end = spannedContent.getSpanEnd(span);

                if (span instanceof URLSpan) {
                    final String url = ((URLSpan) span).getURL();
                    // hasParams and params are computed once per span and captured by the click
                    // handler, so each tap reuses them.
                    final boolean hasParams = url.contains("=");
                    final String[] params = url.split("=");

                    // The URLSpan is removed so its own click handling does not run alongside the
                    // replacement span.
                    spannedContent.removeSpan(span);
                    spannedContent.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (!hasParams) {
                                ActivityNavigator.openWebView(context, url, "系统消息");
                            } else {
                                // The one-argument URLDecoder.decode uses the platform default
                                // charset. A JSON value containing '=' is cut off at that '=' by
                                // the split, and bad JSON or a missing "adv_type" only prints a
                                // stack trace.
                                String jsonString = URLDecoder.decode(params[1]);
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    String adv_type = jsonObject.getString("adv_type");
                                    switch (adv_type) {
                                        case "0":
                                            ActivityNavigator.openWebView(context, url, "系统消息");
                                            break;
                                        case "1":
                                            break;
                                        case "2":
                                            break;
                                        case "3":
                                            ActivityNavigator.openUserHome(context, HeydoApplication.instance.getUserInfo().getUser().get_uid());
                                            break;
                                        case "4":
                                            ActivityNavigator.openActivity(context, ReChargeActivity.class);
                                            break;
                                        case "5":
                                            ActivityNavigator.openActivity(context, InviteActivity.class);
                                            break;
                                        case "6":
                                            ActivityNavigator.openActivity(context, ShareActivity.class);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannedContent;
    }

    /**
     * Decodes the payload afresh instead of using the parsed fields. Codes 204, 301 and 500 get
     * their own labels, and every other code, including 200–203, 400–403 and unknown values, gets
     * the call label. Unparseable JSON gets the generic custom-message label. A first element that
     * is not a TIMCustomElem throws ClassCastException.
     */
    @Override
    public String getSummary() {

        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        final byte[] data = elem.getData();
        String customStr = new String(data, Charset.forName("UTF-8"));
        String messageSummary = null;
        try {
            JSONObject jsonObj = new JSONObject(customStr);
            int messageTypeKey = jsonObj.getInt("messageTypeKey");
            if (messageTypeKey==204){
                messageSummary ="[礼物消息]";
            } else if (messageTypeKey==301){
                messageSummary ="[收到了一条漂流瓶语音]";
                com.orhanobut.logger.Logger.e("shou dao yige piao liu ping ");
            } else if (messageTypeKey==500){
                messageSummary ="[系统消息]";
            } else{
                messageSummary ="[通话消息]";
            }
        } catch (JSONException e) {
            messageSummary ="[自定义消息]";
            e.printStackTrace();
        }
       return messageSummary;
    }

    /**
     * Releases nothing, so a voice clip started by this message's click listener is not stopped
     * here.
     */
    @Override
    public void release() {

    }
}
