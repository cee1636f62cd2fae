/*
 * Builds a home screen for the current user's wholesaler record: a company title, an image
 * carousel, a rotating notice line, a grid of first-level categories and eight service tiles.
 * Stored wholesaler details from UserUtil are drawn first through loadtoview, then GetWholesaler
 * fetches fresh values, saves them back and calls loadtoview again, which rebuilds the carousel
 * pages, its dots and its auto-advance timer. loaddata appends categories to allonetemp: the first
 * 28 go to four fixed rows of seven labels, and the rest are paired into allone for the list
 * adapter. Notices are fetched on each resume and cycled by noticeTimer, both timers are cancelled
 * in onDestroy, and every registered tap is routed through onClick.
 */
package com.talmevan.taoyoutong.fenxiao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.FXS_InfoActivity;
import com.talmevan.taoyoutong.activity.LoginActivity;
import com.talmevan.taoyoutong.activity.NoticeManagerActivity;
import com.talmevan.taoyoutong.adapter.CustomPagerAdapter;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.ArtisanActivity;
import com.talmevan.taoyoutong.fenxiao.activity.DeliverActivity;
import com.talmevan.taoyoutong.fenxiao.activity.DesignerActivity;
import com.talmevan.taoyoutong.fenxiao.activity.FactoryActivity;
import com.talmevan.taoyoutong.fenxiao.activity.FamilyDecorationActivity;
import com.talmevan.taoyoutong.fenxiao.activity.FreightActivity;
import com.talmevan.taoyoutong.fenxiao.activity.ShowSortGoodsSortActivity;
import com.talmevan.taoyoutong.fenxiao.activity.StevedoreActivity;
import com.talmevan.taoyoutong.fenxiao.activity.WaterproofActivity;
import com.talmevan.taoyoutong.model.Fra1Img;
import com.talmevan.taoyoutong.model.Notice;
import com.talmevan.taoyoutong.model.SortOne;
import com.talmevan.taoyoutong.model.SortTwo;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.AutoVerticalScrollTextView;
import com.talmevan.taoyoutong.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*首页的fragment*/
public class Fragment1 extends BaseFragment {
    /**
     * Log tag for the notice and category responses; GetWholesaler logs under its own literal tag
     * instead.
     */
    String TAG="Fragment1";
    /**
     * Host activity captured in onCreate; every Intent, new ImageView, UserUtil call and
     * runOnUiThread in this class uses it, so those paths assume the fragment is attached.
     */
    Activity activity;
    /**
     * Inflated once and kept across onCreateView calls, so every view field below stays bound to
     * the same hierarchy for the fragment's lifetime.
     */
    View rootview;
    /**
     * Carousel of company images; its pages come from mViewPagerList and are replaced each time
     * loadtoview runs.
     */
    ViewPager fra1_top1;
    /**
     * Holds one dot per carousel page in page order, so setCurrentDot can index it directly with
     * the ViewPager position.
     */
    LinearLayout fra1_point_layout;
    /**
     * Shows companyname; tapping it opens FXS_InfoActivity.
     */
    TextView title;
    /**
     * Containers for the four fixed category rows; loaddata makes a row visible once allonetemp
     * holds more than 0, 7, 14 or 21 entries respectively.
     */
    LinearLayout layout_1;
    LinearLayout layout_2;
    LinearLayout layout_3;
    LinearLayout layout_4;
    /**
     * Shows categories past the 28th, two per row, through adapter; loaddata makes it visible only
     * when more than 28 categories exist.
     */
    NoScrollListView sortlistview;
    /**
     * Notice line advanced by noticeTimer; tapping it opens NoticeManagerActivity.
     */
    AutoVerticalScrollTextView textview_auto_roll;
    /**
     * Category tiles fxsR_C, four rows of seven; tile fxsR_C shows and opens allonetemp entry
     * (R-1)*7+(C-1), so fxs1_1 is index 0 and fxs4_7 is index 27.
     */
    TextView layout_fra1_fxs1_1;
    TextView layout_fra1_fxs1_2;
    TextView layout_fra1_fxs1_3;
    TextView layout_fra1_fxs1_4;
    TextView layout_fra1_fxs1_5;
    TextView layout_fra1_fxs1_6;
    TextView layout_fra1_fxs1_7;
    TextView layout_fra1_fxs2_1;
    TextView layout_fra1_fxs2_2;
    TextView layout_fra1_fxs2_3;
    TextView layout_fra1_fxs2_4;
    TextView layout_fra1_fxs2_5;
    TextView layout_fra1_fxs2_6;
    TextView layout_fra1_fxs2_7;
    TextView layout_fra1_fxs3_1;
    TextView layout_fra1_fxs3_2;
    TextView layout_fra1_fxs3_3;
    TextView layout_fra1_fxs3_4;
    TextView layout_fra1_fxs3_5;
    TextView layout_fra1_fxs3_6;
    TextView layout_fra1_fxs3_7;
    TextView layout_fra1_fxs4_1;
    TextView layout_fra1_fxs4_2;
    TextView layout_fra1_fxs4_3;
    TextView layout_fra1_fxs4_4;
    TextView layout_fra1_fxs4_5;
    TextView layout_fra1_fxs4_6;
    TextView layout_fra1_fxs4_7;
    /**
     * Service tiles; a tap on any of them starts its own activity in onClick with no extras.
     */
    LinearLayout freightLayout;
    LinearLayout deliverLayout;
    LinearLayout factoryLayout;
    LinearLayout decorationLayout;
    LinearLayout stylistLayout;
    LinearLayout artisanLayout;
    LinearLayout waterproofLayout;
    LinearLayout stevedoreLayout;

