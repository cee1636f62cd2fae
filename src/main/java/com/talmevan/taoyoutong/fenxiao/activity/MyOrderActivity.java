/*
 * Shows the order screen as five fragment pages in a ViewPager, with a header row of five tabs
 * kept in step with the current page. Tapping a tab moves the pager, and every page selection, by
 * tap or swipe, goes through changePosition to recolor the tab labels and show one underline. When
 * the launching intent carries a non-empty "title", the screen shows that title and an export
 * button. The "bean" Distributor from the same intent is then passed on to
 * ExportExcelDistributorActivity when the button is tapped.
 */
package com.talmevan.taoyoutong.fenxiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.ExportExcelDistributorActivity;
import com.talmevan.taoyoutong.adapter.FragmentAdapter;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.fenxiao.fragment.Fragment3_1;
import com.talmevan.taoyoutong.fenxiao.fragment.Fragment3_2;
import com.talmevan.taoyoutong.fenxiao.fragment.Fragment3_3;
import com.talmevan.taoyoutong.fenxiao.fragment.Fragment3_4;
import com.talmevan.taoyoutong.fenxiao.fragment.Fragment3_5;
import com.talmevan.taoyoutong.model.Distributor;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 * 页面
 *
 */

public class MyOrderActivity extends BaseActivity {

    /**
     * Set to this screen in onCreate.
     */
    Activity activity;

    String TAG = "MyOrderActivity";

    ImageView back;
    TextView myorder_title;
    LinearLayout type1;
    LinearLayout type2;
    LinearLayout type3;
    LinearLayout type4;
    LinearLayout type5;

    TextView type1_tv;
    TextView type2_tv;
    TextView type3_tv;
    TextView type4_tv;
    TextView type5_tv;

    View type1_line;
    View type2_line;
    View type3_line;
    View type4_line;
    View type5_line;

    ViewPager viewpager;
    TextView to_distributor_exportexcel;

