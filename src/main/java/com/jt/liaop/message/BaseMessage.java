/*
 * Wraps one TIMMessage for the chat list. Each subclass builds its content in render, and the
 * helpers here prepare the reused row around that content. A render calls resetBubble first, then
 * adds its view to the container that holderLayout returns, then calls showStatus.
 * setPreviousMessage and setDesc must run before render, because holderLayout reads showTime and
 * desc.
 */
package com.jt.liaop.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jt.liaop.R;
import com.jt.liaop.core.utils.DateUtils;
import com.jt.liaop.message.adapter.ChatListAdapter;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageExt;
import com.tencent.TIMMessageStatus;

/**
 * 聊天列表里的一条消息：包着一条 TIMMessage，按自己的类型把内容画进 ChatListAdapter 的一行。
 * 自己发的画在右边气泡，收到的画在左边气泡。
 */
public abstract class BaseMessage {
    /**
     * Set by each subclass constructor; every method here reads it, so it must not be null once
     * the object is used.
     */
    protected TIMMessage message;
    /** 和上一条消息隔了 5 分钟以上（或是第一条）时，在这条上面显示时间 */
    private boolean showTime;
    /** 气泡下方的说明，如发送失败的原因 */
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    /** 把消息内容画进这一行 */
    public abstract void render(ChatListAdapter.ViewHolder holder, Context context);

    /** 会话列表和推送里显示的一句话摘要 */
    public abstract String getSummary();

    /** 释放播放等占用的资源；默认没有 */
    public void release() {
    }

    /** 把消息里的文件存到下载目录；只有带文件的消息才有 */
    public void saveToDownloads() {
    }

    public void setPreviousMessage(TIMMessage previous) {
        // A null previous means this is the first message, so the time line is always shown for
        // it.
        showTime = previous == null || DateUtils.isTimeDiffExceeded(message.timestamp(), previous.timestamp());
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** 从会话里删掉这条消息 */
    public void delete() {
        new TIMMessageExt(message).remove();
    }

    /** 发送人的 id：自己发的是登录用户，收到的是单聊的对方 */
    public String getSender() {
        // For a received message the sender is taken as the conversation peer, which fits
        // one-to-one chats.
        return message.isSelf() ? TIMManager.getInstance().getLoginUser() : message.getConversation().getPeer();
    }

    /**
     * 这条消息的气泡：显示对应一侧的面板，隐藏另一侧，并设好时间和说明
     */
    protected ViewGroup holderLayout(ChatListAdapter.ViewHolder holder) {
        holder.systemMessage.setVisibility(showTime ? View.VISIBLE : View.GONE);
        holder.systemMessage.setText(DateUtils.formatMonthDayTime(message.timestamp()));
        // A null desc hides the line; any non-null string, even an empty one, shows it.
        holder.rightDesc.setVisibility(desc == null ? View.GONE : View.VISIBLE);
        holder.rightDesc.setText(desc);
        holder.leftPanel.setVisibility(message.isSelf() ? View.GONE : View.VISIBLE);
        holder.rightPanel.setVisibility(message.isSelf() ? View.VISIBLE : View.GONE);
        // The returned container is the bubble on the visible side, which is where subclasses add
        // their content.
        return message.isSelf() ? holder.rightMessage : holder.leftMessage;
    }

    /** 行是复用的：清掉上一条留在气泡里的内容、点击和背景 */
    protected void resetBubble(ChatListAdapter.ViewHolder holder) {
        ViewGroup bubble = holderLayout(holder);
        // Rows are recycled, so without clearing, the previous message's child views and click
        // handler would stay in the bubble.
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        bubble.setBackgroundResource(message.isSelf() ? R.drawable.chat_bubble_right : R.drawable.chat_bubble_left);
    }

    /** 发送中显示进度，发送失败显示错误图标 */
    protected void showStatus(ChatListAdapter.ViewHolder holder) {
        // Both indicators are set on every bind, so a recycled row never keeps a spinner or an
        // error icon from the message it showed before.
        holder.sendingProgress.setVisibility(message.status() == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        holder.sendError.setVisibility(message.status() == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
    }
}
