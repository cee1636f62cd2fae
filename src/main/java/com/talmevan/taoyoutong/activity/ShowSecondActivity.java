/*
 * Shows the sub-categories of one top-level category as a grid three cells wide, and opens the
 * goods list for the cell tapped. The SortOne arrives as the serializable extra "one". initdata
 * cuts its SortTwo list into consecutive slices of three and stores them in allSortTwoshow. The
 * inner Adapter turns each slice into one list row and hides the cells past the slice's end. Each
 * visible cell starts ShowSortGoodsActivity with the parent id, the sub-category id and its name.
 */
package com.talmevan.taoyoutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.model.SortOne;
import com.talmevan.taoyoutong.model.SortTwo;
import com.talmevan.taoyoutong.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class ShowSecondActivity extends BaseActivity {
    ImageView back;
    TextView title_tv;

    /**
     * Holds one row per slice of up to three sub-categories.
     */
    NoScrollListView notice_list;

    Adapter adapter = new Adapter();

    /**
     * Read from the intent before initview() so that initdata can use it. A missing extra leaves
     * it null.
     */
    SortOne one = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_second);


        one = (SortOne) getIntent().getSerializableExtra("one");

        initview();
    }

    @Override
    public void findviewWithId() {

        back = (ImageView) findViewById(R.id.back);
        title_tv = (TextView) findViewById(R.id.title_tv);

        notice_list = (NoScrollListView) findViewById(R.id.notice_list);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }


    /**
     * Each element is a subList view of one.getAllSortTwo(), not a copy, and holds one to three
     * entries.
     */
    List<List<SortTwo>> allSortTwoshow = new ArrayList<>();

    @Override
    public void initdata() {

        title_tv.setText(one.getName());

        List<SortTwo> allSortTwo = one.getAllSortTwo();

        // The number of rows is the ceiling of size over three: for 7 items, 7 / 3 = 2, plus 1 for
        // the remainder, gives 3 rows.
        int allsize = allSortTwo.size();
        if (allsize > 0) {

            // rows of three sub-categories each
            int datasize = allsize / 3;

            if (allsize % 3 > 0)
                datasize += 1;

            if (allsize > 0) {
                for (int i = 0; i < datasize; i++) {

                    List<SortTwo> show;
                    // Only the last row can be short. With 7 items the rows are [0,3), [3,6) and,
                    // since (2+1)*3 = 9 >= 7, [6,7). When the size is a multiple of three, this
                    // branch still gives a full final slice: with 6 items, i = 1 yields [3,6).
                    if ((i + 1) * 3 >= allsize) {
                        show = allSortTwo.subList(i * 3, allsize);

                    } else {
                        show = allSortTwo.subList(i * 3, (i + 1) * 3);
                    }
                    allSortTwoshow.add(show);
                }
            }

            adapter.notifyDataSetChanged();
        }


        // With an empty sub-category list no rows are built, and the list stays empty.
        notice_list.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allSortTwoshow.size();
        }

        @Override
        public Object getItem(int position) {
            return allSortTwoshow.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holder reuse: a new row inflates item_sortsecond and stores its three TextViews in
            // the tag, and a recycled row takes them back from the tag.
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ShowSecondActivity.this).inflate(R.layout.item_sortsecond, null);

                holder.item_fra1_sort_1 = (TextView) convertView.findViewById(R.id.item_fra1_sort_1);
                holder.item_fra1_sort_2 = (TextView) convertView.findViewById(R.id.item_fra1_sort_2);
                holder.item_fra1_sort_3 = (TextView) convertView.findViewById(R.id.item_fra1_sort_3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final List<SortTwo> two = allSortTwoshow.get(position);

            // INVISIBLE rather than GONE keeps the empty cells' space, so a short last row still
            // lines up with the three columns above it. Visibility is set in both branches because
            // a recycled row may already have been hidden or shown.
            if (two.size() >= 1) {
                holder.item_fra1_sort_1.setVisibility(View.VISIBLE);
                holder.item_fra1_sort_1.setText(two.get(0).getName());
            } else
                holder.item_fra1_sort_1.setVisibility(View.INVISIBLE);

            if (two.size() >= 2) {
                holder.item_fra1_sort_2.setVisibility(View.VISIBLE);
                holder.item_fra1_sort_2.setText(two.get(1).getName());
            } else
                holder.item_fra1_sort_2.setVisibility(View.INVISIBLE);

            if (two.size() >= 3) {
                holder.item_fra1_sort_3.setVisibility(View.VISIBLE);
                holder.item_fra1_sort_3.setText(two.get(2).getName());
            } else
                holder.item_fra1_sort_3.setVisibility(View.INVISIBLE);


            // Listeners are rebound on every call so that a recycled row opens the sub-category at
            // its current position. Each listener captures this row's slice two.
            holder.item_fra1_sort_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(ShowSecondActivity.this, ShowSortGoodsActivity.class);
                    // ShowSortGoodsActivity reads these three extras as its query ids and its
                    // title.
                    intent.putExtra("sortoneid", one.getId());
                    intent.putExtra("sorttwoid", two.get(0).getId());
                    intent.putExtra("sortname", two.get(0).getName());
                    startActivity(intent);
                }
            });

            holder.item_fra1_sort_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(ShowSecondActivity.this, ShowSortGoodsActivity.class);
                    intent.putExtra("sortoneid", one.getId());
                    intent.putExtra("sorttwoid", two.get(1).getId());
                    intent.putExtra("sortname", two.get(1).getName());
                    startActivity(intent);
                }
            });

            holder.item_fra1_sort_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(ShowSecondActivity.this, ShowSortGoodsActivity.class);
                    intent.putExtra("sortoneid", one.getId());
                    intent.putExtra("sorttwoid", two.get(2).getId());
                    intent.putExtra("sortname", two.get(2).getName());
                    startActivity(intent);
                }
            });

            return convertView;
        }


        class ViewHolder {
            TextView item_fra1_sort_1;
            TextView item_fra1_sort_2;
            TextView item_fra1_sort_3;
        }
    }
}
