/*
 * Mutable record of call statistics that holds every field as a string. Most fields default to
 * "0", while timeTag, guid and signature start null. Reporter copies values into it from UserLog
 * on its disabled path and reads them back to build request parameters.
 */
package com.velnolio.data;

public class AnchorLog {
    /**
     * The "0" defaults let Reporter parse the two duration fields with Integer.valueOf even when
     * they were never set.
     */
    private String roomId = "0";
    private String answerUid = "0";
    /**
     * Reporter never copies into these two, so they go out as whatever was last set on this
     * object, "0" by default.
     */
    private String answerTimestamp = "0";
    private String receiveTimestamp = "0";
    /**
     * Read as a whole number and divided by 1000 in Reporter: "4500" becomes "4". A non-numeric
     * value makes Integer.valueOf throw NumberFormatException.
     */
    private String ringDuration = "0";
    private String isAnswered = "0";
    /**
     * Reporter stores a swapped code here: UserLog's 0 and 1 trade places, as do 4 and 5.
     */
    private String hangupType = "0";
    /**
     * Parsed and divided by 1000 like ringDuration, so it must hold an integer string.
     */
    private String callDuration = "0";
    private String netStatus = "0";
    private String endTime = "0";
    private String errorMessage = "0";
    private String giftList = "0";
    /**
     * These three start null, and toString prints them as the text "null".
     */
    private String timeTag;
    private String guid;
    private String signature;

    public String getHangupType() {
        return hangupType;
    }

    public void setHangupType(String hangupType) {
        this.hangupType = hangupType;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(String isAnswered) {
        this.isAnswered = isAnswered;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAnswerUid() {
        return answerUid;
    }

    public void setAnswerUid(String answerUid) {
        this.answerUid = answerUid;
    }

    public String getAnswerTimestamp() {
        return answerTimestamp;
    }

    public void setAnswerTimestamp(String answerTimestamp) {
        this.answerTimestamp = answerTimestamp;
    }

    public String getReceiveTimestamp() {
        return receiveTimestamp;
    }

    public void setReceiveTimestamp(String receiveTimestamp) {
        this.receiveTimestamp = receiveTimestamp;
    }

    public String getRingDuration() {
        return ringDuration;
    }

    public void setRingDuration(String ringDuration) {
        this.ringDuration = ringDuration;
    }

    public String getNetStatus() {
        return netStatus;
    }

    public void setNetStatus(String netStatus) {
        this.netStatus = netStatus;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getGiftList() {
        return giftList;
    }

    public void setGiftList(String giftList) {
        this.giftList = giftList;
    }

    public String getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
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

    @Override
    public String toString() {
        // The keys match the parameter names Reporter sends, except _t_ and _s_, which Reporter
        // does not send. ring_duration and call_duration print raw here, not divided by 1000.
        return "StatisticalAnchorLogBean{" +
                "room_id='" + roomId + '\'' +
                ", answer_uid='" + answerUid + '\'' +
                ", answer_timestamp='" + answerTimestamp + '\'' +
                ", receive_timestamp='" + receiveTimestamp + '\'' +
                ", ring_duration='" + ringDuration + '\'' +
                ", is_answered='" + isAnswered + '\'' +
                ", hangup_type='" + hangupType + '\'' +
                ", call_duration='" + callDuration + '\'' +
                ", net_status='" + netStatus + '\'' +
                ", end_time='" + endTime + '\'' +
                ", error_message='" + errorMessage + '\'' +
                ", gift_list='" + giftList + '\'' +
                ", _t_='" + timeTag + '\'' +
                ", guid='" + guid + '\'' +
                ", _s_='" + signature + '\'' +
                '}';
    }
}
