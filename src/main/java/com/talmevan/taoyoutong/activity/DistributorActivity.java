/*
 * Lists distributors in two swipeable tabs, each backed by its own fragment, with a clickable
 * header text and an underline per tab. Swiping or tapping a header changes the ViewPager page.
 * onPageSelected then calls changePosition, which colours the selected header and shows only its
 * underline. The add button opens AddDistributorActivity for a result, and every result that comes
 * back is handed to the first tab's fragment.
 */
package com.talmevan.taoyoutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.adapter.FragmentAdapter;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.fragment.Fragment_Distributor1;
import com.talmevan.taoyoutong.fragment.Fragment_Distributor2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销商列表页
 */
public class DistributorActivity extends BaseActivity {

    String TAG = "DistributorActivity";

    /**
     * Closes the screen through onClick.
     */
    ImageView back;    // 返回
    ImageView adddistributor;//  新增加分销商
    ViewPager viewpager;//    列表页
    /**
     * Header for page 0. Tapping it selects that page, and its colour follows the selected page.
     */
    TextView tv_type_1;
    TextView tv_type_2;
    /**
     * Underline under the first header. It is visible only while page 0 is selected.
     */
    View tv_type_1_line;
    View tv_type_2_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        adddistributor = (ImageView) findViewById(R.id.adddistributor);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tv_type_1 = (TextView) findViewById(R.id.tv_type_1);
        tv_type_2 = (TextView) findViewById(R.id.tv_type_2);
        tv_type_1_line = findViewById(R.id.tv_type_1_line);
        tv_type_2_line = findViewById(R.id.tv_type_2_line);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        adddistributor.setOnClickListener(this);
        tv_type_1.setOnClickListener(this);
        tv_type_2.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The order of this list fixes the page indexes: page 0 is Fragment_Distributor1 and page
        // 1 is Fragment_Distributor2. changePosition and the header clicks rely on these same
        // numbers.
        List<Fragment> list = new ArrayList<>();
        Fragment_Distributor1 fragment1 = new Fragment_Distributor1();
        Fragment_Distributor2 fragment2 = new Fragment_Distributor2();
        list.add(fragment1);
        list.add(fragment2);
        viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), list));

        // The page listener is attached only after this call, so this initial selection does not
        // run changePosition.
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //滑动 设置下标
                changePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 设置viewpager 位置
     *
     * @param position 位置
     */
    private void changePosition(int position) {
        // Only positions 0 and 1 change the header. Any other position leaves both headers as they
        // are.
        switch (position) {
            case 0:
                tv_type_1.setTextColor(getResources().getColor(R.color.col_68_148_235));
                tv_type_2.setTextColor(getResources().getColor(R.color.col_102));
                tv_type_1_line.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the underline's space, so the header row does
                // not shift when tabs switch.
                tv_type_2_line.setVisibility(View.INVISIBLE);
                break;

            case 1:
                tv_type_1.setTextColor(getResources().getColor(R.color.col_102));
                tv_type_2.setTextColor(getResources().getColor(R.color.col_68_148_235));
                tv_type_1_line.setVisibility(View.INVISIBLE);
                tv_type_2_line.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;


            /**
             * 新增加分销商
             */
            case R.id.adddistributor:
                Intent intent = new Intent();
                intent.setClass(this, AddDistributorActivity.class);
                // Request code 100 comes back through onActivityResult below.
                startActivityForResult(intent, 100);
                break;

            case R.id.tv_type_1:
                // Changing the page fires onPageSelected, which updates the headers. The click
                // handler therefore does not call changePosition itself.
                viewpager.setCurrentItem(0);
                break;

            case R.id.tv_type_2:
                viewpager.setCurrentItem(1);
                break;


            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are passed on unfiltered. The first tab's fragment decides
        // whether to react.
        super.onActivityResult(requestCode, resultCode, data);
        // the distributor added here (result 100) is reloaded into the first tab's list
        ((FragmentAdapter) viewpager.getAdapter()).getItem(0).onActivityResult(requestCode, resultCode, data);
    }
}
