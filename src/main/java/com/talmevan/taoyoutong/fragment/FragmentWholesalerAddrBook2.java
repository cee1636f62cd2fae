/*
 * Shows the address book's yewu groups as rows that each hold a group name and a nested
 * non-scrolling list of that group's contacts, and opens a one-to-one chat when a contact's chat
 * area is tapped. onCreate takes the group list from ContextUtil.getBook(), onCreateView inflates
 * and caches one root view, and ListAdapter binds each DistributorBook.YeWuBean. Every group-row
 * bind builds a new inner Adapter over that group's dList and sets it on the nested list. Contact
 * rows use the single-contact row layout and the same flow: query the IM profile by account, fill
 * in a missing nickname or avatar, then start ChatActivity.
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
import com.talmevan.taoyoutong.view.NoScrollListView;
import com.talmevan.taoyoutong.view.XListView;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class FragmentWholesalerAddrBook2 extends BaseFragment {

    String TAG = "FragmentWholesalerAddrBook1";
    Activity activity;

    View rootview;
    XListView xlistview;
    List<DistributorBook.YeWuBean> yewu = new ArrayList<>();
    /**
     * Created at field init; it reads the yewu field on each call, so it sees the list assigned in
     * onCreate.
     */
    ListAdapter listAdapter = new ListAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept for both adapters, which inflate rows from it; getActivity() returns the host once
        // onCreate runs.
        activity = getActivity();

        //获取通讯录
        DistributorBook book = ContextUtil.getBook();
        // Replaces the empty default with the book's group list before any adapter is attached.
        yewu = book.getYewu();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused, so initview runs only on the first inflation.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_fragment_wholesaler_addr_book2, container, false);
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
        // Both pull gestures are switched off here, right after the lookup, while initListener
        // stays empty.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);
    }

    @Override
    public void initdata() {

        xlistview.setAdapter(listAdapter);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Outer adapter: one row per group, each row carrying its own nested contact list.
     */
    class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return yewu.size();
        }

        @Override
        public Object getItem(int position) {
            return yewu.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every group row reports id 0; ids are not used to tell rows apart here.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;

            // A new group row has its name view and nested list found once and kept in a
            // ViewHolder tag; a recycled row reuses that holder.
            if (convertView == null) {
                holder  = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_fragment_wholesaler_addr_book2, null);

                holder.item_fragment_wholesaler_addr_book2_name  = view.findViewById(R.id.item_fragment_wholesaler_addr_book2_name);
                holder.item_fragment_wholesaler_addr_book2_listview  = view.findViewById(R.id.item_fragment_wholesaler_addr_book2_listview);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            DistributorBook.YeWuBean bean = yewu.get(position);


            // Each group supplies its own contact list, handed unchanged to the nested adapter.
            List<DistributorBookBean> dlist = bean.getdList();

            holder.item_fragment_wholesaler_addr_book2_name.setText(bean.getName()+"" );

            // A fresh Adapter is made on every bind, recycled rows included, so the nested list
            // always shows the current group's contacts; the previous adapter is dropped.
            holder.item_fragment_wholesaler_addr_book2_listview.setAdapter(new Adapter(dlist));

            return view;
        }

        /**
         * Holds the two child views of a group row so binds skip findViewById.
         */
        class ViewHolder{

            TextView item_fragment_wholesaler_addr_book2_name;
            NoScrollListView item_fragment_wholesaler_addr_book2_listview;

        }


    }


    /**
     * Contact adapter for one group's nested list. It is an inner class of the fragment, not of
     * ListAdapter, so it uses the fragment's activity, TAG and showToast.
     */
    class Adapter extends BaseAdapter {

        List<DistributorBookBean> dlist = new ArrayList<>();

        /**
         * The default empty list is replaced by the argument, which must not be null because
         * getCount calls size on it directly.
         */
        public Adapter(List<DistributorBookBean> dlist) {
            this.dlist = dlist;
        }

        @Override
        public int getCount() {
            return dlist.size();
        }

        @Override
        public Object getItem(int position) {
            return dlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;
            if (convertView == null) {
                holder  = new ViewHolder();
                // Uses the item_fragment_wholesaler_addr_book1 row layout, so the holder fields
                // carry that layout's ids.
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
            // This bean is captured by the click listener below, which is set again on every bind
            // so a recycled row opens the chat for its current contact.
            DistributorBookBean bean = dlist.get(position);

            // Appending an empty string turns a null field into the text null instead of throwing.
            holder.item_fragment_wholesaler_addr_book1_name.setText(bean.getName()+"" );
            holder.item_fragment_wholesaler_addr_book1_nick.setText(bean.getNickname()+"" );
            holder.item_fragment_wholesaler_addr_book1_phone.setText(bean.getPhone()+"" );

            //聊天
            holder.item_fragment_wholesaler_addr_book1_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The contact's account is the IM identifier for the profile query and the
                    // chat.
                    String userid = bean.getAccount();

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
                                    // An empty IM nickname falls back to the contact's name from
                                    // the book.
                                    NickName = bean.getName();
                                }
                                if(TextUtils.isEmpty(faceUrl)){
                                    // An empty avatar falls back to a fixed default image URL.
                                    faceUrl = "https://cdn.example/logo_found.png";
                                }

                                // getActivity() is read when the asynchronous callback runs, not
                                // at tap time.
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

        class ViewHolder{

            TextView item_fragment_wholesaler_addr_book1_name;
            TextView item_fragment_wholesaler_addr_book1_nick;
            TextView item_fragment_wholesaler_addr_book1_phone;
            /**
             * Holds the four child views of one contact row so binds skip findViewById.
             */
            LinearLayout item_fragment_wholesaler_addr_book1_chat;

        }
    }
}
