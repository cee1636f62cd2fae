/*
 * Runs a one-to-one text chat over the IM SDK. startC2CChat records the peer's nick name and face
 * URL in the static peers map and opens the screen; onCreate reads the peer from the extras, then
 * initview attaches the list adapter, and initdata opens the conversation and registers for
 * incoming messages. Every change, whether an incoming batch or a successful send, goes through
 * refresh, which takes the conversation's current message list and scrolls to its end. The message
 * listener is removed in onDestroy.
 */
package com.talmevan.taoyoutong.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单聊: one-to-one chat with an IM account. The peer's name and avatar are remembered for the
 * session list.
 */
public class ChatActivity extends BaseActivity implements TIMMessageListener {

    /** peer account -> {nick name, face url}, as passed to startC2CChat */
    static final Map<String, String[]> peers = new HashMap<>();

    ImageView back;
    TextView chat_title;
    ListView chat_list;
    EditText chat_input;
    Button chat_send;

    String identify;
    String faceUrl;
    TIMConversation conversation;
    /**
     * Replaced as a whole by refresh(); the adapter reads this field on every call, so it always
     * shows the latest list.
     */
    List<TIMMessage> messages = new ArrayList<>();

    public static void startC2CChat(Context context, String identify, String nickName, String faceUrl) {
        // A later call for the same account overwrites the stored pair.
        peers.put(identify, new String[]{nickName, faceUrl});
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("nickName", nickName);
        intent.putExtra("faceUrl", faceUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        identify = getIntent().getStringExtra("identify");
        faceUrl = getIntent().getStringExtra("faceUrl");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        chat_title = (TextView) findViewById(R.id.chat_title);
        chat_list = (ListView) findViewById(R.id.chat_list);
        chat_input = (EditText) findViewById(R.id.chat_input);
        chat_send = (Button) findViewById(R.id.chat_send);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        chat_send.setOnClickListener(this);
        // The adapter is an instance field, set up before onCreate runs, so it already exists
        // here.
        chat_list.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        // When the extra is missing, the concatenation makes the title read "null".
        chat_title.setText("" + getIntent().getStringExtra("nickName"));
        conversation = TIMManager.getInstance().getConversation(identify);
        // Registered only after conversation is set, since onNewMessages calls refresh, which
        // reads it.
        TIMManager.getInstance().addMessageListener(this);
        refresh();
    }

    void refresh() {
        messages = conversation.getMessages();
        adapter.notifyDataSetChanged();
        // Scrolls to the last message; an empty conversation passes -1.
        chat_list.setSelection(messages.size() - 1);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // The incoming batch itself is not used: the whole conversation is read again, so a
        // message from any peer triggers a redraw of this one.
        refresh();
        return false;
    }

    void send() {
        String text = chat_input.getText().toString().trim();
        // Blank or whitespace-only input is dropped with no message.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        conversation.sendMessage(new TIMMessage(text), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                showToast("发送失败");
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                // The input is cleared only after a successful send, so a failed message stays in
                // the box to try again.
                chat_input.setText("");
                refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.chat_send:
                send();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        TIMManager.getInstance().removeMessageListener(this);
        super.onDestroy();
    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are recycled, so each call sets every field, including visibility and gravity,
            // to undo a previous row's state.
            if (view == null) {
                view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat, parent, false);
            }
            ImageView face = (ImageView) view.findViewById(R.id.chat_item_face);
            TextView text = (TextView) view.findViewById(R.id.chat_item_text);
            TIMMessage msg = messages.get(position);
            text.setText(msg.getText());
            // Own messages sit on the right without an avatar, the peer's on the left with it.
            if (msg.isSelf()) {
                face.setVisibility(View.GONE);
                text.setGravity(Gravity.RIGHT);
            } else {
                face.setVisibility(View.VISIBLE);
                text.setGravity(Gravity.LEFT);
                // Every peer row uses this screen's faceUrl extra, since only one peer takes part.
                ImageLoader.getInstance().displayImage(faceUrl, face);
            }
            return view;
        }
    };
}
