package com.jt.liaop.message.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.jt.liaop.GlobalState;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseFragment;
import com.jt.liaop.core.base.widget.ToastDialog;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.core.widget.CpRecyclerView;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.message.ChatMessageFactory;
import com.jt.liaop.message.CustomMessage;
import com.jt.liaop.message.MessageType;
import com.jt.liaop.message.adapter.ConversationAdapter;
import com.jt.liaop.message.conversation.ConversationPresenter;
import com.jt.liaop.message.conversationview.ConversationView;
import com.jt.liaop.message.entity.ChatEntry;
import com.jt.liaop.message.entity.ConversationItem;
import com.jt.liaop.message.entity.SellAccountEntity;
import com.jt.liaop.message.entity.TimConversationEntry;
import com.jt.liaop.message.util.UidListBuilder;
import com.jt.liaop.message.friend.FriendManager;
import com.jt.liaop.message.im.ChatActivity;
import com.jt.liaop.personal.setting.SettingActivity;
import com.jt.liaop.util.RequestSigner;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 消息会话列表页面
 */
public class ConversationFragment extends BaseFragment implements ConversationView, Observer {

    private View rootView;
    private List<ChatEntry> messages;
    private List<TIMConversation> timConversations;
    private HashSet<String> peerIds;
    private HashMap<String, UserEntity> userMap;

    private CpRecyclerView recyclerView;//会话列表
    private View emptyLayout;
    private TextView noContentHint;

    private ConversationAdapter.OnItemLongClickListener itemLongClickListener;

    private ToastDialog confirmDialog;
    private ConversationItem selectedConversation;

    private ConversationPresenter presenter;
    private ConversationAdapter adapter;

    private List<ConversationItem> conversations;

    private final String TAG = "ConversationFragment";


