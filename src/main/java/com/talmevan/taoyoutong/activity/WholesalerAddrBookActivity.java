/*
 * Shows three address-book pages in a ViewPager, one fragment each, with three tab labels and
 * three underline views kept in step with the page. A label click moves the pager to its index.
 * The pager's page-selected callback then calls changePosition, which shows the underline at that
 * index and hides the other two. The list order in initdata, the label order in onClick and the
 * underline order in changePosition must all agree on indices 0, 1 and 2.
 */
package com.talmevan.taoyoutong.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.adapter.FragmentAdapter;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.fragment.FragmentWholesalerAddrBook1;
import com.talmevan.taoyoutong.fragment.FragmentWholesalerAddrBook2;
import com.talmevan.taoyoutong.fragment.FragmentWholesalerAddrBook3;

import java.util.ArrayList;
import java.util.List;

public class WholesalerAddrBookActivity extends BaseActivity{

    ImageView back;
    TextView wholesaler_addr_book_tv1,wholesaler_addr_book_tv2,wholesaler_addr_book_tv3;
    ViewPager viewpager;
    View wholesaler_addr_book_line1,  wholesaler_addr_book_line2,wholesaler_addr_book_line3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wholesaler_addr_book);
        initview();
    }

    @Override
    public void findviewWithId() {
        back=(ImageView)findViewById(R.id.back);
        wholesaler_addr_book_tv1=(TextView)findViewById(R.id.wholesaler_addr_book_tv1);
        wholesaler_addr_book_tv2=(TextView)findViewById(R.id.wholesaler_addr_book_tv2);
        wholesaler_addr_book_tv3=(TextView)findViewById(R.id.wholesaler_addr_book_tv3);
        wholesaler_addr_book_line1=findViewById(R.id.wholesaler_addr_book_line1);
        wholesaler_addr_book_line2=findViewById(R.id.wholesaler_addr_book_line2);
        wholesaler_addr_book_line3=findViewById(R.id.wholesaler_addr_book_line3);
        viewpager=(ViewPager)findViewById(R.id.viewpager);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        wholesaler_addr_book_tv1.setOnClickListener(this);
        wholesaler_addr_book_tv2.setOnClickListener(this);
        wholesaler_addr_book_tv3.setOnClickListener(this);

    }

    @Override
    public void initdata() {
        // Each fragment's position in this list is its page index, the same index that onClick and
        // changePosition use.
        List<Fragment> fragmentlist=new ArrayList<Fragment>();

    FragmentWholesalerAddrBook1 f1=new FragmentWholesalerAddrBook1();
    FragmentWholesalerAddrBook2  f2= new FragmentWholesalerAddrBook2();
    FragmentWholesalerAddrBook3  f3=new FragmentWholesalerAddrBook3();
        fragmentlist.add(f1);
        fragmentlist.add(f2);
        fragmentlist.add(f3);


        FragmentAdapter fragmentAdapter=new FragmentAdapter(getSupportFragmentManager(),fragmentlist);
        viewpager.setAdapter(fragmentAdapter);
        viewpager.setCurrentItem(0);
        // The listener is registered after setCurrentItem(0), so that call never reaches
        // changePosition; the underline state at start comes from the layout.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                changePosition(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void  changePosition(int i){
        switch (i){
            case 0:
                wholesaler_addr_book_line1.setVisibility(View.VISIBLE);
                wholesaler_addr_book_line2.setVisibility(View.INVISIBLE);
                wholesaler_addr_book_line3.setVisibility(View.INVISIBLE);

                break;
            case 1:
                wholesaler_addr_book_line1.setVisibility(View.INVISIBLE);
                wholesaler_addr_book_line2.setVisibility(View.VISIBLE);
                wholesaler_addr_book_line3.setVisibility(View.INVISIBLE);

                break;
            case 2:
                wholesaler_addr_book_line1.setVisibility(View.INVISIBLE);
                wholesaler_addr_book_line2.setVisibility(View.INVISIBLE);
                wholesaler_addr_book_line3.setVisibility(View.VISIBLE);

                break;

        }



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // Label taps only move the pager; the underline update follows through onPageSelected.
            case R.id.wholesaler_addr_book_tv1:
                viewpager.setCurrentItem(0);
                break;
            case R.id.wholesaler_addr_book_tv2:
                viewpager.setCurrentItem(1);
                break;
            case R.id.wholesaler_addr_book_tv3:
                viewpager.setCurrentItem(2);
                break;
        }
    }
}
