/*
 * Mutable record of one call's statistics, all held as strings, that saves most setter writes into
 * the "share_rizhi" preferences file so the values outlive the process. Each setter that takes a
 * Context updates its field, then writes it under a snake_case key through saveString. The setters
 * without a Context, for timeTag, guid, signature and source, change memory only. load reads the
 * saved keys back, marks the record initialized, adds a fixed suffix to the error text and resets
 * hangupType. Reporter reads the fields to build request parameters.
 */
package com.velnolio.data;

import android.content.Context;

public class UserLog {
    /**
     * Becomes true only in load; Reporter uses it to decide whether to copy hangupType.
     */
    public boolean initialized = false;
    private String roomId = "0";
    private String callUid = "0";
    private String callTimestamp = "0";
    private String callType = "0";
    private String netStatus = "0";
    private String price = "0";
    private String isAnswered = "0";
    private String callDuration = "0";
    private String hostId = "0";
    private String source = "0";
    private String startTime = "0";
    private String endTime = "0";
    /**
     * appendError adds ",error" to this, so from the "," default, appending "a" gives ",,a".
     */
    private String errorMessage = ",";
    private String giftList = "[ ]";
    /**
     * A default code that none of Reporter's swaps match.
     */
    private String hangupType = "99";
    /**
     * These three are never saved, so load leaves them as they were.
     */
    private String timeTag;
    private String guid;
    private String signature;
    /**
     * Reporter parses this with Integer.valueOf and divides by 1000, so it must hold an integer
     * string.
     */
    private String ringDuration = "0";
    /**
     * Reporter.setEnabled writes "true" or "false" here; load reads it back from preferences.
     */
    private String isUser = "true";
    /**
     * Written by setIsOk and also readable straight from the file through readIsOk.
     */
    private String isOk = "0";

    public String getIsUser() {
        return isUser;
    }

    public void setIsUser(String isUser,Context context) {
        this.isUser = isUser;
        saveString("isUser",isUser,context);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId,Context context) {
        this.roomId = roomId;
        saveString("room_id",roomId,context);
    }

    public String getCallUid() {
        return callUid;
    }

    public void setCallUid(String callUid,Context context) {
        this.callUid = callUid;
        saveString("call_uid",callUid,context);
    }

    public String getCallTimestamp() {
        return callTimestamp;
    }

    public void setCallTimestamp(String callTimestamp,Context context) {
        this.callTimestamp = callTimestamp;
        saveString("call_timestamp",callTimestamp,context);
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType,Context context) {
        this.callType = callType;
        saveString("call_type",callType,context);
    }

    public String getNetStatus() {
        return netStatus;
    }

    public void setNetStatus(String netStatus,Context context) {
        this.netStatus = netStatus;
        saveString("net_status",netStatus,context);
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price,Context context) {
        this.price = price;
        saveString("price",price,context);
    }

    public String getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(String isAnswered,Context context) {
        this.isAnswered = isAnswered;
        saveString("is_answered",isAnswered,context);
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration,Context context) {
        this.callDuration = callDuration;
        saveString("call_duration",callDuration,context);
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String starTtime,Context context) {
        this.startTime = starTtime;
        saveString("start_time",starTtime,context);
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime,Context context) {
        this.endTime = endTime;
        saveString("end_time",endTime,context);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage,Context context) {
        this.errorMessage = errorMessage;
        saveString("error_message",errorMessage,context);
    }

    public String getGiftList() {
        return giftList;
    }

    public void setGiftList(String giftList,Context context) {
        this.giftList = giftList;
        saveString("gift_list",giftList,context);
    }

    public String getHangupType() {
        return hangupType;
    }

    public void setHangupType(String hangupType,Context context) {
        this.hangupType = hangupType;
        saveString("hangup_type",hangupType,context);
    }

