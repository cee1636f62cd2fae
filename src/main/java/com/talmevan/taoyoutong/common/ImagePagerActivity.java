/*
 * Shows a list of image addresses as swipeable pages with an "n/total" counter. The urls list read
 * in onCreate backs both the pager adapter and the counter, so it must be set before initview
 * runs. Each page is a new ImageView filled by ImageLoader, and the pager removes it when the page
 * is dropped. The activity itself is the click listener of every page.
 */
package com.talmevan.taoyoutong.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;

import java.util.ArrayList;

/**
 * 图片浏览: full-screen images from extra "image_urls", starting at extra "image_index"; swipe to
 * page, tap to close.
 */
public class ImagePagerActivity extends BaseActivity {

    ViewPager image_pager;
    TextView image_indicator;
    ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // Must be read before initview, because the adapter and both counter updates call
        // urls.size().
        urls = getIntent().getStringArrayListExtra("image_urls");
        initview();
    }

    @Override
    public void findviewWithId() {
        image_pager = (ViewPager) findViewById(R.id.image_pager);
        image_indicator = (TextView) findViewById(R.id.image_indicator);
    }

    @Override
    public void initListener() {
        image_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions start at zero, so with five images the second page shows "2/5".
                image_indicator.setText((position + 1) + "/" + urls.size());
            }
        });
    }

    @Override
    public void initdata() {
        image_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is built per page rather than reused, and destroyItem drops it
                // again.
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setOnClickListener(ImagePagerActivity.this);
                ImageLoader.getInstance().displayImage(urls.get(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Balances the addView in instantiateItem. Without this removal, pages the pager
                // discards would pile up inside the container.
                container.removeView((View) object);
            }
        });
        // Defaults to the first page when the extra is absent.
        int index = getIntent().getIntExtra("image_index", 0);
        image_pager.setCurrentItem(index);
        // Set directly because for index 0 the pager does not change page, so onPageSelected would
        // not run and the counter would stay empty.
        image_indicator.setText((index + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
