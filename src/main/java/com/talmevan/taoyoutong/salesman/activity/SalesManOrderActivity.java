/*
 * Sets up a five-page ViewPager of order fragments with a tab strip that stays in step in both
 * directions. Tapping a tab moves the pager, and any page change recolours the tabs through
 * changePosition. The tab, text and underline id arrays are parallel and share their index with
 * the fragment list, so position i means the same tab everywhere. The Salesman taken from the
 * intent titles the screen and is passed on unchanged to the export screen.
 */
package com.talmevan.taoyoutong.salesman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.ExportExcelSalemanActivity;
import com.talmevan.taoyoutong.adapter.FragmentAdapter;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.model.Salesman;
import com.talmevan.taoyoutong.salesman.fragment.Fragment_sales_1;
import com.talmevan.taoyoutong.salesman.fragment.Fragment_sales_2;
import com.talmevan.taoyoutong.salesman.fragment.Fragment_sales_3;
import com.talmevan.taoyoutong.salesman.fragment.Fragment_sales_4;
import com.talmevan.taoyoutong.salesman.fragment.Fragment_sales_5;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders of one salesman (the "bean" extra; the fragments read his id from
 * ContextUtil.getSelesmanid()), in five tabs like fenxiao MyOrderActivity on its layout, with the
 * Excel export of those orders.
 */
public class SalesManOrderActivity extends BaseActivity {
    ImageView back;
    TextView myorder_title, to_distributor_exportexcel;
    ViewPager viewpager;
    /**
     * Index i in tabIds, textIds and lineIds must refer to the same tab as fragment i in initdata,
     * since changePosition and onClick walk the three arrays in step.
     */
    final int[] tabIds = {R.id.type1, R.id.type2, R.id.type3, R.id.type4, R.id.type5};
    final int[] textIds = {R.id.type1_tv, R.id.type2_tv, R.id.type3_tv, R.id.type4_tv, R.id.type5_tv};
    final int[] lineIds = {R.id.type1_line, R.id.type2_line, R.id.type3_line, R.id.type4_line, R.id.type5_line};
    Salesman bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // The cast gives null if no "bean" extra was sent, and initdata then fails on getName, so
        // callers must always pass a Salesman.
        bean = (Salesman) getIntent().getSerializableExtra("bean");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        myorder_title = (TextView) findViewById(R.id.myorder_title);
        to_distributor_exportexcel = (TextView) findViewById(R.id.to_distributor_exportexcel);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        to_distributor_exportexcel.setOnClickListener(this);
        // Every tab shares this activity as its listener, and onClick tells them apart by
        // searching tabIds for the clicked id.
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void initdata() {
        myorder_title.setText(bean.getName() + "的订单");
        // The export entry is made visible on this screen, and onClick opens the export screen
        // with the same bean.
        to_distributor_exportexcel.setVisibility(View.VISIBLE);
        List<Fragment> fras = new ArrayList<Fragment>();
        fras.add(new Fragment_sales_1());
        fras.add(new Fragment_sales_2());
        fras.add(new Fragment_sales_3());
        fras.add(new Fragment_sales_4());
        fras.add(new Fragment_sales_5());
        // The order of fras sets the page index: Fragment_sales_1 is page 0, matching tabIds[0],
        // and so on up to page 4.
        viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fras));
        viewpager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so it reacts only to later swipes and
        // tab taps.
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changePosition(position);
            }
        });
    }

    /** Highlights the selected tab's text and underline. */
    private void changePosition(int position) {
        // For example, position 2 colours the third tab's text col_68_148_235 and shows its
        // underline. The other four tabs get col_102, and their underlines go INVISIBLE, which
        // keeps their space so the strip does not shift.
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(textIds[i])).setTextColor(getResources().getColor(i == position ? R.color.col_68_148_235 : R.color.col_102));
            findViewById(lineIds[i]).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.to_distributor_exportexcel) {
            Intent it = new Intent(this, ExportExcelSalemanActivity.class);
            it.putExtra("bean", bean);
            startActivity(it);
        } else {
            // Moving the pager here fires onPageSelected, which then updates the tab highlight;
            // the click itself changes no colours.
            for (int i = 0; i < tabIds.length; i++) {
                if (v.getId() == tabIds[i]) {
                    viewpager.setCurrentItem(i);
                }
            }
        }
    }
}