    public String getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
    }

    public void setRingDuration(String ringDuration,Context context) {
        this.ringDuration = ringDuration;
        saveString("ring_duration",ringDuration,context);
    }
    public void setHostId(String hostId,Context context) {
        this.hostId = hostId;
        saveString("host_id",hostId,context);
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
    public void setIsOk(String ok, Context context) {
        isOk = ok;
        saveString("isok",ok,context);
    }
    public String getRingDuration() {
        return ringDuration;
    }

    public String getHostId() {
        return hostId;
    }

    public String getSource() {
        return source;
    }
    /**
     * source is never saved, yet load reads a "source" key, so after load it is "0" unless other
     * code stored that key in this file.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Skips an error already present as ",error"; appending "x" twice leaves one ",x". It changes
     * memory only, and the saved error_message is not updated.
     */
    public void appendError(String error){
        if(!errorMessage.contains(","+error)){
            errorMessage+=","+error;
        }
    }

    /**
     * Every read passes a String default, so each key is read as a String; a key stored with
     * another type would throw ClassCastException.
     */
    public void load(Context context){
        initialized = true;
        roomId = (String)PrefsUtil.get(context,PREFS_NAME,"room_id","0");
        callUid = (String)PrefsUtil.get(context,PREFS_NAME,"call_uid","0");
        callTimestamp = (String)PrefsUtil.get(context,PREFS_NAME,"call_timestamp","0");
        callType = (String)PrefsUtil.get(context,PREFS_NAME,"call_type","0");
        netStatus = (String)PrefsUtil.get(context,PREFS_NAME,"net_status","0");
        price = (String)PrefsUtil.get(context,PREFS_NAME,"price","0");
        isAnswered = (String)PrefsUtil.get(context,PREFS_NAME,"is_answered","0");
        callDuration = (String)PrefsUtil.get(context,PREFS_NAME,"call_duration","0");
        hostId = (String)PrefsUtil.get(context,PREFS_NAME,"host_id","0");
        source = (String)PrefsUtil.get(context,PREFS_NAME,"source","0");
        startTime = (String)PrefsUtil.get(context,PREFS_NAME,"start_time","0");
        endTime = (String)PrefsUtil.get(context,PREFS_NAME,"end_time","0");
        // Adds a fixed suffix on each load: a saved ",a" comes back as ",a" plus the suffix, and
        // with no saved key it is "0" plus the suffix. The suffix is saved only if setErrorMessage
        // is called later.
        errorMessage = (String)PrefsUtil.get(context,PREFS_NAME,"error_message","0")+",zhong tu  duan le ";
        giftList = (String)PrefsUtil.get(context,PREFS_NAME,"gift_list","[ ]");
        // Not read from the file, so after load hangupType is "99" until set again, even though
        // setHangupType saved a value.
        hangupType = "99";
        ringDuration = (String)PrefsUtil.get(context,PREFS_NAME,"ring_duration","0");
        isUser = (String)PrefsUtil.get(context,PREFS_NAME,"isUser","true");
        isOk = (String)PrefsUtil.get(context,PREFS_NAME,"isok","0");
    }
    /**
     * Empties only the preferences file; the in-memory fields keep their values.
     */
    public void clear(Context context){
        PrefsUtil.clear(context,PREFS_NAME);
    }
    /**
     * Reads from the file on each call, so it sees setIsOk writes without a load call.
     */
    public String readIsOk(Context context){
        return (String)PrefsUtil.get(context,PREFS_NAME,"isok","0");
    }
    /**
     * Goes through PrefsUtil.put, which finishes through EditorCompat, so the write is applied,
     * not committed, when apply exists.
     */
    private void saveString(String key ,String value,Context context){
        PrefsUtil.put(context,PREFS_NAME,key,value);
    }
    /**
     * File shared by saveString, load, clear and readIsOk; separate from PrefsUtil's default file.
     */
    public static final String PREFS_NAME = "share_rizhi";

    @Override
    public String toString() {
        // Omits isUser and isOk. The other keys match the saved keys, plus _t_, guid and _s_,
        // which are never saved.
        return "StatisticalUserLogBean{" +
                "room_id='" + roomId + '\'' +
                ", call_uid='" + callUid + '\'' +
                ", call_timestamp='" + callTimestamp + '\'' +
                ", call_type='" + callType + '\'' +
                ", net_status='" + netStatus + '\'' +
                ", price='" + price + '\'' +
                ", is_answered='" + isAnswered + '\'' +
                ", call_duration='" + callDuration + '\'' +
                ", host_id='" + hostId + '\'' +
                ", source='" + source + '\'' +
                ", start_time='" + startTime + '\'' +
                ", end_time='" + endTime + '\'' +
                ", error_message='" + errorMessage + '\'' +
                ", gift_list='" + giftList + '\'' +
                ", hangup_type='" + hangupType + '\'' +
                ", _t_='" + timeTag + '\'' +
                ", guid='" + guid + '\'' +
                ", _s_='" + signature + '\'' +
                ", ring_duration='" + ringDuration + '\'' +
                '}';
    }
}