    /**
     * Read from the intent only when a title is given; the export click forwards it as is, null
     * included.
     */
    Distributor bean=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.activity_my_order);
        initview();

    }

    @Override
    public void findviewWithId() {
        type1 = (LinearLayout) findViewById(R.id.type1);
        type2 = (LinearLayout) findViewById(R.id.type2);
        type3 = (LinearLayout) findViewById(R.id.type3);
        type4 = (LinearLayout) findViewById(R.id.type4);
        type5 = (LinearLayout) findViewById(R.id.type5);

        type1_tv = (TextView) findViewById(R.id.type1_tv);
        type2_tv = (TextView) findViewById(R.id.type2_tv);
        type3_tv = (TextView) findViewById(R.id.type3_tv);
        type4_tv = (TextView) findViewById(R.id.type4_tv);
        type5_tv = (TextView) findViewById(R.id.type5_tv);

        type1_line = findViewById(R.id.type1_line);
        type2_line = findViewById(R.id.type2_line);
        type3_line = findViewById(R.id.type3_line);
        type4_line = findViewById(R.id.type4_line);
        type5_line = findViewById(R.id.type5_line);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        back = (ImageView) findViewById(R.id.back);

        myorder_title= (TextView) findViewById(R.id.myorder_title);
        to_distributor_exportexcel=(TextView)findViewById(R.id.to_distributor_exportexcel);

    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        type1.setOnClickListener(this);
        type2.setOnClickListener(this);
        type3.setOnClickListener(this);
        type4.setOnClickListener(this);
        type5.setOnClickListener(this);
        to_distributor_exportexcel.setOnClickListener(this);

    }

    @Override
    public void initdata() {

        //传入标题时，显示标题和导出excel的功能
        String dealtitle=getIntent().getStringExtra("title");
        // TextUtils.isEmpty treats both a missing extra (null) and "" as no title, and in either
        // case the export button is not made visible here.
        if(!TextUtils.isEmpty(dealtitle)){
            myorder_title.setText(dealtitle);
            to_distributor_exportexcel.setVisibility(View.VISIBLE);

            bean=(Distributor)getIntent().getSerializableExtra("bean");
        }

        //生成各页面
        List<Fragment> fras=new ArrayList<Fragment>();
        Fragment3_1 fra1=new Fragment3_1();
        Fragment3_2 fra2=new Fragment3_2();
        Fragment3_3 fra3=new Fragment3_3();
        Fragment3_4 fra4=new Fragment3_4();
        Fragment3_5 fra5=new Fragment3_5();
        fras.add(fra1);
        fras.add(fra2);
        fras.add(fra3);
        fras.add(fra4);
        fras.add(fra5);

        viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fras));// ViewPager设置适配器
        // The page listener is registered after this call, so the starting look of the tab headers
        // comes from the layout, not from changePosition.
        viewpager.setCurrentItem(0);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs for both swipes and tab taps, so the header styling has a single update
                // path.
                changePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * The selected tab gets color col_68_148_235 and a visible underline, and the other four get
     * col_102 and an invisible underline. A position outside 0 to 4 matches no case and changes
     * nothing.
     */
    private void changePosition(int position) {

        switch (position) {
            case 0:
                type1_tv.setTextColor(getResources().getColor(R.color.col_68_148_235));
                type2_tv.setTextColor(getResources().getColor(R.color.col_102));
                type3_tv.setTextColor(getResources().getColor(R.color.col_102));
                type4_tv.setTextColor(getResources().getColor(R.color.col_102));
                type5_tv.setTextColor(getResources().getColor(R.color.col_102));

                type1_line.setVisibility(View.VISIBLE);
                type2_line.setVisibility(View.INVISIBLE);
                type3_line.setVisibility(View.INVISIBLE);
                type4_line.setVisibility(View.INVISIBLE);
                type5_line.setVisibility(View.INVISIBLE);
                break;

            case 1:
                type1_tv.setTextColor(getResources().getColor(R.color.col_102));
                type2_tv.setTextColor(getResources().getColor(R.color.col_68_148_235));
                type3_tv.setTextColor(getResources().getColor(R.color.col_102));
                type4_tv.setTextColor(getResources().getColor(R.color.col_102));
                type5_tv.setTextColor(getResources().getColor(R.color.col_102));

                type1_line.setVisibility(View.INVISIBLE);
                type2_line.setVisibility(View.VISIBLE);
                type3_line.setVisibility(View.INVISIBLE);
                type4_line.setVisibility(View.INVISIBLE);
                type5_line.setVisibility(View.INVISIBLE);
                break;

            case 2:
                type1_tv.setTextColor(getResources().getColor(R.color.col_102));
                type2_tv.setTextColor(getResources().getColor(R.color.col_102));
                type3_tv.setTextColor(getResources().getColor(R.color.col_68_148_235));
                type4_tv.setTextColor(getResources().getColor(R.color.col_102));
                type5_tv.setTextColor(getResources().getColor(R.color.col_102));

                type1_line.setVisibility(View.INVISIBLE);
                type2_line.setVisibility(View.INVISIBLE);
                type3_line.setVisibility(View.VISIBLE);
                type4_line.setVisibility(View.INVISIBLE);
                type5_line.setVisibility(View.INVISIBLE);
                break;

            case 3:
                type1_tv.setTextColor(getResources().getColor(R.color.col_102));
                type2_tv.setTextColor(getResources().getColor(R.color.col_102));
                type3_tv.setTextColor(getResources().getColor(R.color.col_102));
                type4_tv.setTextColor(getResources().getColor(R.color.col_68_148_235));
                type5_tv.setTextColor(getResources().getColor(R.color.col_102));

                type1_line.setVisibility(View.INVISIBLE);
                type2_line.setVisibility(View.INVISIBLE);
                type3_line.setVisibility(View.INVISIBLE);
                type4_line.setVisibility(View.VISIBLE);
                type5_line.setVisibility(View.INVISIBLE);
                break;

            case 4:
                type1_tv.setTextColor(getResources().getColor(R.color.col_102));
                type2_tv.setTextColor(getResources().getColor(R.color.col_102));
                type3_tv.setTextColor(getResources().getColor(R.color.col_102));
                type4_tv.setTextColor(getResources().getColor(R.color.col_102));
                type5_tv.setTextColor(getResources().getColor(R.color.col_68_148_235));

                type1_line.setVisibility(View.INVISIBLE);
                type2_line.setVisibility(View.INVISIBLE);
                type3_line.setVisibility(View.INVISIBLE);
                type4_line.setVisibility(View.INVISIBLE);
                type5_line.setVisibility(View.VISIBLE);
                break;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            // The export screen receives the Distributor read in initdata under the same "bean"
            // key.
            case R.id.to_distributor_exportexcel:

                final Intent it=new Intent();
                it.putExtra("bean",bean);
                it.setClass(MyOrderActivity.this, ExportExcelDistributorActivity.class);
                startActivity(it);

                break;
            // Tab taps only move the pager; the header restyling follows from onPageSelected when
            // the page actually changes.
            case R.id.type1:
                viewpager.setCurrentItem(0);
                break;
            case R.id.type2:
                viewpager.setCurrentItem(1);
                break;
            case R.id.type3:
                viewpager.setCurrentItem(2);
                break;
            case R.id.type4:
                viewpager.setCurrentItem(3);
                break;
            case R.id.type5:
                viewpager.setCurrentItem(4);
                break;

            default:
                break;
        }
    }

}