    @Override
    public String getTitle() {
        return HeydoApplication.instance.getString(R.string.message);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: ");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: ");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message, null);
            recyclerView = (CpRecyclerView) rootView.findViewById(R.id.listview);

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            this.itemLongClickListener = (position, view) ->
                    getActivity().openContextMenu(view);

            messages = new ArrayList<>();
            conversations = new ArrayList<>();
            timConversations = new ArrayList<>();
            peerIds = new HashSet<>();

            Log.e(TAG,"会话实体集合  onCreateView: "+conversations.size());
            adapter = new ConversationAdapter(getActivity(), R.layout.pm_list_item, conversations, itemLongClickListener);
            recyclerView.setAdapter(adapter);

            recyclerView.setLoadingMoreEnabled(true);
            recyclerView.setLoadingListener(new CpRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    pageIndex = 0;
                    loadUserInfos(false);
                }

                @Override
                public void onLoadMore() {
                    pageIndex++;
                    loadUserInfos(true);
                }
            });

            adapter.setOnRecyclerItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                    // Adapter positions count from 1 here, so position 1 maps to conversations[0].
                    ConversationItem conversation = conversations.get(position - 1);
                    Intent intent = new Intent(getContext(), ChatActivity.class);
                    intent.putExtra("peer_info", (Serializable) conversation.user);
                    intent.putExtra("chat_type", 0);
                    // Recorded before the chat opens; onResume resets it to an empty string when
                    // this list is shown again.
                    GlobalState.currentChatUid = (conversation.user.get_uid());
                    // Marking read and refreshing before starting the chat updates the unread
                    // badge at once rather than when this page is shown again.
                    if (conversation.item.getUnreadCount() > 0) {
                        intent.putExtra("is_unread", true);
                        conversation.item.markRead();
                        onFriendListRefreshed();
                    }
                    getContext().startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
                    showDeleteDialog(position);
                    // Stored after the dialog is shown, but the positive button reads it only when
                    // tapped, so it holds this item by then.
                    selectedConversation = conversations.get(position - 1);
                    Logger.e(TAG, "conversation position is " + position + " -------- " + vh.getAdapterPosition());
                    return false;
                }
            });

            adapter.setLongClickListener(position -> {

            });

            emptyLayout = rootView.findViewById(R.id.empty_layout);
            noContentHint = (TextView) rootView.findViewById(R.id.no_content_hint);
            presenter = new ConversationPresenter(this);

            MessageType.getInstance().addObserver(this);
        }
        return rootView;
    }

    private void showDeleteDialog(int i) {
        Dialog deleteConfirmDialog = new Dialog(getActivity());
        deleteConfirmDialog.setContentView(R.layout.dialog_toast_layout);
        // The confirm dialog is built once and reused; its positive action looks up the current
        // index of selectedConversation when tapped, not the position it was opened for.
        if (confirmDialog == null) {
            confirmDialog = new ToastDialog(getActivity());
            confirmDialog.setTitleText("提醒")
                    .setAnnotation(null)
                    .setPositiveButton("确定", v -> deleteConversation(conversations.indexOf(selectedConversation)))
                    .setNegativeButton("取消", null);
        }

        // The message text is set on every show because the dialog instance is shared.
        confirmDialog.setMessage("是否删除该聊天").show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // messages and conversations are indexed with the same position, so this relies on both
        // lists being in the same order.
        ChatEntry chatEntry = messages.get((int) info.position);
        // Peer "1" is never offered a delete entry in this menu.
        if (!TextUtils.equals("1", conversations.get((int)info.position).user.get_uid()))
            if (chatEntry instanceof TimConversationEntry) {
                menu.add(0, 1, 0, getString(R.string.delete));
            }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        TimConversationEntry conversationEntry = (TimConversationEntry) messages.get((int) info.position);
        switch (item.getItemId()) {
            case 1:
                if (conversationEntry != null) {
                    // Local lists are changed only when the presenter reports the conversation was
                    // deleted.
                    if (presenter.deleteConversation(conversationEntry.getConversationType(), conversationEntry.getPeer())) {
                        messages.remove((int) info.position);
                        conversations.remove((int)info.position);
                        peerIds.remove(conversationEntry.getPeer());
                        ((FcMainActivity) getActivity()).setSystemUnreadCount(getTotalUnreadCount());
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    private void deleteConversation(int position) {
        // position indexes conversations for the server delete but messages for the local
        // removals, so both lists must be in the same order for these to refer to the same peer.
        presenter.deleteConversation(conversations.get(position).item.getConversationType(), conversations.get(position).user.get_uid());
        conversations.remove(findConversationItem(messages.get(position).getPeer()));
        peerIds.remove(messages.get(position).getPeer());
        messages.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Pages hold 10 entries; the same size is hard-coded in loadUserInfos and the load-more
     * handler.
     */
    private int pageIndex = 0;//当前页，每页10条
    private static final int REQUEST_CODE_REFRESH = 1;
    /**
     * Refresh and load-more requests need different codes so that onConversationDataLoaded can
     * tell which list operation a response belongs to.
     */
    private static final int REQUEST_CODE_LOAD_MORE = 1638;
    private final int TYPE_REFRESH = 1;
    private final int TYPE_LOAD_SINGLE = 2;

    @Override
    public void onRequestSuccess(int requestCode, String result) {
        super.onRequestSuccess(requestCode, result);

        switch (requestCode) {
            case REQUEST_CODE_REFRESH:
                long startTime = System.currentTimeMillis();
                recyclerView.refreshComplete();

                List<UserEntity> userEntityList = JsonDao.parseUserList(result);

                // An empty or unparsable response returns before conversations is cleared, so the
                // list keeps its previous items.
                if (userEntityList == null || userEntityList.size() == 0) return;

                conversations.clear();
                for (int i = 0; i < userEntityList.size(); i++) {
                    ConversationItem conversation = new ConversationItem();
                    // Pairs the i-th parsed user with messages[i], so refresh assumes the response
                    // covers page 0 in list order; a user missing from the response leaves that
                    // entry without a conversation item.
                    conversation.item = (TimConversationEntry) messages.get(i);
                    conversation.user = findUserEntity(userEntityList, messages.get(i).getPeer());
                        if (conversation.user!= null) {
                            Logger.info(TAG, "conversation添加成功");
                            conversations.add(conversation);
                        }
                    }
                    onFriendListRefreshed();

                presenter.loadLastMessages(timConversations);
                Logger.e(TAG, "refresh cost time is " + (System.currentTimeMillis() - startTime));
                break;
            case TYPE_LOAD_SINGLE:
                UserEntity userEntity = JsonDao.parseUser(result);
                ConversationItem conversation = new ConversationItem();
                conversation.user = userEntity;
                // The entry is looked up by uid among existing messages; it is null if that peer's
                // entry is gone.
                conversation.item = (TimConversationEntry) findChatEntry(messages, userEntity.get_uid());
                conversations.add(conversation);
                onFriendListRefreshed();
                break;
            case REQUEST_CODE_LOAD_MORE:
                long s = System.currentTimeMillis();
                List<UserEntity> userData = JsonDao.parseUserList(result);
                if (userData != null && userData.size() != 0) {
                    for (int i = 0; i < userData.size(); i++) {
                        ConversationItem conversationItem = new ConversationItem();
                        // Load-more assumes the server returns users in the same order as the
                        // requested page; with pageIndex 2 and i 3 this reads messages[23], the
                        // fourth entry of the third ten-entry page.
                        conversationItem.item = (TimConversationEntry) messages.get(pageIndex * 10 + i);
                        conversationItem.user = findUserEntity(userData, messages.get(pageIndex * 10 + i).getPeer());
                        if (conversationItem.user != null) {
                            Logger.info(TAG, "conversation添加成功");
                            conversations.add(conversationItem);
                        }
                    }
                    onFriendListRefreshed();
                    presenter.loadLastMessages(timConversations);
                    Logger.e(TAG, "refresh cost time is " + (System.currentTimeMillis() - s));
                } else {
                    recyclerView.loadMoreComplete();
                }
                break;
        }

    }

    private UserEntity findUserEntity(List<UserEntity> userEntityList, String uid) {
        for (UserEntity entity : userEntityList) {
            if (entity.get_uid().equals(uid)) {
                return entity;
            }
        }
        return null;
    }

    private ChatEntry findChatEntry(List<ChatEntry> chatEntries, String u) {
        for (ChatEntry chatEntry : chatEntries) {
            if (chatEntry.getPeer().equals(u)) {
                return chatEntry;
            }
        }
        return null;
    }

    @Override
    public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus anError, String content) {
        super.onRequestError(requestCode, anError, content);
        Log.e(TAG, "mistake: ");
        // Both spinners are stopped because the failed request could have been either a refresh or
        // a load-more.
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated: ");
        presenter.loadConversations();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jt.liaop.ACTION_MY_MESSAGE_LISTENER");

        FriendManager.getInstance().addObserver(this);

        registerLoginReceiver();
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After login the conversation list is reloaded; after logout the local lists are
            // emptied and the badge is set to 0.
            if (intent.getAction().equals("com.jt.liaop.LOGIN")){//登录完成后，加载消息会话
                if (presenter!=null)
                    presenter.loadConversations();
            }else if (intent.getAction().equals("com.jt.liaop.LOGOUT")){//退出登录后，清空会话
                if (peerIds != null)
                    peerIds.clear();
                if (messages != null)
                    messages.clear();
                if (conversations != null) {
                    conversations.clear();
                    // The adapter is refreshed only inside the conversations check because it
                    // holds this same list.
                    adapter.notifyDataSetChanged();
                }
                ((FcMainActivity)getActivity()).setSystemUnreadCount(0);
            }
        }
    };

    /**
     * 注册登录广播
     */
    private void registerLoginReceiver() {
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.jt.liaop.LOGIN");
        loginFilter.addAction("com.jt.liaop.LOGOUT");
        AppUtil.registerOwnReceiver(getActivity(), loginReceiver, loginFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        GlobalState.currentChatUid = "";
    }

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
        // rootView is cached across view recreation, so it is detached from its old parent to
        // allow reuse.
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }

        FriendManager.getInstance().deleteObserver(this);
        MessageType.getInstance().deleteObserver(this);
        presenter.detach();

        // Pairs with registerLoginReceiver in onActivityCreated.
        getActivity().unregisterReceiver(loginReceiver);
    }


    @Override
    public void showConversations(List<TIMConversation> conversations) {
        Log.e(TAG, "initView: ");
        messages.clear();
        peerIds.clear();
        for (TIMConversation conversation : conversations) {
            switch (conversation.getType()) {
                case C2C:
                    // Only one-to-one chats are listed, and the "admin" peer is always left out.
                    if (!"admin".equals(conversation.getPeer())) {
                        timConversations.add(conversation);
                        messages.add(new TimConversationEntry(conversation));
                        peerIds.add(conversation.getPeer());
                    }
                    break;
                default:
                    break;
            }
        }

        Logger.e(TAG, "msg_list length is " + messages.size());
        // Loads user info for the page at the current pageIndex; it is not reset here.
        loadUserInfos(false);

    }

    private void loadUserInfos(boolean isLoadMore) {
        Log.e(TAG, "getUserInfos: ");
        List<String> ids = new ArrayList<>();

        // A page covers indexes pageIndex*10 up to but not including (pageIndex+1)*10, capped at
        // messages.size(); for 23 entries, page 2 reads indexes 20 to 22 and page 3 reads none.
        for (int i = pageIndex * 10; i < Math.min((pageIndex + 1) * 10, messages.size()); i++) {
            ids.add(messages.get(i).getPeer());
        }

        String uid = UidListBuilder.join(ids);
        String url;
        String timestamp;
        // An empty uid string means the page held no entries, so no request is sent and the list's
        // refresh or load-more spinner is stopped here instead of in a response callback.
        if (uid.length() == 0) {
            if (isLoadMore) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
        } else {
            timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
            HashMap<String, String> reqParam = new HashMap<>();
            reqParam.put("guid", AppUtil.getGuid());
            reqParam.put("uids", uid);
            String signature = RequestSigner.sign("GET", Const2.UrlConfig.BATCH_USER_INFO_URL, reqParam, timestamp);
            url = String.format(Const2.UrlConfig.BATCH_USER_INFO_URL, uid, AppUtil.getGuid(), timestamp, signature);
            requestBuilder().url(url).method(FProtocol.HttpMethod.GET)
                    .requestKey(isLoadMore ? REQUEST_CODE_LOAD_MORE : REQUEST_CODE_REFRESH)
                    .build().execute();
        }

    }


    @Override
    public void onNewMessage(TIMMessage message) {

        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        if (message.getConversation().getType() == TIMConversationType.System
                || "admin".equals(message.getConversation().getPeer())) {//屏蔽系统消息
            return;
        }

        Logger.e("devtag", "is Custom " + (ChatMessageFactory.create(message) instanceof CustomMessage));

        TimConversationEntry entry = new TimConversationEntry(message.getConversation());

        // Any existing entry for the same conversation is removed and a new one is appended, so a
        // conversation never appears twice; the sort in onFriendListRefreshed then reorders it.
        for (Iterator<ChatEntry> iterator = messages.iterator(); iterator.hasNext(); ) {
            ChatEntry chatEntry = iterator.next();
            if (entry.equals(chatEntry)) {

                ConversationItem item = findConversationItem(chatEntry.getPeer());
                Logger.e("devtag", "entity is null?" + (item == null));
                // Points the visible item at the new entry so it shows the latest message and
                // unread count.
                if (item != null)
                    item.item = entry;
                iterator.remove();
                break;
            }
        }
        messages.add(entry);
        entry.setLastMessage(ChatMessageFactory.create(message));

        // A peer not seen before needs its user info fetched first, and the TYPE_LOAD_SINGLE
        // response then refreshes the list; a known peer is refreshed right away.
        if (!peerIds.contains(entry.getPeer()))
            requestUserInfo(entry.getPeer());
        else
            onFriendListRefreshed();
        peerIds.add(message.getConversation().getPeer());
    }

    @Override
    public void showLastMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        if (message.getConversation().getType() == TIMConversationType.System
                || "admin".equals(message.getConversation().getPeer())) {//屏蔽系统消息
            return;
        }

        Logger.e("devtag", "is Custom " + (ChatMessageFactory.create(message) instanceof CustomMessage));

        TimConversationEntry entry = new TimConversationEntry(message.getConversation());

        for (Iterator<ChatEntry> iterator = messages.iterator(); iterator.hasNext(); ) {
            ChatEntry chatEntry = iterator.next();
            if (entry.equals(chatEntry)) {
                ConversationItem item = findConversationItem(chatEntry.getPeer());
                Logger.e("devtag", "entity is null?" + (item == null));
                if (item != null)
                    item.item = entry;
                iterator.remove();
                break;
            }
        }
        messages.add(entry);
        entry.setLastMessage(ChatMessageFactory.create(message));

        // As in onNewMessage, a known peer refreshes the list (summary, time, order) at once; a new
        // one when its user info arrives.
        if (!peerIds.contains(entry.getPeer())) {
            requestUserInfo(entry.getPeer());
        } else
            onFriendListRefreshed();
        peerIds.add(message.getConversation().getPeer());
    }

    /**
     * Items whose user is not loaded yet are skipped; returns null if no item matches.
     */
    public ConversationItem findConversationItem(String smallUid) {
        for (ConversationItem conversationItem : conversations)
            if (conversationItem.user != null)
                if (conversationItem.user.get_uid().equals(smallUid))
                    return conversationItem;
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void requestUserInfo(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
            HashMap<String, String> reqParam = new HashMap<>();
            reqParam.put("uid", uid);
            reqParam.put("guid", AppUtil.getGuid());
            reqParam.put("need_follow", "0");
            String url = RequestSigner.sign(Const2.UrlConfig.USER_INFO_URL, reqParam, timestamp);
            requestBuilder().url(url)
                    .requestKey(TYPE_LOAD_SINGLE)
                    .build().execute();
        }
    }


    @Override
    public void showError(String e) {

    }


    @Override
    public void onFriendListRefreshed() {
        Log.e(TAG, "refresh: ");
        Collections.sort(messages);
        Collections.sort(conversations);

        // After sorting, the conversation with uid "1" is moved to the top; messages gets the same
        // treatment below so both lists keep one order.
        for (int i = 0; i < conversations.size(); i++) {
            // Every item must have a non-null user here; the loaders add only items whose user was
            // found.
            if (TextUtils.equals(conversations.get(i).user.get_uid(), "1")) {
                ConversationItem item = conversations.get(i);
                conversations.remove(item);
                conversations.add(0, item);
                break;
            }
        }


        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(messages.get(i).getPeer(), "1")) {
                ChatEntry chatEntry = messages.get(i);
                messages.remove(chatEntry);
                messages.add(0, chatEntry);
                break;
            }
        }

        adapter.notifyDataSetChanged();
        // The activity can be gone when a callback arrives late, so the badge update is skipped
        // then.
        if (getActivity() != null) {
            ((FcMainActivity) getActivity()).setSystemUnreadCount(getTotalUnreadCount());
        }
    }

    private long getTotalUnreadCount() {
        long count = 0;
        // The badge total is the sum of unread counts over every listed entry, including peers
        // whose user info has not loaded.
        for (ChatEntry item : messages) {
            count += item.getUnreadCount();
        }
        return count;
    }


    @Override
    public void update(Observable o, Object arg) {
        Log.e(TAG, "update: ");
        if (o instanceof FriendManager) {
            Bundle bundle = (Bundle) arg;
            // Type 3 with is_initiative set removes the local conversation for each listed friend
            // id that has one; type 2 only re-sorts and refreshes.
            if (bundle.getInt("type_message") == 3 && bundle.getBoolean("is_initiative")) {
                List<String> friendsList = bundle.getStringArrayList("key_friends_ids");
                for (String friendId : friendsList) {
                    if (friendsList.contains(friendId)) {
                        if (findChatEntry(messages, friendId) != null) {
                            // Each call to deleteConversation removes a single entry found by peer
                            // id, so every friend id in the list is handled once.
                            deleteConversation(messages.indexOf(findChatEntry(messages, friendId)));
                        }
                    }
                }
            } else if (bundle.getInt("type_message") == 2) {
                onFriendListRefreshed();
            }
        }

        if (o instanceof MessageType) {
            SellAccountEntity sellAccountEntity = new SellAccountEntity();
            sellAccountEntity.desc = ((MessageType.MessageKind) arg).description;
            SettingActivity.logout();
            ToastUtil.showShortToast(getActivity(), sellAccountEntity.desc);
        }
    }

}