    /**
     * Carousel page views, recreated on every loadtoview call and handed to a new
     * CustomPagerAdapter; addImageView appends one ImageView per banner entry.
     */
    private ArrayList<View> mViewPagerList;
    //存储当前滑动图片的位置
    private int mCurrentPagePosition = 0;
    /**
     * Banner entries built from the non-empty company images in slot order 1 to 6; the carousel
     * position index cycles over this list's size.
     */
    List<Fra1Img> allFra1Img = new ArrayList<>();
    /**
     * Every first-level category parsed by loaddata, in server order; indexes 0 to 27 feed the
     * fixed tiles and later ones feed allone.
     */
    List<SortOne> allonetemp = new ArrayList<>();

    /**
     * Wholesaler details mirrored from UserUtil storage: initdata loads the stored copies,
     * GetWholesaler overwrites them from the server and saves them back, and loadtoview reads
     * companyname and companyimg1 to companyimg6.
     */
    String phone="";//电话
    String bankno="";//卡号
    String bankname="";//开户行名字
    String idcard="";//身份证
    String addr="";//地址
    String alipayimg="";//支付宝二维码
    String wximg="";//微信二维码
    String wx="";//微信号
    String alipay="";//支付宝号
    String idcardimg1="";//身份证正面
    String idcardimg2="";//身份证反面
    String name="";//真实名字
    String bankusername="";//开户人名字
    String companyname="";//公司名字
    String companyimg1="";//公司图片
    String companyimg2="";//公司图片
    String companyimg3="";//公司图片
    String companyimg4="";//公司图片
    String companyimg5="";//公司图片
    String companyimg6="";//公司图片
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured here because onCreateView and the later setup calls rely on activity;
        // getActivity already returns the host at this point since attachment precedes onCreate.
        activity=getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate and run initview only on the first call; later calls return the cached hierarchy
        // with its already loaded carousel, notices and categories.
        if(rootview==null){
            rootview=inflater.inflate(R.layout.fra_1_fx,container,false);
            initview();
        }
        // A View can have only one parent, so the cached root is detached from the container it
        // was last added to; returning it still attached would make the container's addView throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each category case opens ShowSortGoodsSortActivity with its allonetemp entry under
            // the key "one", using the index rule from the tile fields. The size check comes
            // first, so a tap before loaddata has filled the list, or on a tile past the last
            // category, does nothing.
            case R.id.layout_fra1_fxs1_1:
                if(allonetemp.size()>0){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(0));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs1_2:
                if(allonetemp.size()>1){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs1_3:
                if(allonetemp.size()>2){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(2));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs1_4:
                if(allonetemp.size()>3){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(3));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs1_5:
                if(allonetemp.size()>4){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(4));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs1_6:
                if(allonetemp.size()>5){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(5));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs1_7:
                if(allonetemp.size()>6){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(6));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs2_1:
                if(allonetemp.size()>7){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(7));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs2_2:
                if(allonetemp.size()>8){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(8));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs2_3:
                if(allonetemp.size()>9){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(9));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs2_4:
                if(allonetemp.size()>10){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(10));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs2_5:
                if(allonetemp.size()>11){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(11));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs2_6:
                if(allonetemp.size()>12){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(12));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs2_7:
                if(allonetemp.size()>13){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(13));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs3_1:
                if(allonetemp.size()>14){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(14));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs3_2:
                if(allonetemp.size()>15){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(15));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs3_3:
                if(allonetemp.size()>16){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(16));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs3_4:
                if(allonetemp.size()>17){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(17));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs3_5:
                if(allonetemp.size()>18){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(18));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs3_6:
                if(allonetemp.size()>19){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(19));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs3_7:
                if(allonetemp.size()>20){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(20));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs4_1:
                if(allonetemp.size()>21){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(21));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs4_2:
                if(allonetemp.size()>22){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(22));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs4_3:
                if(allonetemp.size()>23){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(23));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs4_4:
                if(allonetemp.size()>24){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(24));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs4_5:
                if(allonetemp.size()>25){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(25));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs4_6:
                if(allonetemp.size()>26){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(26));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_fra1_fxs4_7:
                if(allonetemp.size()>27){
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",allonetemp.get(27));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // Only this case declares intent at switch level; the cases after it reuse that
            // variable because the whole switch body is one scope, while the category cases
            // declared theirs inside their own if blocks.
            case R.id.title:
                Intent intent = new Intent();
                intent.setClass(activity, FXS_InfoActivity.class);
                startActivity(intent);
                break;
            case R.id.textview_auto_roll:
                intent = new Intent();
                intent.setClass(activity, NoticeManagerActivity.class);
                startActivity(intent);
                break;
            // Service tiles map one to one onto activities; each view id here is one registered in
            // initListener.
            case R.id.artisanLayout:
                intent = new Intent();
                intent.setClass(activity, ArtisanActivity.class);
                startActivity(intent);
                break;
            case R.id.decorationLayout:
                intent = new Intent();
                intent.setClass(activity, FamilyDecorationActivity.class);
                startActivity(intent);
                break;
            case R.id.deliverLayout:
                intent = new Intent();
                intent.setClass(activity, DeliverActivity.class);
                startActivity(intent);
                break;
            case R.id.factoryLayout:
                intent = new Intent();
                intent.setClass(activity, FactoryActivity.class);
                startActivity(intent);
                break;
            case R.id.freightLayout:
                intent = new Intent();
                intent.setClass(activity, FreightActivity.class);
                startActivity(intent);
                break;
            case R.id.stevedoreLayout:
                intent = new Intent();
                intent.setClass(activity, StevedoreActivity.class);
                startActivity(intent);
                break;
            case R.id.stylistLayout:
                intent = new Intent();
                intent.setClass(activity, DesignerActivity.class);
                startActivity(intent);
                break;
            case R.id.waterproofLayout:
                intent = new Intent();
                intent.setClass(activity, WaterproofActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void findviewWithId() {
        // Binds every view field from rootview; initListener and initdata dereference these
        // fields, so this must run before either of them.
        fra1_top1=(ViewPager)rootview.findViewById(R.id.fra1_top1);
        fra1_point_layout=(LinearLayout)rootview.findViewById(R.id.fra1_point_layout);
        title=(TextView)rootview.findViewById(R.id.title);
        layout_1=(LinearLayout)rootview.findViewById(R.id.layout_1);
        layout_2=(LinearLayout)rootview.findViewById(R.id.layout_2);
        layout_3=(LinearLayout)rootview.findViewById(R.id.layout_3);
        layout_4=(LinearLayout)rootview.findViewById(R.id.layout_4);
        sortlistview=(NoScrollListView) rootview.findViewById(R.id.sortlistview);
        textview_auto_roll=(AutoVerticalScrollTextView)rootview.findViewById(R.id.textview_auto_roll);
        layout_fra1_fxs1_1=(TextView)rootview.findViewById(R.id.layout_fra1_fxs1_1);
        layout_fra1_fxs1_2=(TextView)rootview.findViewById(R.id.layout_fra1_fxs1_2);
        layout_fra1_fxs1_3=(TextView)rootview.findViewById(R.id.layout_fra1_fxs1_3);
        layout_fra1_fxs1_4=(TextView)rootview.findViewById(R.id.layout_fra1_fxs1_4);
        layout_fra1_fxs1_5=(TextView)rootview.findViewById(R.id.layout_fra1_fxs1_5);
        layout_fra1_fxs1_6=(TextView)rootview.findViewById(R.id.layout_fra1_fxs1_6);
        layout_fra1_fxs1_7=(TextView)rootview.findViewById(R.id.layout_fra1_fxs1_7);
        layout_fra1_fxs2_1=(TextView)rootview.findViewById(R.id.layout_fra1_fxs2_1);
        layout_fra1_fxs2_2=(TextView)rootview.findViewById(R.id.layout_fra1_fxs2_2);
        layout_fra1_fxs2_3=(TextView)rootview.findViewById(R.id.layout_fra1_fxs2_3);
        layout_fra1_fxs2_4=(TextView)rootview.findViewById(R.id.layout_fra1_fxs2_4);
        layout_fra1_fxs2_5=(TextView)rootview.findViewById(R.id.layout_fra1_fxs2_5);
        layout_fra1_fxs2_6=(TextView)rootview.findViewById(R.id.layout_fra1_fxs2_6);
        layout_fra1_fxs2_7=(TextView)rootview.findViewById(R.id.layout_fra1_fxs2_7);
        layout_fra1_fxs3_1=(TextView)rootview.findViewById(R.id.layout_fra1_fxs3_1);
        layout_fra1_fxs3_2=(TextView)rootview.findViewById(R.id.layout_fra1_fxs3_2);
        layout_fra1_fxs3_3=(TextView)rootview.findViewById(R.id.layout_fra1_fxs3_3);
        layout_fra1_fxs3_4=(TextView)rootview.findViewById(R.id.layout_fra1_fxs3_4);
        layout_fra1_fxs3_5=(TextView)rootview.findViewById(R.id.layout_fra1_fxs3_5);
        layout_fra1_fxs3_6=(TextView)rootview.findViewById(R.id.layout_fra1_fxs3_6);
        layout_fra1_fxs3_7=(TextView)rootview.findViewById(R.id.layout_fra1_fxs3_7);
        layout_fra1_fxs4_1=(TextView)rootview.findViewById(R.id.layout_fra1_fxs4_1);
        layout_fra1_fxs4_2=(TextView)rootview.findViewById(R.id.layout_fra1_fxs4_2);
        layout_fra1_fxs4_3=(TextView)rootview.findViewById(R.id.layout_fra1_fxs4_3);
        layout_fra1_fxs4_4=(TextView)rootview.findViewById(R.id.layout_fra1_fxs4_4);
        layout_fra1_fxs4_5=(TextView)rootview.findViewById(R.id.layout_fra1_fxs4_5);
        layout_fra1_fxs4_6=(TextView)rootview.findViewById(R.id.layout_fra1_fxs4_6);
        layout_fra1_fxs4_7=(TextView)rootview.findViewById(R.id.layout_fra1_fxs4_7);

        freightLayout=(LinearLayout)rootview.findViewById(R.id.freightLayout);
        deliverLayout=(LinearLayout)rootview.findViewById(R.id.deliverLayout);
        factoryLayout=(LinearLayout)rootview.findViewById(R.id.factoryLayout);
        decorationLayout=(LinearLayout)rootview.findViewById(R.id.decorationLayout) ;
        stylistLayout=(LinearLayout)rootview.findViewById(R.id.stylistLayout) ;
        artisanLayout=(LinearLayout)rootview.findViewById(R.id.artisanLayout);
        waterproofLayout=(LinearLayout)rootview.findViewById(R.id.waterproofLayout);
        stevedoreLayout=(LinearLayout)rootview.findViewById(R.id.stevedoreLayout) ;


    }

    @Override
    public void initListener() {
        // Registers this fragment for the title, the notice line, all 28 category tiles and the
        // eight service tiles, so onClick's switch on view id dispatches every one of them. The
        // shared adapter is attached here while allone is still empty; loaddata fills it later.
        title.setOnClickListener(this);
        textview_auto_roll.setOnClickListener(this);
        sortlistview.setAdapter(adapter);
        layout_fra1_fxs1_1.setOnClickListener(this);
        layout_fra1_fxs1_2.setOnClickListener(this);
        layout_fra1_fxs1_3.setOnClickListener(this);
        layout_fra1_fxs1_4.setOnClickListener(this);
        layout_fra1_fxs1_5.setOnClickListener(this);
        layout_fra1_fxs1_6.setOnClickListener(this);
        layout_fra1_fxs1_7.setOnClickListener(this);
        layout_fra1_fxs2_1.setOnClickListener(this);
        layout_fra1_fxs2_2.setOnClickListener(this);
        layout_fra1_fxs2_3.setOnClickListener(this);
        layout_fra1_fxs2_4.setOnClickListener(this);
        layout_fra1_fxs2_5.setOnClickListener(this);
        layout_fra1_fxs2_6.setOnClickListener(this);
        layout_fra1_fxs2_7.setOnClickListener(this);
        layout_fra1_fxs3_1.setOnClickListener(this);
        layout_fra1_fxs3_2.setOnClickListener(this);
        layout_fra1_fxs3_3.setOnClickListener(this);
        layout_fra1_fxs3_4.setOnClickListener(this);
        layout_fra1_fxs3_5.setOnClickListener(this);
        layout_fra1_fxs3_6.setOnClickListener(this);
        layout_fra1_fxs3_7.setOnClickListener(this);
        layout_fra1_fxs4_1.setOnClickListener(this);
        layout_fra1_fxs4_2.setOnClickListener(this);
        layout_fra1_fxs4_3.setOnClickListener(this);
        layout_fra1_fxs4_4.setOnClickListener(this);
        layout_fra1_fxs4_5.setOnClickListener(this);
        layout_fra1_fxs4_6.setOnClickListener(this);
        layout_fra1_fxs4_7.setOnClickListener(this);

        freightLayout.setOnClickListener(this);
        deliverLayout.setOnClickListener(this);
        factoryLayout.setOnClickListener(this);
        decorationLayout.setOnClickListener(this);
        stylistLayout.setOnClickListener(this);
        artisanLayout.setOnClickListener(this);
        waterproofLayout.setOnClickListener(this);
        stevedoreLayout.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // Stored wholesaler values are read first so loadtoview can draw the cached title and
        // carousel at once, before any network response.
        phone= UserUtil.getWholesalerphone(activity);
         bankno= UserUtil.getWholesalerbankno(activity);
         bankname=  UserUtil.getWholesalerbankname(activity);
         idcard= UserUtil.getWholesaleridcard(activity);
         addr= UserUtil.getWholesaleraddr(activity);
         alipayimg= UserUtil.getWholesaleralipayimg(activity);
         wximg= UserUtil.getWholesalerwximg(activity);
         wx= UserUtil.getWholesalerwx(activity);
         alipay= UserUtil.getWholesaleralipay(activity);
         idcardimg1= UserUtil.getWholesaleridcardimg1(activity);
         idcardimg2= UserUtil.getWholesaleridcardimg2(activity);
         name= UserUtil.getWholesalername(activity);
         companyimg3=UserUtil.getWholesalercompanyimg3(activity);
         companyimg2=UserUtil.getWholesalercompanyimg2(activity);
        companyimg4=UserUtil.getWholesalercompanyimg4(activity);
        companyimg1=UserUtil.getWholesalercompanyimg1(activity);
        companyimg5=UserUtil.getWholesalercompanyimg5(activity);
        companyimg6=UserUtil.getWholesalercompanyimg6(activity);
        bankusername=UserUtil.getWholesalerbankusername(activity);
        companyname=UserUtil.getWholesalercompanyname(activity);
        // loadtoview runs synchronously with the stored values; GetWholesaler and loaddata then
        // start asynchronous requests whose callbacks redraw the header and fill the category
        // rows.
        loadtoview();
        GetWholesaler();
        loaddata();
    }

    /*加载 公告 列表*/
    int number=0;
    /**
     * Carousel auto-advance timer; it starts as an unused Timer so loadtoview and onDestroy can
     * call cancel on it without a null check.
     */
    Timer timer = new Timer();
    /**
     * Notice rotation timer, null until a notice list with at least one entry arrives; number
     * above indexes the notice to show next.
     */
    Timer noticeTimer;
    @Override
    public void onResume() {
        // Each return to the foreground restarts rotation from the first notice and refetches the
        // list; the running noticeTimer is replaced only once a non-empty list arrives, so until
        // then the old rotation continues from index 0.
        number=0;
        loadgonggao();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Both timers post work to activity from their own threads, so they are cancelled here;
        // Timer.cancel drops all scheduled tasks. noticeTimer is still null if no non-empty notice
        // list was ever received.
        if(noticeTimer!=null){
            noticeTimer.cancel();
        }
        timer.cancel();
        super.onDestroy();
    }
    void loadgonggao(){
        // With no network the request is skipped silently and any rotation already running
        // continues.
        if(!BaseUtils.isNetWork(activity)){
            return;
        }
        long userid = UserUtil.getid(activity);
        RequestParams requestParams=new RequestParams();
        // offset 0 with limit 999 asks for the whole notice list in a single page.
        requestParams.addBodyParameter("offset","0");
        requestParams.addBodyParameter("limit","999");
        requestParams.addBodyParameter("userid",""+userid);
        String url= Constant.findPfNoticeUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST,url,requestParams,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String returnstr=responseInfo.result;
                Log.e(TAG, " 公告列表   returnstr " + returnstr);
                try {
                    JSONObject json=new JSONObject(returnstr);
                    // Each row must carry content, id, title, create_time and userid; a missing
                    // key or wrong type throws JSONException, which abandons the whole list and
                    // leaves the current rotation untouched.
                    JSONArray rows = json.getJSONArray("rows");
                    final List<Notice> allSystemNoticetemp=new ArrayList<>();
                    for(int i=0;i<rows.length();i++){
                        JSONObject jsonObject = rows.getJSONObject(i);
                        String content = jsonObject.getString("content");
                        int id = jsonObject.getInt("id");
                        // Inside this loop the locals title and userid shadow the title TextView
                        // field and the outer userid; neither of those is changed.
                        String title = jsonObject.getString("title");
                        String create_time = jsonObject.getString("create_time");
                        int userid = jsonObject.getInt("userid");
                        Notice item=new Notice(content,id,title,create_time,userid);
                        allSystemNoticetemp.add(item);
                    }
                    // An empty list keeps whatever rotation is already running.
                    if(allSystemNoticetemp.size()>0){
                        if(noticeTimer!=null){
                            noticeTimer.cancel();
                        }
                        // A cancelled Timer cannot accept new tasks, so a fresh one is created for
                        // each refreshed list; the task starts with no delay and repeats every
                        // 4000 ms.
                        noticeTimer=new Timer();
                        noticeTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask.run executes on the Timer's own thread, so the view
                                // update is posted to the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // number wraps to 0 at the end of the captured list, so
                                        // with three notices the line shows contents 0, 1, 2, 0
                                        // and so on; next() is called on the view before the new
                                        // text is set.
                                        if(number>=allSystemNoticetemp.size()){
                                            number=0;
                                        }
                                        textview_auto_roll.next();
                                        String s = allSystemNoticetemp.get(number).getContent();
                                        textview_auto_roll.setText(s);
                                        number++;
                                    }
                                });
                            }
                        },0,4000);
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }


    /*获取  供应商  信息*/
    void GetWholesaler(){
        // Unlike the other two requests, this one shows a toast when offline; the user id is read
        // before that check.
        long userid = UserUtil.getid(activity);
        if(!BaseUtils.isNetWork(activity)){
            showToast("请检查您的网络");
            return;
        }
        RequestParams requestParams=new RequestParams();
        requestParams.addBodyParameter("userid",""+userid);
        String url= Constant.GetWholesalerInfoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST,url,requestParams,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String returnstr=responseInfo.result;
                Log.e("Fra1  供应商信息编辑", "  GetWholesalerInfo received");
                try {
                    JSONObject json=new JSONObject(returnstr);
                    // Only a true result updates anything; false leaves the fields, storage and
                    // view as they were.
                    boolean result = json.getBoolean("result");
                    if(result){
                        JSONObject jsonObject = json.getJSONObject("wholesaler");
                         // All 20 keys are read with getString, which throws when a key is absent;
                         // fields assigned before a missing key keep their new values, while
                         // saving and loadtoview are skipped.
                         phone = jsonObject.getString("phone");
                         bankno = jsonObject.getString("bankno");
                         bankname = jsonObject.getString("bankname");
                         idcard = jsonObject.getString("idcard");
                        addr = jsonObject.getString("addr");
                         alipayimg = jsonObject.getString("alipayimg");
                         wximg = jsonObject.getString("wximg");
                        wx = jsonObject.getString("wx");
                        alipay = jsonObject.getString("alipay");
                        idcardimg1 = jsonObject.getString("idcardimg1");
                        idcardimg2 = jsonObject.getString("idcardimg2");
                        name = jsonObject.getString("name");
                        companyimg3=jsonObject.getString("companyimg3");
                        companyimg2=jsonObject.getString("companyimg2");
                        companyimg4=jsonObject.getString("companyimg4");
                        companyimg1=jsonObject.getString("companyimg1");
                        companyimg5=jsonObject.getString("companyimg5");
                        companyimg6=jsonObject.getString("companyimg6");
                        bankusername=jsonObject.getString("bankusername");
                        companyname=jsonObject.getString("companyname");


                        // Saves the fresh values so the next initdata draws them before this
                        // request completes again.
                        UserUtil.setWholesalerphone(activity,phone);//电话
                        UserUtil.setWholesalerbankno(activity,bankno);//卡号
                        UserUtil.setWholesalerbankname(activity,bankname);//开户行名字
                        UserUtil.setWholesaleridcard(activity,idcard);//身份证
                        UserUtil.setWholesaleraddr(activity,addr);//地址
                        UserUtil.setWholesaleralipayimg(activity,alipayimg);//支付宝二维码
                        UserUtil.setWholesalerwximg(activity,wximg);//微信二维码
                        UserUtil.setWholesalerwx(activity,wx);//微信号
                        UserUtil.setWholesaleralipay(activity,alipay);//支付宝号
                        UserUtil.setWholesaleridcardimg1(activity,idcardimg1);//身份证正面
                        UserUtil.setWholesaleridcardimg2(activity,idcardimg2);//身份证反面
                        UserUtil.setWholesalername(activity,name);//真实名字
                        UserUtil.setWholesalercompanyimg1(activity,companyimg1);//公司图片
                        UserUtil.setWholesalercompanyimg2(activity,companyimg2);//公司图片
                        UserUtil.setWholesalercompanyimg3(activity,companyimg3);//公司图片
                        UserUtil.setWholesalercompanyimg4(activity,companyimg4);//公司图片
                        UserUtil.setWholesalercompanyimg5(activity,companyimg5);//公司图片
                        UserUtil.setWholesalercompanyimg6(activity,companyimg6);//公司图片
                        UserUtil.setWholesalerbankusername(activity,bankusername);//开户人名字
                        UserUtil.setWholesalercompanyname(activity,companyname);//公司名字
                       // Redraws the title and rebuilds the carousel from the fresh fields.
                       loadtoview();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }


    void loadtoview(){//加载到页面  上
        // Empties the banner list in place; removeAll with the list itself removes every element.
        allFra1Img.removeAll(allFra1Img);
        title.setText(companyname);

        // Only non-empty image slots become banners, in slot order, so banner positions need not
        // match slot numbers: with only companyimg2 and companyimg4 set, the list is companyimg2
        // at 0 and companyimg4 at 1. Only img is read later, by addImageView; url, id and title
        // are set to empty or zero and are not read in this class.
        if(!TextUtils.isEmpty(companyimg1)){
            Fra1Img items=new Fra1Img();
            items.setUrl("");
            items.setId(0);
            items.setImg(companyimg1);
            items.setTitle("");
            allFra1Img.add(items);
        }
        if(!TextUtils.isEmpty(companyimg2)){
            Fra1Img items=new Fra1Img();
            items.setUrl("");
            items.setId(0);
            items.setImg(companyimg2);
            items.setTitle("");
            allFra1Img.add(items);
        }
        if(!TextUtils.isEmpty(companyimg3)){
            Fra1Img items=new Fra1Img();
            items.setUrl("");
            items.setId(0);
            items.setImg(companyimg3);
            items.setTitle("");
            allFra1Img.add(items);
        }
        if(!TextUtils.isEmpty(companyimg4)){
            Fra1Img items=new Fra1Img();
            items.setUrl("");
            items.setId(0);
            items.setImg(companyimg4);
            items.setTitle("");
            allFra1Img.add(items);
        }
        if(!TextUtils.isEmpty(companyimg5)){
            Fra1Img items=new Fra1Img();
            items.setUrl("");
            items.setId(0);
            items.setImg(companyimg5);
            items.setTitle("");
            allFra1Img.add(items);
        }
        if(!TextUtils.isEmpty(companyimg6)){
            Fra1Img items=new Fra1Img();
            items.setUrl("");
            items.setId(0);
            items.setImg(companyimg6);
            items.setTitle("");
            allFra1Img.add(items);
        }


        // Pages and dots are rebuilt together, one of each per banner, so dot i always matches
        // page i and setCurrentDot can index the dot layout by page position.
        mViewPagerList = new ArrayList<View>();
        fra1_point_layout.removeAllViews();
        for (int i = 0; i < allFra1Img.size(); i++) {
            addImageView(allFra1Img.get(i));
            addPoint(i);
        }
        CustomPagerAdapter adapter = new CustomPagerAdapter(mViewPagerList);
        fra1_top1.setAdapter(adapter);
        // Selecting a page, by swipe or by the timer, moves the enabled dot to that page.
        fra1_top1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setCurrentDot(position);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The position index survives across calls, so after a refresh the carousel resumes near
        // where it was; ViewPager clamps an index past its new page count to the last page.
        fra1_top1.setCurrentItem(mCurrentPagePosition, true);
        //定时执行轮播图切换任务
        timer.cancel();
        // A cancelled Timer cannot schedule again, hence the new instance; it first fires with no
        // delay and then every 3000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the page change is posted
                // to the UI thread where ViewPager must be updated.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long newtime = new Date().getTime();
                        // Each call to loadtoview cancels the earlier timer before scheduling a
                        // new one. The 2000 ms gap keeps page changes at least two seconds apart.
                        if (newtime - time > 2000) {//距上次切换超过2秒才切换
                            // The position index names the page to show next and wraps before use,
                            // so with three banners the ticks show pages 0, 1, 2, 0; with no
                            // banners it is reset to 0 on every tick.
                            if (mCurrentPagePosition >= allFra1Img.size()) {
                                mCurrentPagePosition = 0;
                            }
                            // Recording the switch time lets the immediate first run of a
                            // recreated timer be skipped: if the old timer switched at t and
                            // loadtoview reruns at t+500, that run sees 500 ms and does nothing,
                            // and the next tick at t+3500 switches.
                            time = newtime;
                            fra1_top1.setCurrentItem(mCurrentPagePosition, true);
                            mCurrentPagePosition += 1;
                        }
                    }
                });
            }
        }, 0, 3000);//每三秒执行一次
    }
    /**
     * Wall-clock milliseconds of the last carousel switch; starting at 0 means the first tick
     * always passes the check.
     */
    long time = 0;//上次切换轮播图的时间

    //创建并添加图片到轮播图
    private void addImageView(final Fra1Img fra1imgss) {
        // Each banner becomes one page cropped to fill; the image is loaded asynchronously through
        // Universal Image Loader's shared instance, which has to be configured by the app before
        // displayImage is called.
        ImageView image = new ImageView(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        image.setLayoutParams(params);
        //设置图片自适应方式
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String img = fra1imgss.getImg();
        if(!img.startsWith("http")){
            img="http://"+img;
        }
        ImageLoader.getInstance().displayImage(img, image);//加载图片
        //添加图片点击事件
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A banner tap only acts for a user whose stored type is not 4 and who is not
                // logged in, sending them to LoginActivity; every other tap does nothing.
                if(UserUtil.gettype(activity)!=4){
                    //未登录时跳转到登录页
                    if(!UserUtil.getlogin(activity)){
                        Intent intent = new Intent();
                        intent.setClass(activity, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        mViewPagerList.add(image);
    }

    //添加一个点到视图轮播图
    private void addPoint(int coutn) {
        // Dot size and margins are raw pixels: 18 by 18 with 8 on each side. The enabled state
        // marks the current page, and the first dot starts enabled.
        ImageView image = new ImageView(activity);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(18, 18);//分别是宽度和高度
        layout.setMargins(8, 0, 8, 0);
        image.setLayoutParams(layout);
        image.setBackgroundResource(R.drawable.point_style);//设置显示图片
        if (coutn == 0) {
            image.setEnabled(true);
        } else {
            image.setEnabled(false);
        }
        fra1_point_layout.addView(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private void setCurrentDot(int position) {
        // Disables every dot, then enables the one at position; this relies on loadtoview keeping
        // exactly one dot per page, since getChildAt returns null for a position with no dot.
        int childCount = fra1_point_layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = fra1_point_layout.getChildAt(i);
            childAt.setEnabled(false);
        }
        fra1_point_layout.getChildAt(position).setEnabled(true);
    }

    void loaddata() {
        // When offline nothing is requested, so allonetemp stays as it was and no tiles are
        // filled.
        if (!BaseUtils.isNetWork(activity)) {
            return;
        }
        long userid = UserUtil.getid(activity);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userid", "" + userid);
        String url = Constant.listallsortone_twoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    // Each data entry is a first-level category with id, name, userid and an
                    // allSortTwo array whose entries carry id, name and sortoneid. A missing key
                    // anywhere throws JSONException and ends the parse; categories already
                    // appended stay in allonetemp and no tiles are filled.
                    JSONObject jsonObject = new JSONObject(returnstr);
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject1 = data.getJSONObject(i);
                        long id = jsonObject1.getLong("id");
                        // These locals name and userid shadow the name field and the outer userid;
                        // the wholesaler name field is not changed.
                        String name = jsonObject1.getString("name");
                        long userid = jsonObject1.getLong("userid");
                        JSONArray allSortTwos = jsonObject1.getJSONArray("allSortTwo");
                        List<SortTwo> allSortTwo = new ArrayList<>();
                        for (int j = 0; j < allSortTwos.length(); j++) {
                            JSONObject jsonObject2 = allSortTwos.getJSONObject(j);
                            long id1 = jsonObject2.getLong("id");
                            String name1 = jsonObject2.getString("name");
                            long sortoneid = jsonObject2.getLong("sortoneid");
                            SortTwo items = new SortTwo(id1, name1, sortoneid);
                            allSortTwo.add(items);
                        }
                        SortOne sortone = new SortOne(id, name, userid);
                        // Each category gets show set to false and its parsed children attached
                        // before it is appended, so allonetemp keeps the server order that the
                        // tile indexes depend on.
                        sortone.setShow(false);
                        sortone.setAllSortTwo(allSortTwo);
                        allonetemp.add(sortone);
                    }
                    // Rows take seven categories each: row 1 uses indexes 0 to 6, row 2 7 to 13,
                    // row 3 14 to 20, row 4 21 to 27, matching onClick. If an index in a row is
                    // missing, get throws and this inner catch ends the filling at that tile,
                    // leaving earlier tiles set.
                    int size = allonetemp.size();
                    try {
                        if (size > 0) {
                            layout_1.setVisibility(View.VISIBLE);
                            layout_fra1_fxs1_1.setText(allonetemp.get(0).getName());
                            layout_fra1_fxs1_2.setText(allonetemp.get(1).getName());
                            layout_fra1_fxs1_3.setText(allonetemp.get(2).getName());
                            layout_fra1_fxs1_4.setText(allonetemp.get(3).getName());
                            layout_fra1_fxs1_5.setText(allonetemp.get(4).getName());
                            layout_fra1_fxs1_6.setText(allonetemp.get(5).getName());
                            layout_fra1_fxs1_7.setText(allonetemp.get(6).getName());
                        }
                        if (size > 7) {
                            layout_2.setVisibility(View.VISIBLE);
                            layout_fra1_fxs2_1.setText(allonetemp.get(7).getName());
                            layout_fra1_fxs2_2.setText(allonetemp.get(8).getName());
                            layout_fra1_fxs2_3.setText(allonetemp.get(9).getName());
                            layout_fra1_fxs2_4.setText(allonetemp.get(10).getName());
                            layout_fra1_fxs2_5.setText(allonetemp.get(11).getName());
                            layout_fra1_fxs2_6.setText(allonetemp.get(12).getName());
                            layout_fra1_fxs2_7.setText(allonetemp.get(13).getName());
                        }
                        if (size > 14) {
                            layout_3.setVisibility(View.VISIBLE);
                            layout_fra1_fxs3_1.setText(allonetemp.get(14).getName());
                            layout_fra1_fxs3_2.setText(allonetemp.get(15).getName());
                            layout_fra1_fxs3_3.setText(allonetemp.get(16).getName());
                            layout_fra1_fxs3_4.setText(allonetemp.get(17).getName());
                            layout_fra1_fxs3_5.setText(allonetemp.get(18).getName());
                            layout_fra1_fxs3_6.setText(allonetemp.get(19).getName());
                            layout_fra1_fxs3_7.setText(allonetemp.get(20).getName());
                        }
                        if (size > 21) {
                            layout_4.setVisibility(View.VISIBLE);
                            layout_fra1_fxs4_1.setText(allonetemp.get(21).getName());
                            layout_fra1_fxs4_2.setText(allonetemp.get(22).getName());
                            layout_fra1_fxs4_3.setText(allonetemp.get(23).getName());
                            layout_fra1_fxs4_4.setText(allonetemp.get(24).getName());
                            layout_fra1_fxs4_5.setText(allonetemp.get(25).getName());
                            layout_fra1_fxs4_6.setText(allonetemp.get(26).getName());
                            layout_fra1_fxs4_7.setText(allonetemp.get(27).getName());
                        }
                        if (size > 28) {
                            // Categories beyond the 28 fixed tiles are split into pairs: length
                            // counts the remainder and listviewcount is length / 2 rounded up.
                            // With 33 categories, length is 5 and listviewcount 3, giving
                            // remainder slices 0 to 2, 2 to 4 and 4 to 5, so the last row holds
                            // one category.
                            int length = allonetemp.size() - 28;
                            sortlistview.setVisibility(View.VISIBLE);
                            int listviewcount = length / 2;
                            if (length % 2 > 0) {
                                listviewcount = listviewcount + 1;
                            }
                            // subList returns views backed by allonetemp rather than copies, so
                            // each row in allone reads its categories straight from allonetemp.
                            List<SortOne> allothertemp = allonetemp.subList(28, allonetemp.size());//大类的集合
                            if (length > 0) {
                                for (int p = 0; p < listviewcount; p++) {
                                    List<SortOne> allonetemps=null;
                                    // The last pair is cut at length so an odd remainder yields a
                                    // one-item row instead of running past the end of the slice.
                                    if ((p + 1) * 2 >= length) {
                                         allonetemps = allothertemp.subList(p * 2, length);
                                    } else {
                                         allonetemps = allothertemp.subList(p * 2, (p + 1) * 2);
                                    }
                                    allone.add(allonetemps);
                                }
                            }
                            // Tells the list attached in initListener to redraw from allone.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * List rows for the categories past the 28th, each a slice of at most two from allonetemp;
     * loaddata appends to it and Adapter reads it.
     */
    List<List<SortOne>> allone = new ArrayList<>();


    /**
     * Single adapter instance: initListener attaches it to sortlistview and loaddata notifies it
     * after filling allone.
     */
    Adapter adapter = new Adapter();

    /**
     * Shows allone as rows of up to two category labels; getItem returns a row's sublist and
     * getItemId is always 0.
     */
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allone.size();
        }

        @Override
        public Object getItem(int position) {
            return allone.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled: a new row inflates item_fra1_sort and stores its two labels
            // in a ViewHolder tag, while a reused convertView gets its holder back from the tag
            // without calling findViewById.
            ViewHolder holder = null;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_fra1_sort, null);
                holder.item_fra1_sort_1 = (TextView) view.findViewById(R.id.item_fra1_sort_1);
                holder.item_fra1_sort_2 = (TextView) view.findViewById(R.id.item_fra1_sort_2);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final List<SortOne> one = allone.get(position);
            // Visibility is set in both branches because a recycled row may still carry the state
            // of an earlier position; INVISIBLE keeps the label's space, so a lone category stays
            // in the left slot.
            if (one.size() >= 1) {
                holder.item_fra1_sort_1.setVisibility(View.VISIBLE);
                holder.item_fra1_sort_1.setText(one.get(0).getName());
            } else {
                holder.item_fra1_sort_1.setVisibility(View.INVISIBLE);
            }

            if (one.size() >= 2) {
                holder.item_fra1_sort_2.setVisibility(View.VISIBLE);
                holder.item_fra1_sort_2.setText(one.get(1).getName());
            } else {
                holder.item_fra1_sort_2.setVisibility(View.INVISIBLE);
            }
            // Listeners are reassigned on every call so a recycled row opens the category of its
            // current position, passed under the key one as the fixed tiles do. An invisible label
            // receives no taps, so one.get(1) runs only on rows holding two categories.
            holder.item_fra1_sort_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",one.get(0));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            holder.item_fra1_sort_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsSortActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("one",one.get(1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return view;

        }

        /**
         * Caches a row's two labels so getView does not look them up again when the row is reused.
         */
        class ViewHolder {
            TextView item_fra1_sort_1;
            TextView item_fra1_sort_2;
        }
    }
}
