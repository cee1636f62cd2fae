/*
 * Lists the address book's youke entries after dropping those with an empty phonedeviceid, and
 * opens a one-to-one chat with a tapped entry. onCreate pulls the list from ContextUtil.getBook()
 * and filters it in place before any view exists. onCreateView caches a single root view, and the
 * Adapter binds name, address and phone per entry. The chat area queries the IM profile with
 * phonedeviceid as identifier, fills in a missing nickname or avatar, then starts ChatActivity.
 */
package com.talmevan.taoyoutong.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.chat.ChatActivity;
import com.talmevan.taoyoutong.model.DistributorBook;
import com.talmevan.taoyoutong.model.DistributorBookBean;
import com.talmevan.taoyoutong.util.ContextUtil;
import com.talmevan.taoyoutong.view.XListView;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 游客
 */
public class FragmentWholesalerAddrBook3 extends BaseFragment {

    String TAG = "FragmentWholesalerAddrBook1";
    Activity activity;

    View rootview;
    XListView xlistview;
    List<DistributorBookBean> youke = new ArrayList<>();
    /**
     * Created at field init; it reads the youke field on each call, so it sees the filtered list
     * assigned in onCreate.
     */
    Adapter adapter = new Adapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept for the adapter's inflation; getActivity() returns the host once onCreate runs.
        activity = getActivity();

        //获取通讯录
        DistributorBook book = ContextUtil.getBook();
        // Replaces the empty default with the book's list object; the filter below removes items
        // from this same object.
        youke = book.getYouke();

        //清除非法数据
        for (int i = 0; i < youke.size(); i++) {

            // Entries with a null or empty phonedeviceid are removed, since that value is the chat
            // identifier below.
            if(TextUtils.isEmpty(youke.get(i).getPhonedeviceid())){
                youke.remove(i);
                // Stepping back one index re-checks the element that shifted into the removed
                // slot: for [A, B, C] with B empty, B goes at i=1, C moves to 1, i becomes 0, and
                // the loop's increment checks C at 1.
                i--;
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootview == null) {
            // The root view is built once and reused, so initview runs only on the first
            // inflation.
            rootview = inflater.inflate(R.layout.fragment_fragment_wholesaler_addr_book3, container, false);
            initview();
        }
        // A cached root may still be attached to an earlier container; a view can have only one
        // parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {
        xlistview = rootview.findViewById(R.id.xlistview);
        // Both pull gestures are turned off as soon as the list view is found; the list is filled
        // once from the book.
        xlistview.setPullRefreshEnable(false);
        xlistview.setPullLoadEnable(false);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initdata() {

        xlistview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * One row per remaining entry, using the single-contact row layout.
     */
    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return youke.size();
        }

        @Override
        public Object getItem(int position) {
            return youke.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing here uses row ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;

            // A new row has its four child views found once and kept in a ViewHolder tag; a
            // recycled row gets its holder back through getTag.
            if (convertView == null) {
                holder  = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_fragment_wholesaler_addr_book1, null);
                holder.item_fragment_wholesaler_addr_book1_name  = view.findViewById(R.id.item_fragment_wholesaler_addr_book1_name);
                holder.item_fragment_wholesaler_addr_book1_nick  = view.findViewById(R.id.item_fragment_wholesaler_addr_book1_nick);
                holder.item_fragment_wholesaler_addr_book1_phone  = view.findViewById(R.id.item_fragment_wholesaler_addr_book1_phone);
                holder.item_fragment_wholesaler_addr_book1_chat  = view.findViewById(R.id.item_fragment_wholesaler_addr_book1_chat);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // The click listener below captures this bean and is set again on every bind, so a
            // recycled row opens the chat for its current entry.
            DistributorBookBean bean = youke.get(position);

            holder.item_fragment_wholesaler_addr_book1_name.setText(bean.getName()+"" );
            // This view shows the entry's address, not a nickname, although it keeps the nick id
            // from the shared layout; a null address shows as the text null.
            holder.item_fragment_wholesaler_addr_book1_nick.setText(bean.getAddr()+"" );
            holder.item_fragment_wholesaler_addr_book1_phone.setText(bean.getPhone()+"" );

            //聊天
            holder.item_fragment_wholesaler_addr_book1_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // phonedeviceid, not account, is the IM identifier here; entries with an empty
                    // value were removed in onCreate.
                    String userid = bean.getPhonedeviceid();

                    List<String> identifiers = new ArrayList<>();
                    identifiers.add(userid);
                    //获取用户资料
                    TIMFriendshipManager.getInstance().getUsersProfile(identifiers, false, new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int i, String s) {

                            // A failed query only shows a toast; no chat opens.
                            showToast("数据查询失败");

                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> tIMUserProfiles) {

                            // One identifier was asked for, so only the first profile is used; a
                            // null or empty result shows a toast.
                            if(tIMUserProfiles!=null&&tIMUserProfiles.size() > 0){

                                String NickName = tIMUserProfiles.get(0).getNickName();
                                String faceUrl = tIMUserProfiles.get(0).getFaceUrl();

                                Log.e(TAG,"tIMUserProfile   "+tIMUserProfiles);
                                Log.e(TAG,"NickName   "+NickName);
                                Log.e(TAG,"faceUrl   "+faceUrl);

                                //打开聊天
                                if(TextUtils.isEmpty(NickName)){
                                    // Without an IM nickname the title becomes the fixed prefix
                                    // followed by the entry's id, for example the prefix then 7
                                    // for id 7.
                                    NickName = "游客"+bean.getId();
                                }
                                if(TextUtils.isEmpty(faceUrl)){
                                    // An empty avatar falls back to a fixed default image URL.
                                    faceUrl = "https://cdn.example/logo_found.png";
                                }

                                // getActivity() is read when the asynchronous callback runs, not
                                // when the row was tapped.
                                ChatActivity.startC2CChat(getActivity(), userid, NickName, faceUrl);

                            }else {
                                showToast("未查询到对方数据");

                            }


                        }
                    });



                }
            });


            return view;
        }

        /**
         * Holds the four child views of one row so binds skip findViewById.
         */
        class ViewHolder{

            TextView item_fragment_wholesaler_addr_book1_name;
            TextView item_fragment_wholesaler_addr_book1_nick;
            TextView item_fragment_wholesaler_addr_book1_phone;
            LinearLayout item_fragment_wholesaler_addr_book1_chat;

        }

    }
}
