/*
 * Shows the chat SDK's conversation list in a ListView and opens a one-to-one chat when a row is
 * tapped. The conversations field is the only data the adapter reads. refresh swaps that field for
 * the SDK's current list and tells the adapter, and it runs on every resume and on each batch of
 * incoming messages. The fragment adds itself as a message listener in initdata and removes itself
 * in onDestroyView, so those two calls must stay paired. Names and avatars come from the static
 * ChatActivity.peers map, with the peer id as the fallback name.
 */
package com.talmevan.taoyoutong.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表: the logged-in user's chats, latest first; a tap opens the chat.
 */
public class SessionFragment extends BaseFragment implements TIMMessageListener {

    Activity activity;
    View rootview;
    ListView session_list;
    TextView session_empty;
    /**
     * Starts as an empty list so getCount returns 0 before the first refresh. refresh later points
     * this field at a new list rather than filling this one.
     */
    List<TIMConversation> conversations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootview = inflater.inflate(R.layout.fragment_session, container, false);
        initview();
        return rootview;
    }

    @Override
    public void findviewWithId() {
        session_list = (ListView) rootview.findViewById(R.id.session_list);
        session_empty = (TextView) rootview.findViewById(R.id.session_empty);
    }

    @Override
    public void initListener() {
        // With no conversations the ListView hides itself and shows session_empty in its place.
        session_list.setEmptyView(session_empty);
        session_list.setAdapter(adapter);
        session_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same conversations list that getView draws from, so the
                // peer is the one shown on the tapped row.
                String peer = conversations.get(position).getPeer();
                ChatActivity.startC2CChat(activity, peer, nick(peer), face(peer));
            }
        });
    }

    @Override
    public void initdata() {
        // Paired with removeMessageListener in onDestroyView. Without that removal, the SDK
        // singleton would keep calling this fragment after its view is gone.
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so chats changed while the fragment was hidden
        // appear without waiting for a new message.
        refresh();
    }

    void refresh() {
        // Reassigns the field to the SDK's list, then notifyDataSetChanged makes the ListView
        // query getCount and getView again against it.
        conversations = TIMManager.getInstance().getConversationList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        refresh();
        // Returns false because the listener only uses the event to trigger a refresh and never
        // reads the messages.
        return false;
    }

    @Override
    public void onDestroyView() {
        TIMManager.getInstance().removeMessageListener(this);
        super.onDestroyView();
    }

    /**
     * peers maps a peer id to an array whose index 0 is the display name. A peer with no entry,
     * such as "u42", is shown as "u42" itself.
     */
    String nick(String peer) {
        String[] p = ChatActivity.peers.get(peer);
        return p == null ? peer : p[0];
    }

    /**
     * Index 1 of the same peers entry is the avatar image address. A peer with no entry gets no
     * real address.
     */
    String face(String peer) {
        String[] p = ChatActivity.peers.get(peer);
        return p == null ? "" : p[1];
    }

    @Override
    public void onClick(View v) {
    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row view when the ListView passes one in and inflates item_session
            // only otherwise. Every field of the row is rebound below, so stale values from a
            // reused view are overwritten.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_session, parent, false);
            }
            TIMConversation c = conversations.get(position);
            // The avatar, name and last-message text are all derived from the conversation's peer
            // id through face and nick.
            ImageLoader.getInstance().displayImage(face(c.getPeer()), (ImageView) view.findViewById(R.id.session_item_face));
            ((TextView) view.findViewById(R.id.session_item_name)).setText(nick(c.getPeer()));
            ((TextView) view.findViewById(R.id.session_item_msg)).setText(c.getLastMsg().getText());
            return view;
        }
    };
}
