/*
 * Implements a pull-to-refresh container: a header bar inflated in the constructor sits above a
 * content child declared in XML, and both are shifted vertically together. Touches go through
 * dispatchTouchEvent, which feeds a GestureDetector whose onScroll drives move(). Lifting the
 * finger calls release(), which starts FlingRunnable to animate the header either fully open (top
 * 0, after which the listener fires) or back to hidden (top -MAX_LENGHT). mPading records the
 * header's current top so that onLayout reproduces the dragged position, and mState separates
 * idle, opening, refreshing and closing. Callers end a refresh with onRefreshComplete, which
 * scrolls the header closed.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.elvirix.flowfree.R;

public class RefreshPullDownView extends FrameLayout implements Animation.AnimationListener, GestureDetector.OnGestureListener {
    /**
     * Header height in pixels, read from a dimension in init(). It is static, so every instance
     * writes and reads the same value. A header top of -MAX_LENGHT means fully hidden.
     */
    public static int MAX_LENGHT = 0;

    private static final String TAG = RefreshPullDownView.class.getSimpleName();

    private static final int CLOSEDELAY = 300;
    private static final int REFRESHDELAY = 300;
    /**
     * Factor applied to finger travel in onScroll: a 50 px drag moves the header 45 px.
     */
    public static final double SCALE = 0.9;
    /**
     * Values for mState. Any other value means idle: 0 at start, and -1 once a close after a
     * refresh finishes.
     */
    public static final int STATE_REFRESH = 1;
    public static final int SCROLL_TO_CLOSE = 2;
    public static final int SCROLL_TO_REFRESH = 3;

    private LinearLayout mFirstChild;
    private LinearLayout mLinearLayout;


    private GestureDetector mDetector;
    private FlingRunnable mFlinger;

    private TextView mTitle;
    private ImageView mArrow;
    private FrameLayout mUpdateContent;
    private ProgressBar mProgressBar;

    private Animation mAnimationUp;
    private Animation mAnimationDown;

    private String pulldowntorefresh;
    private String releasetorefresh;
    private String loading;
    private String update_time;

    /**
     * Header top as last applied by move(). onLayout places both children from it, so a relayout
     * keeps the dragged position instead of resetting it.
     */
    private int mPading;
    /**
     * Header top at the previous updateView call, used to start an arrow flip only when the top
     * crosses zero.
     */
    private int mLastTop;
    private int mState;

    private String mDate;

    private OnRefreshListioner mRefreshListioner;

    /**
     * Target top for the current automatic scroll: 0 when opening for refresh, -MAX_LENGHT when
     * closing. move() clamps to it.
     */
    private int mDestPading;
    private boolean mPendingRemoved = false;
    private float lastY;
    private int downPostion;
    private MotionEvent downEvent;

    private boolean isNeedRefresh = true;

    /**
     * The detector and flinger are created before init() because init() configures the detector.
     * The header is added here, before any XML children, so it becomes child 0.
     */
    public RefreshPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, this);
        mFlinger = new FlingRunnable();
        init();
        addRefreshBar();
    }

    public RefreshPullDownView(Context context) {
        this(context, null);
    }

    private void addRefreshBar() {
        mAnimationUp = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up);
        mAnimationUp.setAnimationListener(this);
        mAnimationDown = AnimationUtils.loadAnimation(getContext(),
                R.anim.rotate_down);
        mAnimationDown.setAnimationListener(this);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent and added at index 0. Children declared in XML are appended
        // after it, which is why onFinishInflate takes child 1 as the content.
        View view = layoutInflater.inflate(R.layout.refresh_bar, null);
        addView(view);
        mFirstChild = (LinearLayout) view;

        mUpdateContent = (FrameLayout) getChildAt(0).findViewById(R.id.iv_content);

        // The arrow and progress bar share the iv_content frame; updateView, onRefresh and
        // autoRefresh toggle which one is visible.
        mArrow = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mArrow.setLayoutParams(layoutParams1);
        mArrow.setImageResource(R.drawable.arrow_down);
        mUpdateContent.addView(mArrow);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmallInverse);
        mProgressBar.setIndeterminate(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.updatebar_padding);

        mProgressBar.setPadding(padding, padding, padding, padding);
        mProgressBar.setLayoutParams(layoutParams);
        mUpdateContent.addView(mProgressBar);
        mTitle = (TextView) findViewById(R.id.ref_title);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLinearLayout = (LinearLayout) getChildAt(1);
    }

    /**
     * Shifts header and content by -distance, so a positive distance moves them up. Returns
     * whether the step was used for pulling; a false result lets dispatchTouchEvent hand moves to
     * the content.
     */
    private boolean move(float distance, boolean auto) {
        boolean isDispatch = false;
        // Pushing up while the header is already hidden moves nothing and returns false, so the
        // content scrolls normally.
        if (distance > 0 && mFirstChild.getTop() == -MAX_LENGHT) {
            mPading = -MAX_LENGHT;
        } else {

            if (!auto) {
                // While refreshing, only upward moves pass freely. Downward moves are handled
                // below and stop at top 0, so the header cannot be pulled past its open position.
                if ((mState != STATE_REFRESH) || (mState == STATE_REFRESH && distance > 0)) {
                    mFirstChild.offsetTopAndBottom((int) -distance);
                    mLinearLayout.offsetTopAndBottom((int) -distance);
                    mPading = mFirstChild.getTop();
                } else if (mState == STATE_REFRESH && distance < 0 && mFirstChild.getTop() <= 0) {
                    // Example: top -20 and distance -30 would give top 10, so distance becomes -20
                    // and the header stops at 0.
                    if (mFirstChild.getTop() - distance > 0) {
                        distance = mFirstChild.getTop();
                    }
                    mFirstChild.offsetTopAndBottom((int) -distance);
                    mLinearLayout.offsetTopAndBottom((int) -distance);
                    mPading = mFirstChild.getTop();
                }
                // Overshoot above hidden, e.g. top -110 with MAX_LENGHT 100: distance becomes 10
                // and shifts the header back to -100. Returns false so the content takes over.
                if (distance > 0 && mFirstChild.getTop() <= -MAX_LENGHT) {
                    mPading = -MAX_LENGHT;
                    distance = -MAX_LENGHT - mFirstChild.getTop();
                    mFirstChild.offsetTopAndBottom((int) distance);
                    mLinearLayout.offsetTopAndBottom((int) distance);
                    mPading = mFirstChild.getTop();
                    updateView();
                    invalidate();
                } else {
                    updateView();
                    invalidate();
                    isDispatch = true;
                }
            } else {
                // For automatic scrolls, the step is clamped so the top never passes mDestPading.
                // Below an opening target this snaps in one step: top -100, dest 0, distance -1
                // gives -99 < 0, so distance = -100 and the top jumps to 0.
                if (mFirstChild.getTop() - distance < mDestPading) {
                    distance = mFirstChild.getTop() - mDestPading;
                }
                mFirstChild.offsetTopAndBottom((int) -distance);
                mLinearLayout.offsetTopAndBottom((int) -distance);
                mPading = mFirstChild.getTop();
                // Refresh fires when an opening scroll lands on 0. onRefresh changes mState, so
                // later frames do not call it again.
                if (mDestPading == 0) {
                    if (mFirstChild.getTop() == 0 && mState == SCROLL_TO_REFRESH) {
                        onRefresh();
                    }
                }
                invalidate();
                updateView();
                isDispatch = true;
            }

        }
        return isDispatch;
    }

    /**
     * Switches to the refreshing display, with the update-time suffix only when a date was given,
     * then notifies the listener.
     */
    private void onRefresh() {
        mState = STATE_REFRESH;
        String date = mDate == null ? "" : update_time + mDate;
        mTitle.setText(loading + date);
        mProgressBar.setVisibility(View.VISIBLE);
        mArrow.setVisibility(View.GONE);
        if (mRefreshListioner != null) {
            mRefreshListioner.onRefresh();
        }
    }

    public void setRefreshListioner(OnRefreshListioner mRefreshListioner) {
        this.mRefreshListioner = mRefreshListioner;
    }

    private void init() {
        MAX_LENGHT = getResources().getDimensionPixelSize(R.dimen.updatebar_height);
        setDrawingCacheEnabled(false);
        setBackgroundDrawable(null);
        setClipChildren(false);
        mDetector.setIsLongpressEnabled(false);
        // The header starts hidden: onLayout puts it at -MAX_LENGHT..0 and the content from 0.
        mPading = -MAX_LENGHT;
        mLastTop = -MAX_LENGHT;
        pulldowntorefresh = getContext().getText(R.string.drop_dowm).toString();
        releasetorefresh = getContext().getText(R.string.release_update).toString();
        loading = getContext().getText(R.string.doing_update).toString();
        update_time = getContext().getText(R.string.update_time).toString();
    }

    /**
     * Sets text and arrow for the current header top while not refreshing. Arrow animations start
     * only when the top crosses zero relative to mLastTop; the resting image is set in
     * onAnimationEnd.
     */
    private void updateView() {
        String date = mDate == null ? "" : update_time + mDate;
        if (mState != STATE_REFRESH) {
            if (mFirstChild.getTop() < 0) {
                mArrow.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mTitle.setText(pulldowntorefresh + date);
                // Skipped during SCROLL_TO_CLOSE, so closing after a refresh does not flip the
                // arrow.
                if (mLastTop >= 0 && mState != SCROLL_TO_CLOSE) {
                    mArrow.startAnimation(mAnimationUp);
                }
            } else if (mFirstChild.getTop() > 0) {
                mTitle.setText(releasetorefresh + date);
                mProgressBar.setVisibility(View.GONE);
                mArrow.setVisibility(View.VISIBLE);
                if (mLastTop <= 0) {
                    mArrow.startAnimation(mAnimationDown);
                }
            }
        }
        mLastTop = mFirstChild.getTop();
    }

    /**
     * A top above 0 means the header was pulled past fully open, so it opens for refresh. Anything
     * else, including exactly 0, closes.
     */
    private boolean release() {
        if (mFirstChild.getTop() > 0) {
            scrollToUpdate();
        } else {
            scrollToClose();
        }
        invalidate();
        return false;
    }

    private void scrollToUpdate() {
        mState = SCROLL_TO_REFRESH;
        mDestPading = 0;
        // The distance equals the current top: from top 40, the scroller yields 40 px of upward
        // steps over 300 ms, ending at 0.
        mFlinger.startUsingDistance(mFirstChild.getTop(), REFRESHDELAY);
    }

    private void scrollToClose() {
        mDestPading = -MAX_LENGHT;
        // The full header height is requested. move() clamps at -MAX_LENGHT, so a shorter
        // remaining way stops early.
        mFlinger.startUsingDistance(MAX_LENGHT, CLOSEDELAY);
    }

    public void onRefreshComplete() {
        onRefreshComplete(null);
    }

    /**
     * The date is stored and appended to later titles; null clears it. SCROLL_TO_CLOSE stays set
     * until FlingRunnable finishes, then becomes -1.
     */
    public void onRefreshComplete(String date) {
        mDate = date;
        mState = SCROLL_TO_CLOSE;
        mArrow.setImageResource(R.drawable.arrow_down);
        scrollToClose();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, this acts as a plain FrameLayout.
        if (!isNeedRefresh) {
            return super.dispatchTouchEvent(ev);
        } else {
            float y = ev.getY();
            boolean result = false;
            boolean detectorConsumed = false;

            float yy;
            if (!mLongPressing || ev.getAction() == MotionEvent.ACTION_DOWN) {
                result = true;
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    mLongPressing = true;
                }
                // The detector sees every event first. onScroll's result tells whether this move
                // was used to drag the header.
                detectorConsumed = mDetector.onTouchEvent(ev);
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getX();
                        lastY = y;
                        downEvent = ev;
                        mLongPressing = false;
                        mPendingRemoved = false;
                        super.dispatchTouchEvent(ev);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Horizontal drift of more than 20 px from the down point hands the move
                        // to the children and skips pulling.
                        if (Math.abs(downX - ev.getX()) > 20) {
                            result = super.dispatchTouchEvent(ev);
                            break;
                        }
                        // yy is positive when the finger moves up.
                        yy = lastY - y;
                        lastY = y;
                        if (!mPendingRemoved) {
                            mPendingRemoved = true;
                        }
                        // While the header is dragged or still visible, moves are not forwarded.
                        // On a downward drag with the content top below 0, children get a CANCEL
                        // so they drop the gesture; setAction changes this event itself.
                        if ((detectorConsumed || mFirstChild.getTop() != -MAX_LENGHT)) {
                            if (detectorConsumed && !(mLinearLayout.getTop() <= 0 || !(yy < 0))) {
                                ev.setAction(MotionEvent.ACTION_CANCEL);
                                super.dispatchTouchEvent(ev);
                            }
                        } else {
                            try {
                                result = super.dispatchTouchEvent(ev);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // yy is reused as a flag: 1 if the lift point lies within the content's
                        // vertical span.
                        if (mLinearLayout.getTop() <= ev.getY() && ev.getY() <= mLinearLayout.getBottom()) {
                            yy = 1;
                        } else {
                            yy = 0;
                        }
                        // A lift inside the content with the header hidden and no drag, or any
                        // lift while refreshing, is forwarded as is. Otherwise the header snaps
                        // open or closed first.
                        if ((!detectorConsumed && mFirstChild.getTop() == -MAX_LENGHT && yy != 0) || mState == STATE_REFRESH) {
                            super.dispatchTouchEvent(ev);
                        } else {
                            release();
                            super.dispatchTouchEvent(ev);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        release();
                        super.dispatchTouchEvent(ev);
                        break;
                }
            }

            return result;
        }
    }

    float downX;
    private boolean mLongPressing;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!isNeedRefresh) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed from mPading rather than from their layout params. Example:
        // MAX_LENGHT 100, mPading 30 and measured height 800 give a header at 30..130 and content
        // at 130..930.
        int top1 = mPading;
        int width = getMeasuredWidth();
        int bottom1 = MAX_LENGHT + top1;
        mFirstChild.layout(0, top1, width, bottom1);
        int height = getMeasuredHeight() + mPading + MAX_LENGHT;
        mLinearLayout.layout(0, bottom1, width, height);
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent curdown, MotionEvent cur, float distanceX, float distanceY) {
        boolean isDispatch = true;
        float distance = (float) (distanceY * SCALE);
        boolean isToTop = false;
        if (mLinearLayout.getChildCount() == 0) {
            isToTop = true;
        } else {
            View child = mLinearLayout.getChildAt(0);
            if (child != null && child.getTop() == 0) {
                isToTop = true;
            }
        }
        // getChildAt(0) is the header.
        if ((distance < 0 && isToTop) || (getChildAt(0).getTop() > -MAX_LENGHT)) {
            isDispatch = move(distance, false);
        } else {
            isDispatch = false;
        }

        return isDispatch;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    /**
     * Shows the loading state at once and opens the header without a drag. From hidden, the
     * requested 0 becomes -1 in startUsingDistance. move()'s clamp then snaps the top to 0 and
     * calls onRefresh, since mState is SCROLL_TO_REFRESH.
     */
    public void autoRefresh() {
        mState = STATE_REFRESH;
        String date = mDate == null ? "" : update_time + mDate;
        mTitle.setText(loading + date);
        mProgressBar.setVisibility(View.VISIBLE);
        mArrow.setVisibility(View.GONE);
        mState = SCROLL_TO_REFRESH;
        mDestPading = 0;
        mFlinger.startUsingDistance(0, REFRESHDELAY);
        invalidate();
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        int top = mFirstChild.getTop();
        if (top < 0) {
            mArrow.setImageResource(R.drawable.arrow_down);
        } else if (top > 0) {
            mArrow.setImageResource(R.drawable.arrow_up);
        } else if (top < mLastTop) {
            mArrow.setImageResource(R.drawable.arrow_down);
        } else {
            mArrow.setImageResource(R.drawable.arrow_up);
        }

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    public interface OnRefreshListioner {
        void onRefresh();
    }

    /**
     * When false, touches bypass the pull logic and are never intercepted.
     */
    public void isNeedRefresh(boolean isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }

    /**
     * Drives automatic scrolls by posting itself each frame. It feeds the Scroller's per-frame Y
     * step to move(..., true) until the Scroller finishes.
     */
    class FlingRunnable implements Runnable {
        private Scroller mScroller;
        private int mLastFlingY;

        public FlingRunnable() {
            this.mScroller = new Scroller(getContext());
        }

        private void startCommon() {
            removeCallbacks(this);
        }

        public void run() {
            boolean notFinished = mScroller.computeScrollOffset();
            int currY = mScroller.getCurrY();
            // The Scroller reports an absolute position from 0, so subtracting the last position
            // gives this frame's step.
            int deltaY = currY - mLastFlingY;
            Log.i(TAG, "deltaY = " + deltaY + " , noFinish = " + notFinished);
            if (notFinished) {
                move(deltaY, true);
                mLastFlingY = currY;
                post(this);
            } else {
                removeCallbacks(this);
                // A close after a refresh ends in idle (-1), so updateView resumes arrow
                // animations on the next drag.
                if (mState == SCROLL_TO_CLOSE) {
                    mState = -1;

                }
            }
        }

        public void startUsingDistance(int deltaY, int duration) {
            // A zero request becomes -1, so the Scroller gets a nonzero span.
            if (deltaY == 0) {
                deltaY--;
            }
            // Drops any pending post, so a new scroll replaces one in progress instead of running
            // alongside it.
            startCommon();
            mLastFlingY = 0;
            this.mScroller.startScroll(0, 0, 0, deltaY, duration);
            post(this);
        }
    }

}
