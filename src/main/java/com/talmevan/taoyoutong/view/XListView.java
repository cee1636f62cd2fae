/*
 * Tracks the pull-down distance as the header container's layout height and the pull-up distance
 * as the footer's bottom padding. Both grow in onTouchEvent by finger movement divided by
 * OFFSET_RATIO. On release, a header taller than headerHeight starts a refresh and a footer
 * padding above loadMoreDelta starts a load. A single Scroller then eases the pulled part back,
 * and computeScroll applies each frame to the part that scrollBack names. Tapping the footer text
 * also starts a load.
 */
package com.talmevan.taoyoutong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-down-to-refresh (a header) and pull-up / tap-to-load-more (a footer). The owner
 * ends either state with {@link #stopRefresh()} / {@link #stopLoadMore()} once its load is done.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Damps the drag: a 90 px finger move changes the header height or footer padding by (int)(90
     * / 1.8) = 50 px.
     */
    private static final float OFFSET_RATIO = 1.8f;
    /**
     * These values tell computeScroll whether the running scroller drives the header height or the
     * footer padding.
     */
    private static final int SCROLL_HEADER = 0;
    private static final int SCROLL_FOOTER = 1;

    private IXListViewListener listener;
    private final Scroller scroller;
    private int scrollBack;
    /**
     * -1 means no gesture is being tracked; onTouchEvent sets it from the first event it sees and
     * resets it on release.
     */
    private float lastY = -1;

    private final LinearLayout headerContainer;
    private final TextView headerText;
    private final int headerHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;

    private final LinearLayout footerView;
    private final TextView footerText;
    private final int loadMoreDelta;
    private boolean enablePullLoad;
    private boolean pullLoading;
    private boolean footerAdded;

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        float density = getResources().getDisplayMetrics().density;
        // 60 dp is both the release threshold for a refresh and the height the header rests at
        // while refreshing; at density 2 it is 120 px.
        headerHeight = (int) (60 * density);
        // 50 dp is both the footer text height and the pull-up padding past which a release loads
        // more.
        loadMoreDelta = (int) (50 * density);

        // header: an outer wrapper (list item) holding a container whose height is the pulled distance
        LinearLayout header = new LinearLayout(context);
        headerContainer = new LinearLayout(context);
        headerContainer.setGravity(Gravity.BOTTOM);
        // The container starts at height 0, so the header takes no space until a pull. Bottom
        // gravity keeps the text at the bottom edge as the container grows.
        header.addView(headerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText("下拉刷新");
        headerContainer.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        addHeaderView(header);

        // footer: "load more" text, pulled up by its bottom padding; hidden until setPullLoadEnable(true)
        footerView = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerView.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, loadMoreDelta));
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer text starts as GONE, and load-more stays off until the owner calls
        // setPullLoadEnable(true).
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The flag makes sure the footer is added only once even if setAdapter runs again. Adding
        // it before super.setAdapter lets the list wrap the adapter with it.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerText.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Turning load-more on or off also clears any pending load state and resets the text.
        pullLoading = false;
        footerText.setText("查看更多");
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        // Runs only while a refresh is active, so extra calls do nothing. With the flag cleared,
        // resetHeaderHeight eases the header back to 0.
        if (pullRefreshing) {
            pullRefreshing = false;
            headerText.setText("下拉刷新");
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerText.setText("查看更多");
        }
    }

    private void startLoadMore() {
        // This guard blocks a second load while one is pending or while load-more is off. Both the
        // footer tap and a release past loadMoreDelta come through here.
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getVisibleHeight() {
        return headerContainer.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
        // The height is clamped at 0 so that dragging back up past the start cannot set a negative
        // height.
        lp.height = Math.max(height, 0);
        headerContainer.setLayoutParams(lp);
    }

    private void setFooterPull(int pull) {
        footerView.setPadding(0, 0, 0, Math.max(pull, 0));
    }

    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        int target = pullRefreshing ? headerHeight : 0;
        // There is nothing to animate when the header is closed, or while refreshing with the
        // header at or below its rest height. Otherwise it eases to its target over 400 ms:
        // refreshing at 150 px with a 120 px target scrolls by -30.
        if (height == 0 || (pullRefreshing && height <= headerHeight)) {
            return;
        }
        scrollBack = SCROLL_HEADER;
        scroller.startScroll(0, height, 0, target - height, 400);
        invalidate();
    }

    private void resetFooter() {
        int pull = footerView.getPaddingBottom();
        if (pull > 0) {
            scrollBack = SCROLL_FOOTER;
            scroller.startScroll(0, pull, 0, -pull, 400);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // lastY is seeded here because a MOVE can arrive without a DOWN first; the first delta is
        // then 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header grows only at the top of the list, with refresh on and none running,
                // and only if it is already open or the finger moves down. setSelection(0) holds
                // the list at its top while the header grows.
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
                    headerText.setText(getVisibleHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
                    setSelection(0);
                } else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
                        && (footerView.getPaddingBottom() > 0 || deltaY < 0)) {
                    setFooterPull(footerView.getPaddingBottom() - (int) (deltaY / OFFSET_RATIO));
                    footerText.setText(footerView.getPaddingBottom() > loadMoreDelta ? "松开载入更多" : "查看更多");
                }
                break;
            // Every action other than DOWN and MOVE, such as UP or CANCEL, ends the gesture and
            // settles both ends.
            default:
                lastY = -1;
                if (getVisibleHeight() > 0) {
                    // A release past headerHeight starts the refresh and tells the listener.
                    // resetHeaderHeight then eases the header to its rest height instead of 0.
                    if (enablePullRefresh && !pullRefreshing && getVisibleHeight() > headerHeight) {
                        pullRefreshing = true;
                        headerText.setText("正在加载...");
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else if (!pullRefreshing) {
                        headerText.setText("下拉刷新");
                    }
                    resetHeaderHeight();
                }
                if (footerView.getPaddingBottom() > 0) {
                    // Past loadMoreDelta the release starts a load. Below it, only the idle text
                    // is restored. Either way the padding eases back to 0.
                    if (footerView.getPaddingBottom() > loadMoreDelta) {
                        startLoadMore();
                    } else if (!pullLoading && enablePullLoad) {
                        footerText.setText("查看更多");
                    }
                    resetFooter();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame applies its current Y and requests another frame
        // through postInvalidate.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_HEADER) {
                setVisibleHeight(scroller.getCurrY());
            } else {
                setFooterPull(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }
}
