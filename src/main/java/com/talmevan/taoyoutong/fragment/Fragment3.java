/*
 * Hosts five child pages in a ViewPager beneath a row of five tab headers, each header made of a
 * layout, a label and an underline. Tapping a header moves the pager to its page. Any page change,
 * whether from a tap or a swipe, goes through onPageSelected into changePosition, which colors the
 * chosen label and shows only its underline. Header views come from findviewWithId, tap handling
 * is wired in initListener, and the pages and page listener are set up in initdata.
 */
package com.talmevan.taoyoutong.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.adapter.FragmentAdapter;
import com.talmevan.taoyoutong.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class Fragment3 extends BaseFragment {
    String TAG="Fragment3";
    View rootview;
    Activity activity;

    /**
     * The number in each name is one more than its pager position: type1 is page 0 and type5 is
     * page 4.
     */
    LinearLayout type1,type2,type3,type4,type5;
    TextView type1_tv,type2_tv,type3_tv,type4_tv,type5_tv;
    View type1_line,type2_line,type3_line,type4_line,type5_line;
    ViewPager viewpager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        activity=getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached, so a recreated view reuses the same pager and child
        // fragments instead of running initview again.
        if(rootview==null){
            rootview=inflater.inflate(R.layout.fra_3,container,false);
            initview();
        }
        // Detached from any previous container because a view that still has a parent cannot be
        // added to a new one.
        ViewGroup viewGroup = (ViewGroup) rootview.getParent();
        if(viewGroup!=null){
            viewGroup.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {
        type1= (LinearLayout) rootview.findViewById(R.id.type1);
        type2= (LinearLayout) rootview.findViewById(R.id.type2);
        type3= (LinearLayout) rootview.findViewById(R.id.type3);
        type4= (LinearLayout) rootview.findViewById(R.id.type4);
        type5= (LinearLayout) rootview.findViewById(R.id.type5);
        type1_tv= (TextView) rootview.findViewById(R.id.type1_tv);
        type2_tv= (TextView) rootview.findViewById(R.id.type2_tv);
        type3_tv= (TextView) rootview.findViewById(R.id.type3_tv);
        type4_tv= (TextView) rootview.findViewById(R.id.type4_tv);
        type5_tv= (TextView) rootview.findViewById(R.id.type5_tv);
        type1_line=rootview.findViewById(R.id.type1_line);
        type2_line=rootview.findViewById(R.id.type2_line);
        type3_line=rootview.findViewById(R.id.type3_line);
        type4_line=rootview.findViewById(R.id.type4_line);
        type5_line=rootview.findViewById(R.id.type5_line);
        viewpager= (ViewPager) rootview.findViewById(R.id.viewpager);
    }

    @Override
    public void initListener() {
        // The fragment itself handles all five taps in onClick, keyed by view id.
        type1.setOnClickListener(this);
        type2.setOnClickListener(this);
        type3.setOnClickListener(this);
        type4.setOnClickListener(this);
        type5.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void initdata() {
        // The order of this list fixes the mapping used by onClick and changePosition: Fragment3_1
        // is at position 0 through Fragment3_5 at position 4.
        List<Fragment> fragments=new ArrayList<>();
        Fragment3_1 fragment3_1=new Fragment3_1();
        Fragment3_2 fragment3_2=new Fragment3_2();
        Fragment3_3 fragment3_3=new Fragment3_3();
        Fragment3_4 fragment3_4=new Fragment3_4();
        Fragment3_5 fragment3_5=new Fragment3_5();
        fragments.add(fragment3_1);
        fragments.add(fragment3_2);
        fragments.add(fragment3_3);
        fragments.add(fragment3_4);
        fragments.add(fragment3_5);
        // getChildFragmentManager is used because these pages are nested inside this fragment, so
        // their lifecycle follows this fragment rather than the activity.
        viewpager.setAdapter(new FragmentAdapter(getChildFragmentManager(),fragments));
        // The listener is attached only after this call, so changePosition does not run for the
        // initial page; the first header's starting look is whatever the layout gives it.
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                changePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int j) {

            }
        });
    }
    /**
     * Each case sets all five labels and underlines, so the result does not depend on the previous
     * page: the chosen label gets col_68_148_235 and its underline VISIBLE, while the other four
     * get col_102 and INVISIBLE, which keeps their space so the header height does not change. A
     * position outside 0..4 matches no case and leaves the headers unchanged.
     */
    private void changePosition(int position) {
        switch (position){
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
        switch (v.getId()){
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
        }
    }
}
