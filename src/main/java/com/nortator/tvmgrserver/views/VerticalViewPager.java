package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ViewPager that pages up and down: one page per screen height, D-pad up/down leaves the page's
 * last focusable for the next page. The page scroll runs on mScroller (replaceable, e.g. by
 * utils.FixedSpeedScroller for a fixed paging speed).
 */
public class VerticalViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    /**
     * There is no dragging state. Pages move only from code or keys, so the state goes from IDLE
     * to SETTLING and back.
     */
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * One live page: the adapter's object and its page index.
     */
    private static final class ItemInfo {
        Object object;
        int position;
    }

    /**
     * Pages currently instantiated, at most 2 * mOffscreenPageLimit + 1 of them.
     */
    private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private Scroller mScroller;
    private int mScrollState = SCROLL_STATE_IDLE;
    private OnPageChangeListener mOnPageChangeListener;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Together with FOCUS_AFTER_DESCENDANTS, the pager itself takes focus only when the
        // current page offers nothing focusable.
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            // Old pages are destroyed through the old adapter, inside one startUpdate/finishUpdate
            // pair, before the new adapter is set.
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
        }
        mAdapter = adapter;
        // A new adapter always starts on page 0 and fires no onPageSelected.
        mCurItem = 0;
        scrollTo(0, 0);
        populate();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    /** Pages kept on each side of the current one; at least 1, as in ViewPager. */
    public void setOffscreenPageLimit(int limit) {
        // For example, a limit of 0 becomes 1, keeping three pages alive: previous, current and
        // next.
        mOffscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // The call is ignored when there is no adapter or no pages.
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        // Out-of-range items are clamped: item 9 with 5 pages goes to page 4.
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        // Pages are stacked, so page n sits n page heights down. Page 2 with 540 px pages is at
        // y=1080.
        int destY = item * getPageHeight();
        // Before layout (page height 0), or when already in place, the pager jumps instead of
        // animating.
        if (smoothScroll && getPageHeight() > 0 && destY != getScrollY()) {
            mScroller.startScroll(0, getScrollY(), 0, destY - getScrollY());
            setScrollState(SCROLL_STATE_SETTLING);
            postInvalidateOnAnimation();
        } else {
            mScroller.abortAnimation();
            scrollTo(0, destY);
        }
        // The listener fires only on a real page change, after the scroll has been started.
        if (changed && mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(item);
        }
    }

    private int getPageHeight() {
        // Height minus vertical padding, which is 0 before layout.
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void setScrollState(int state) {
        // The listener hears only actual state changes.
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** Creates the pages within the offscreen limit of the current one and drops the others. */
    void populate() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        // The window around the current page is clipped to 0..count-1. With count 0, end is -1, so
        // every page is destroyed.
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        mAdapter.startUpdate(this);
        // Pages are destroyed first and then created, all inside one startUpdate/finishUpdate
        // batch.
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext();) {
            ItemInfo ii = it.next();
            if (ii.position < start || ii.position > end) {
                mAdapter.destroyItem(this, ii.position, ii.object);
                it.remove();
            }
        }
        for (int i = start; i <= end; i++) {
            // Existing pages are kept; only the missing ones are instantiated.
            if (infoForPosition(i) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = i;
                ii.object = mAdapter.instantiateItem(this, i);
                mItems.add(ii);
            }
        }
        ItemInfo cur = infoForPosition(mCurItem);
        // setPrimaryItem gets null when the current page does not exist, as with an empty adapter.
        mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
        mAdapter.finishUpdate(this);
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            // Maps a child view to its page through the adapter. Gives null for views the adapter
            // did not create.
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager takes the size its parent offers. Every child is measured to exactly the
        // padded inner area, which is one page.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(w, h);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getPageHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            if (ii != null && child.getVisibility() != GONE) {
                // Children are placed one page height apart by their page position, not by child
                // order.
                int top = getPaddingTop() + ii.position * height;
                child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
                        top + child.getMeasuredHeight());
            }
        }
        // The pager snaps to the current page only when no scroll animation is running, so a
        // relayout does not cut a page turn short.
        if (mScroller.isFinished()) {
            scrollTo(0, mCurItem * height);
        }
    }

    @Override
    public void computeScroll() {
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            int height = getPageHeight();
            if (mOnPageChangeListener != null && height > 0) {
                // For example, with height 540 and scrollY 700 this reports page 1, offset 160 px,
                // fraction 0.296.
                int offset = getScrollY() % height;
                mOnPageChangeListener.onPageScrolled(getScrollY() / height, (float) offset / height, offset);
            }
            postInvalidateOnAnimation();
        } else {
            // This runs on every draw once the scroller is finished; setScrollState reports IDLE
            // only once.
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the key first; paging handles only what they leave unconsumed.
        return super.dispatchKeyEvent(event) || executeKeyEvent(event);
    }

    /** D-pad up/down: next focusable in the page, or the page above/below. */
    public boolean executeKeyEvent(KeyEvent event) {
        // Only key-down acts, so a held key repeats but the release does nothing.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_UP:
            return arrowScroll(FOCUS_UP);
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return arrowScroll(FOCUS_DOWN);
        default:
            return false;
        }
    }

    public boolean arrowScroll(int direction) {
        View current = findFocus();
        // When focus is on the pager itself or nowhere at all, the key goes straight to paging.
        View next = current == null || current == this ? null
                : FocusFinder.getInstance().findNextFocus(this, current, direction);
        // Focus moves within the page first. The page changes only when no next focusable is
        // found.
        if (next != null && next != current) {
            return next.requestFocus(direction);
        }
        int item = direction == FOCUS_UP ? mCurItem - 1 : mCurItem + 1;
        // At the first or last page the key is not consumed, so focus can leave the pager.
        if (mAdapter == null || item < 0 || item >= mAdapter.getCount()) {
            return false;
        }
        setCurrentItem(item, true);
        return true;
    }

    /** Only the current page's views take focus. */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        int before = views.size();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            // Only visible children of the current page are offered, so offscreen pages cannot
            // take focus during a D-pad search.
            if (ii != null && ii.position == mCurItem && child.getVisibility() == VISIBLE) {
                child.addFocusables(views, direction, focusableMode);
            }
        }
        // If the current page offered nothing, the pager itself becomes the focus target.
        if (views.size() == before && isFocusable()) {
            views.add(this);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            // The first child of the current page that accepts focus wins.
            if (ii != null && ii.position == mCurItem && child.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return false;
    }
}
