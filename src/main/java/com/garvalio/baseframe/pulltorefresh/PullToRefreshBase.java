/*
 * Turns an over-scroll at either edge of an inner scrollable view into a refresh gesture.
 * startDrag decides when a drag begins. The move handler then scrolls the container itself by half
 * the finger travel, capped at the hint height. On release it either enters the refreshing state
 * and calls the listener, or snaps back. mRefreshing blocks further gestures until
 * onRefreshComplete. Subclasses only supply the inner view, which the constructor places between
 * the two hints.
 */
package com.garvalio.baseframe.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvalio.baseframe.R;

/**
 * 下拉刷新/上拉加载容器：头部提示、可刷新的View、底部提示竖直排列，头部和底部藏在上下负padding里。
 * 可刷新的View到顶时下拉、到底时上拉（按Mode允许的方向），容器拦截拖动并滚出提示，
 * 超过提示高度松开即进入刷新并回调监听，onRefreshComplete()复位。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * canPull enables a gesture only for BOTH and the two PULL_FROM_ values; DISABLED and
     * MANUAL_REFRESH_ONLY make the container ignore touches.
     */
    public static enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    public static interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Finger travel is divided by this: a 150px pull moves the hint 75px.
     */
    private static final int FRICTION = 2;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * Read from the inflated hint's layout params. It serves both as the negative padding that
     * hides each hint and as the pull distance that triggers a refresh.
     */
    private final int mLoadingHeight;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    /**
     * Set by a release past the threshold; while true, both touch handlers return false until
     * onRefreshComplete clears it.
     */
    private boolean mRefreshing;
    private boolean mDragging;
    /**
     * True for a downward pull that shows the header, false for an upward one; fixed when the drag
     * starts.
     */
    private boolean mPullStart;
    /**
     * Recorded on down. startDrag moves mInitialY to the point where dragging begins.
     */
    private float mInitialX, mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(this);
        mFooterLayout = new LoadingLayout(this);
        mLoadingHeight = mHeaderLayout.view.getLayoutParams().height;
        // Called from this constructor, before subclass constructors run, so overrides must not
        // rely on their own instance fields.
        mRefreshableView = createRefreshableView(context, attrs);
        // super.addView skips any addView override, such as PullToRefreshScrollView's, which would
        // move the child into the inner view.
        super.addView(mHeaderLayout.view, -1, mHeaderLayout.view.getLayoutParams());
        // Height 0 with weight 1 gives the inner view all the space the hints leave.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(mFooterLayout.view, -1, mFooterLayout.view.getLayoutParams());
        // Negative padding equal to the hint height pushes the header above and the footer below
        // the visible area. Scrolling by up to that height reveals one of them.
        setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * The returned object writes to the header, the footer or both, per the flags. A setter also
     * updates the shown text when that hint is already in the matching state.
     */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                setLabel(LoadingLayout.PULL, pullLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                setLabel(LoadingLayout.RELEASE, releaseLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                setLabel(LoadingLayout.REFRESHING, refreshingLabel);
            }

            private void setLabel(int state, CharSequence label) {
                if (includeStart) {
                    mHeaderLayout.setLabel(state, label);
                }
                if (includeEnd) {
                    mFooterLayout.setLabel(state, label);
                }
            }
        };
    }

    /**
     * 刷新结束，收起提示
     */
    public final void onRefreshComplete() {
        // Clearing this re-enables touch handling; the hints return to their pull text and the
        // scroll jumps back with no animation.
        mRefreshing = false;
        mHeaderLayout.setState(LoadingLayout.PULL);
        mFooterLayout.setState(LoadingLayout.PULL);
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Parsed as mRefreshing || (neither direction allowed); in either case the child gets
        // every touch.
        if (mRefreshing || !canPull(true) && !canPull(false)) {
            return false;
        }
        // Down only records the start point. Interception begins at the first move that passes
        // startDrag, after which the rest of the gesture comes to onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDragging = false;
            mInitialX = ev.getX();
            mInitialY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            startDrag(ev);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || !canPull(true) && !canPull(false)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 子View没有接收按下（如列表为空被隐藏）时由容器自己处理拖动
                mDragging = false;
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDrag(ev);
                }
                if (mDragging) {
                    // Example with mLoadingHeight 100: a pull 150px down from the start point
                    // gives 150/2 = 75, so 75px of header show in the PULL state. At 200px or more
                    // the distance caps at 100 and the state becomes RELEASE. Moving back past the
                    // start clamps to 0.
                    int distance = Math.min(mLoadingHeight, Math.max(0,
                            (int) (mPullStart ? ev.getY() - mInitialY : mInitialY - ev.getY()) / FRICTION));
                    // A negative scroll reveals the header above; a positive one reveals the
                    // footer below.
                    scrollTo(0, mPullStart ? -distance : distance);
                    (mPullStart ? mHeaderLayout : mFooterLayout).setState(
                            distance >= mLoadingHeight ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Only a pull that reached the cap triggers; anything shorter springs back.
                    if (Math.abs(getScrollY()) >= mLoadingHeight) {
                        // The scroll stays at the hint height, so the hint remains visible until
                        // onRefreshComplete.
                        mRefreshing = true;
                        (mPullStart ? mHeaderLayout : mFooterLayout).setState(LoadingLayout.REFRESHING);
                        // Without a listener the view still stays in the refreshing state.
                        if (mOnRefreshListener != null) {
                            if (mPullStart) {
                                mOnRefreshListener.onPullDownToRefresh(this);
                            } else {
                                mOnRefreshListener.onPullUpToRefresh(this);
                            }
                        }
                    } else {
                        scrollTo(0, 0);
                    }
                }
                return true;
        }
        // Other actions, such as extra pointers, are left unhandled.
        return false;
    }

    /**
     * 竖直拖动超过阈值，且可刷新的View已在顶部（下拉）或底部（上拉）时开始拖动
     */
    private void startDrag(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        // Vertical travel must exceed both the system touch slop and the horizontal travel, so
        // sideways swipes never start a pull.
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mInitialX)) {
            mPullStart = dy > 0;
            // canScroll(-1) asks whether the inner view can still scroll up, so a pull down starts
            // only at its top and a pull up only at its bottom. If this fails, the next move tries
            // again from the same start point.
            if (canPull(mPullStart) && !canScroll(mPullStart ? -1 : 1)) {
                mDragging = true;
                // Restarting from here makes the distance count from where dragging began, so the
                // slop isn't added to the pull.
                mInitialY = ev.getY();
            }
        }
    }

    private boolean canPull(boolean start) {
        return mMode == Mode.BOTH || mMode == (start ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
    }

    private boolean canScroll(int direction) {
        // A hidden inner view, such as a list replaced by its empty view, counts as being at both
        // edges, so pulling still works.
        if (mRefreshableView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (mRefreshableView instanceof AbsListView) {
            return ((AbsListView) mRefreshableView).canScrollList(direction);
        }
        return mRefreshableView.canScrollVertically(direction);
    }

    /**
     * 头部/底部提示：pull_to_refresh_header_vertical，文字随状态切换，刷新中显示进度
     */
    private static class LoadingLayout {
        /**
         * These codes also index mLabels, so they must stay 0 to 2.
         */
        static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

        final View view;
        private final TextView mText;
        private final ProgressBar mProgress;
        /**
         * Labels start as null, which shows as empty text until set.
         */
        private final CharSequence[] mLabels = new CharSequence[3];
        private int mState = PULL;

        LoadingLayout(LinearLayout parent) {
            // Both hints inflate the same layout. Passing the parent without attaching gives the
            // view layout params, which the constructor reads for the hint height.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pull_to_refresh_header_vertical, parent, false);
            mText = (TextView) view.findViewById(R.id.pull_to_refresh_text);
            mProgress = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);
        }

        void setLabel(int state, CharSequence label) {
            mLabels[state] = label;
            setState(mState);
        }

        void setState(int state) {
            mState = state;
            mText.setText(mLabels[state]);
            mProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        }
    }
}
