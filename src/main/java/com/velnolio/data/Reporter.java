/*
 * Keeps process-wide call-statistics state in static fields and turns it into a string map of
 * request parameters. The enabled flag picks one of two paths in buildParams. When enabled,
 * buildParams reads UserLog directly. Otherwise it first copies most UserLog fields into
 * AnchorLog, swaps hang-up codes, and then reads AnchorLog plus a few UserLog fields. Both paths
 * divide the ring and call durations by 1000.
 */
package com.velnolio.data;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Reporter {
    /**
     * Chooses the buildParams branch; setEnabled also saves it into UserLog.
     */
    private static boolean enabled = true;

    public static boolean verbose = false;
    /**
     * Public and mutable, so other code fills these between reset calls; buildParams reads them as
     * they stand.
     */
    public static AnchorLog anchorLog;
    public static UserLog userLog;
    public static TextValue extraInfo;

    static {
        // Runs once at class load, so the three holders exist before any caller touches them.
        reset();
    }

    /**
     * Drops collected values by replacing the holders. UserLog's saved copy in preferences is
     * untouched, so load can still restore it.
     */
    public static void reset() {
        anchorLog = new AnchorLog();
        userLog = new UserLog();
        extraInfo = new TextValue();
    }

    public static boolean isEnabled() {
        return enabled;
    }
    /**
     * Needs a Context because UserLog saves the flag as the text "true" or "false" under key
     * isUser.
     */
    public static void setEnabled(boolean enabled, Context context) {
        Reporter.enabled = enabled;
        userLog.setIsUser(""+enabled,context);
    }

    /**
     * Builds a new map on each call. On the disabled path it also changes the shared anchorLog as
     * a side effect.
     */
    public static HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        if(enabled){
            // 用户端
            Log.e("@@@@@@@@@@",userLog.toString());
            params.put("room_id", userLog.getRoomId());
            params.put("source", userLog.getSource());
            params.put("call_uid", userLog.getCallUid());
            params.put("call_timestamp", userLog.getCallTimestamp());
            params.put("call_type", userLog.getCallType());
            params.put("net_status", userLog.getNetStatus());
            params.put("price", userLog.getPrice());
            params.put("is_answered", userLog.getIsAnswered());
            // Integer division truncates, so "2999" gives "2". A value like "1.5" or an empty
            // string throws NumberFormatException out of buildParams.
            params.put("ring_duration", Integer.valueOf(userLog.getRingDuration())/1000+"");
            // answer_uid comes from UserLog's hostId.
            params.put("answer_uid", userLog.getHostId());
            params.put("call_duration", Integer.valueOf(userLog.getCallDuration())/1000+"");
            params.put("start_time", userLog.getStartTime());
            params.put("end_time", userLog.getEndTime());
            params.put("error_message", userLog.getErrorMessage());
            params.put("gift_list", userLog.getGiftList());
            params.put("hangup_type", userLog.getHangupType());
            params.put("guid", userLog.getGuid());
        }else{
            // 主播端
            anchorLog.setRoomId(userLog.getRoomId()); //同步room_id
            anchorLog.setGiftList(userLog.getGiftList()); //同步gift_list
            // initialized is set only by UserLog.load, which also resets hangupType to "99", so
            // the copy carries "99" unless it was set after load.
            if(userLog.initialized){
                anchorLog.setHangupType(userLog.getHangupType()); //同步挂断方

            }
            // These checks map UserLog's codes 0 and 1 to each other, and 4 and 5 likewise. Each
            // test reads userLog, not anchorLog, so the swaps don't cascade: "1" becomes "0" and
            // stays. Any other code leaves the value copied above, or anchorLog's previous value
            // if not initialized.
            if(userLog.getHangupType().equals("1")){
                anchorLog.setHangupType("0");
            }
            if(userLog.getHangupType().equals("0")){
                anchorLog.setHangupType("1");
            }
            if(userLog.getHangupType().equals("4")){
                anchorLog.setHangupType("5");
            }
            if(userLog.getHangupType().equals("5")){
                anchorLog.setHangupType("4");
            }

            anchorLog.setCallDuration(userLog.getCallDuration()); //同步通话时长
            anchorLog.setIsAnswered(userLog.getIsAnswered());
            anchorLog.setTimeTag(userLog.getTimeTag());
            anchorLog.setErrorMessage(userLog.getErrorMessage());
            anchorLog.setAnswerUid(userLog.getHostId());
            anchorLog.setRingDuration(userLog.getRingDuration());
            anchorLog.setGuid(userLog.getGuid());
            anchorLog.setNetStatus(userLog.getNetStatus());
            anchorLog.setIsAnswered(userLog.getIsAnswered());
            anchorLog.setEndTime(userLog.getEndTime());

            Log.e("@@@@@@@@@@",anchorLog.toString());
            params.put("call_type", userLog.getCallType());
            params.put("call_uid", userLog.getCallUid());
            params.put("answer_uid", anchorLog.getAnswerUid());
            params.put("room_id", anchorLog.getRoomId());
            // answer_timestamp and receive_timestamp are never copied from UserLog, so they carry
            // whatever was set on anchorLog directly.
            params.put("answer_timestamp", anchorLog.getAnswerTimestamp()+"");
            params.put("receive_timestamp", anchorLog.getReceiveTimestamp());
            params.put("ring_duration", Integer.valueOf(anchorLog.getRingDuration())/1000+"");
            params.put("net_status", anchorLog.getNetStatus());
            params.put("end_time", anchorLog.getEndTime());
            params.put("error_message", anchorLog.getErrorMessage());
            params.put("is_answered", anchorLog.getIsAnswered());
            params.put("call_duration", Integer.valueOf(anchorLog.getCallDuration())/1000+"");
            params.put("gift_list", anchorLog.getGiftList());
            params.put("hangup_type", anchorLog.getHangupType());
            params.put("guid", anchorLog.getGuid());
            // price, call_type and call_uid come straight from UserLog, not from AnchorLog.
            params.put("price", userLog.getPrice());

        }

        return params;
    }

}
