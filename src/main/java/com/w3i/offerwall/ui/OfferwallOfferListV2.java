package com.w3i.offerwall.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.w3i.common.Log;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.interfaces.IOfferContainer;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.OfferClickManager;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;

import java.lang.reflect.Field;

/**
 * Scrolls its content itself through scrollY and a Scroller, bounded by scrollTop and
 * scrollBottom. It lays out offer rows as a list or a grid, with a pull-up load more view at the
 * bottom.
 */
public class OfferwallOfferListV2 extends ViewGroup implements IOfferContainer {

    /**
     * The device screen dimensions
     */
    private DeviceScreenSize screenSize;
    /**
     * The top scroll limit
     */
    private int scrollTop = 0;
    /**
     * The bottom scroll limit
     */
    private int scrollBottom = 0;
    /**
     * Whether a scroll gesture is in progress
     */
    private boolean scrolling = false;
    /**
     * True only for a fling started from a touch release; it enables the bound checks and
     * spring-back in computeScroll.
     */
    private boolean flinging = false;
    private ShapeDrawable offerBackground;
    private ProgressDialog progressDialog = null;
    /**
     * The offer width in pixels
     */
    private int offerWidthDip;
    /**
     * The offer height in pixels
     */
    private int offerHeightDip;
    /**
     * The offer max height in pixels
     */
    private int offerHeightMaxDip;
    /**
     * The calculated height for offers
     */
    private int offerItemCalculatedHeight;
    /**
     * The number of offers per row
     */
    private int offersPerRow;
    /**
     * The calculated width of each offer on each row
     */
    private int offerRowCalculatedWidth;
    /**
     * The margin between offers
     */
    private static final int OFFER_MARGIN = 8;
    private int offersMargin;
    /**
     * The offer background rounded edge radius
     */
    private static final int OFFER_BACKGROUND_ROUND_EDGE_RADIUS = 10;
    /**
     * Whether we allow the children to be re-measured or not
     */
    private boolean remeasureChildren = true;
    /**
     * Whether we allow the load more component to be re-measured or not
     */
    private boolean remeasureLoadMore = true;
    /**
     * To check if the parent dimension for the current view has changed between measure passes
     */
    private int oldParentHeight = 0;
    private int oldParentWidth = 0;
    private VelocityTracker velocityTracker;
    private int flingMinimumVelocity;
    private int flingMaximumVelocity;
    private int touchSlop;
    /**
     * Whether we're waiting to load the offers or not
     */
    private boolean loadingOffers = false;
    /**
     * The field for the current load more listener
     */
    private View.OnClickListener loadMoreListener;
    /**
     * The data members used for scrolling
     */
    private Scroller scroller;
    private float lastTouchY;
    /**
     * The treshold used to know when we display the message to release to refresh
     */
    private int pullToRefreshTreshold = 200;
    /**
     * Component IDs
     */
    public static final int ID_LOAD_MORE_ARROW = 231;
    public static final int ID_LOAD_MORE_TEXT = 324;
    public static final int ID_LOAD_MORE = 2142;
    public static final int ID_LOAD_MORE_VISIBLE_PART = 433;
    public static final int ID_LOAD_MORE_PROGRESS = 1122;
    /**
     * Pull to refresh states used internally
     */
    private enum PullToRefreshState {
        TOP_RELEASE_TO_REFRESH, TOP_PULLED, BOTTOM_RELEASE_TO_REFRESH, BOTTOM_PULLED, NOT_PULLED
    }
    /***
     * The load more view
     */
    private LoadMoreView loadMore;
    /**
     * The offer that we're trying to scroll to
     */
    private View offerToScrollTo = null;
    /**
     * Whether or not to show offers in a grid
     */
    private boolean gridView = false;

    public OfferwallOfferListV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OfferwallOfferListV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OfferwallOfferListV2(Context context) {
        super(context);
        init();
    }

    /**
     * The other constructors leave screenSize null, and that null is passed on to every
     * OfferwallRow.
     */
    public OfferwallOfferListV2(Context context, DeviceScreenSize screenSize) {
        super(context);
        this.screenSize = screenSize;
        init();
    }

    private void init() {
        offerWidthDip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OfferwallLayout.OFFER_WIDTH, this
                .getContext().getResources().getDisplayMetrics());
        offerHeightDip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OfferwallLayout.OFFER_HEIGHT, this
                .getContext().getResources().getDisplayMetrics());
        offerHeightMaxDip = offerHeightDip * 2;
        offersMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OFFER_MARGIN,
                this.getContext().getResources().getDisplayMetrics());
        // ViewGroups skip their own drawing by default; this lets the scrollbars be drawn.
        setWillNotDraw(false);
        // Touch and fling thresholds
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        flingMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        flingMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // Drives the smooth scrolling and flinging
        scroller = new Scroller(getContext());
        setVerticalScrollBarEnabled(true);
        // Initialize the scrollbars with the internal ScrollView styleable, obtained
        // using reflection
        try {
            Class<?> classR = Class.forName("com.android.internal.R$styleable");
            Field scrollViewAttributes = classR.getField("ScrollView");
            scrollViewAttributes.setAccessible(true);
            int[] attributes = (int[]) scrollViewAttributes.get(null);
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attributes);
            initializeScrollbars(typedArray);
            typedArray.recycle();
        } catch (Exception e) {
            // Just do nothing, this means we won't be able to show the scrollbar
        }
        // Initialize the offers background
        int roundEdge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                OFFER_BACKGROUND_ROUND_EDGE_RADIUS, this.getContext().getResources()
                        .getDisplayMetrics());
        // Assume all corners are the same radius
        float[] outerRadii = new float[] { roundEdge - 1, roundEdge, roundEdge - 1, roundEdge,
                roundEdge - 1, roundEdge, roundEdge - 1, roundEdge };
        RoundRectShape rect = new RoundRectShape(outerRadii, null, null);
        offerBackground = new CustomShapeDrawable(rect, Color.GRAY);
        offerBackground.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            public Shader resize(int width, int height) {
                // gradientEndY is the vertical end point: the gradient runs from y = 0 to two
                // thirds of the width and mirrors beyond. Example: width 600 gives a band ending
                // at y = 400.
                int gradientEndY = width * 2 / 3;
                return new LinearGradient(0, 0, 0, gradientEndY, Color.WHITE,
                        Color.LTGRAY, Shader.TileMode.MIRROR);
            }
        });
    }

    /**
     * Adds the offer from the offer manager at the specified index
     * 
     * @param index
     *            The index of the offer in the offer manager
     */
    public void addOffer(int index, boolean isFirst) {
        addOffer(OfferManager.getInstance().get(index));
    }

    /**
     * Adds an offer to the offer list
     * 
     * @param offer
     *            The offer to add to the offer list
     */
    public void addOffer(OfferBasic offer) {
        // Add the offer view
        OfferwallRow row = new OfferwallRow(getContext(), screenSize);
        row.setOfferData(offer);
        // The row's actual size comes from the EXACTLY specs in onMeasure, not from these params.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        row.setLayoutParams(params);
        // Every row gets the same offerBackground instance, so a change to it shows on all rows.
        row.setBackgroundDrawable(offerBackground);
        row.setOnClickListener(onOfferClick);
        // Set before addView, because onMeasure only measures children when this flag is set or
        // the parent size changed; without it a new row keeps no measured size.
        remeasureChildren = true;
        addView(row);
    }

    /**
     * Loads the offers in the offer manager to this offer list
     */
    public void loadOffersFromOfferManager(View.OnClickListener loadMoreListener) {
        try {
            if (OfferManager.getInstance().size() > 0) {
                // We're loading offers now
                loadingOffers = true;

                // Add all the offers for this particular container
                for (OfferBasic offer : OfferManager.getInstance().getItems()) {
                    this.addOffer(offer);
                }
                // Add the load more link if applicable
                if (OfferManager.getInstance().hasMore()) {
                    this.addLoadMore(loadMoreListener);
                }
            }
        } catch (Exception e) {
            Log.e(
                    "Exception caught while loading offers in the offerwall",
                    e);
        }
        // This reset sits outside the try, so an exception while loading cannot leave layout
        // requests suppressed for good.
        loadingOffers = false;
        // Request a layout pass
        requestLayout();

    }

    public void requestLayout() {
        // While loadingOffers is set, every addView would otherwise request its own layout;
        // suppressing them here leaves a single layout pass, requested once loading ends.
        if (!loadingOffers) {
            super.requestLayout();
        }
    }

    /**
     * Adds the load more component to the offer container
     * 
     * @param listener
     *            the event listener set on this component
     */
    public void addLoadMore(View.OnClickListener listener) {
        // Set the click listener to this
        loadMoreListener = listener;
        // Check if we don't already have a load more
        if (loadMore == null) {
            remeasureChildren = true;
            // Since load more was added to the container, also add a view for this
            loadMore = new LoadMoreView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            loadMore.setLayoutParams(params);
            addView(loadMore);
            loadMore.reset();
        } else if (loadMore.getVisibility() == View.GONE) {
            remeasureChildren = true;
            loadMore.reset();
            loadMore.setVisibility(View.VISIBLE);
            // GONE here means removeLoadMore or clear has already detached the view, so it has to
            // be added again, which puts it after the existing offers.
            addView(loadMore);
        }
    }

    /**
     * Removes the load more component from the view
     */
    public void removeLoadMore() {
        // Check to see if we already have a load more button
        if (loadMore != null) {
            remeasureChildren = true;
            // Remove the load more view from the container
            removeView(loadMore);
            // Clearing the listener stops a later pull from firing the old load action.
            loadMoreListener = null;
            loadMore.setVisibility(View.GONE);
        }
    }

    /**
     * Releases this offerlist and any of its childern
     */
    public void release() {
        this.clear();
        if (loadMore != null) {
            loadMore.release();
            loadMore = null;
        }
    }

    /**
     * Clears this offerlist and releases all of its children
     */
    public void clear() {
        // Check if we have child views
        if (this.getChildCount() > 0) {
            remeasureChildren = true;
            // Release the offers also
            for (int i = 0; i < this.getChildCount(); i++) {
                View v = this.getChildAt(i);
                if (v instanceof OfferwallRow) {
                    ((OfferwallRow) v).release();
                }
            }
            // Remove all the views so that we can start from the beginning
            removeAllViews();
            if (loadMore != null) {
                loadMore.setVisibility(View.GONE);
            }
        }
    }

    public void scrollToOffer(int offerIndex) {
        OfferBasic offer = OfferManager.getInstance().get(offerIndex);
        // Find the corresponding view for this offer
        View targetOffer = null;
        // If the index matches, go with that one
        if (this.getChildCount() > offerIndex) {
            View v = this.getChildAt(offerIndex);
            if (v instanceof OfferwallRow && ((OfferwallRow) v).getOffer() == offer) {
                targetOffer = v;
            }
        }
        if (targetOffer == null) {
            for (int i = 0; i < this.getChildCount(); i++) {
                View v = this.getChildAt(i);
                if (v instanceof OfferwallRow && ((OfferwallRow) v).getOffer() == offer) {
                    targetOffer = v;
                    break;
                }
            }
            if (targetOffer == null) {
                return;
            }
        }
        // Check if we're waiting for a layout update
        if (this.isLayoutRequested()) {
            offerToScrollTo = targetOffer;
        } else {
            // Call the base method for this now
            scrollToOffer(targetOffer);
        }
    }

    /**
     * Takes effect only at the next calculateOfferDimention, that is, on a parent size change in
     * onMeasure or a getOffersPerScreen call.
     */
    public void showInGrid(boolean gridView) {
        this.gridView = gridView;
    }

    public boolean isGridView() {
        return this.gridView;
    }

    private void scrollToOffer(View offer) {
        if (offer == null) {
            return;
        }
        // Reset offer to scroll to
        offerToScrollTo = null;
        // Smooth scroll to offer to show
        int scrollToPosition = Math.min(offer.getTop() - offersMargin / 2, scrollBottom);
        this.scrollSmoothTo(scrollToPosition, 1500, false);
    }

    /**
     * Shows the progress dialog
     */
    public void showProgressDialog() {
        // At most one dialog at a time. A second call while one is showing does nothing.
        if (progressDialog == null)
            progressDialog = DialogManager.getInstance().showProgressDialog(getContext());
    }

    /**
     * Dismisses the progress dialog
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * This is the total content height: the scrollable distance plus one screen. Example:
     * scrollBottom 1200, height 800: 2000.
     */
    protected int computeVerticalScrollRange() {
        return scrollBottom - scrollTop + this.getHeight();
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Once a drag has been recognised, later moves are taken without re-checking the slop.
        if (action == MotionEvent.ACTION_MOVE && scrolling) {
            return true;
        }
        final float y = ev.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = y;
            // If a fling or smooth scroll is still running, the touch is taken at once, so it
            // stops the scroll instead of clicking an offer.
            scrolling = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            scrolling = false;
            break;
        case MotionEvent.ACTION_MOVE: {
            final int yDiff = (int) Math.abs(y - lastTouchY);
            // Only vertical movement past the touch slop turns a touch on a row into a scroll; the
            // row then receives a cancel.
            if (yDiff > touchSlop) {
                scrolling = true;
            }
            break;
        }
        }
        return scrolling;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Ignore ACTION_DOWN on the screen edges
        if ((ev.getAction() == MotionEvent.ACTION_DOWN) && (ev.getEdgeFlags() != 0)) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        int action = ev.getAction();
        final float y = ev.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            flinging = false;
            awakenScrollBars();
            lastTouchY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // Scroll
            int deltaY = (int) (lastTouchY - y);
            lastTouchY = y;
            if (deltaY < 0 && (getScrollY() + deltaY <= scrollTop)) {
                scrollTo(0, scrollTop);
            } else if ((loadMore == null || loadMore.getVisibility() == View.GONE)
                    && (getScrollY() + deltaY >= scrollBottom)) {
                scrollTo(0, scrollBottom);
            } else {
                scrollBy(0, deltaY);
                movePullToRefresh(checkPullToRefresh());
            }

            break;
        case MotionEvent.ACTION_UP:
            // First check pull to refresh
            PullToRefreshState pullToRefreshState = checkPullToRefresh();
            // Fling
            velocityTracker.computeCurrentVelocity(1000, flingMaximumVelocity);
            int initialVelocity = (int) velocityTracker.getYVelocity();
            if (pullToRefreshState == PullToRefreshState.NOT_PULLED
                    && (Math.abs(initialVelocity) > flingMinimumVelocity)
                    && (getChildCount() > 0)) {
                // A fling starts only strictly inside the scroll range; a fast release already at
                // an edge, or in the overscroll area, does not fling.
                if (getScrollY() > scrollTop && getScrollY() < scrollBottom) {
                    flinging = true;
                    // The tracker reports positive velocity when the finger moves down, while
                    // scrollY must then decrease, hence the negation.
                    fling(-initialVelocity);
                }
            } else {
                // A slow release with no pull also lands here and resets the load more view, which
                // clears its refreshing state.
                scrollAfterPullToRefresh(pullToRefreshState);
            }

            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }

            break;
        }
        return true;
    }

    /**
     * Checks to see if we're pulling to refresh the bottom
     * 
     * @return The PullToRefresh state that we're in currently
     */
    private PullToRefreshState checkPullToRefresh() {
        // Checks bottom pull to refresh
        if (loadMore != null && loadMore.getVisibility() != View.GONE) {
            if (scrollBottom < getScrollY()) {
                // The pull distance is how far the scroll position lies beyond scrollBottom.
                // Example: threshold 400 (view height 800), scrollY 1650, scrollBottom 1200: 450 >
                // 400 gives BOTTOM_RELEASE_TO_REFRESH.
                if (getScrollY() - scrollBottom > pullToRefreshTreshold) {
                    return PullToRefreshState.BOTTOM_RELEASE_TO_REFRESH;
                } else {
                    return PullToRefreshState.BOTTOM_PULLED;
                }
            }
        }
        // The TOP states are never returned here; an absent or GONE load more always gives
        // NOT_PULLED.
        return PullToRefreshState.NOT_PULLED;
    }

    /**
     * Updates the load more view for the current pull state
     * 
     * @param pullToRefreshState
     *            The pull to refresh state to show
     */
    private void movePullToRefresh(PullToRefreshState pullToRefreshState) {
        if (loadMore == null) {
            return;
        }
        switch (pullToRefreshState) {
        case BOTTOM_RELEASE_TO_REFRESH:
            loadMore.pulledBelowTreshold();
            break;
        default:
            loadMore.pullNotEnought();
            break;
        }
    }

    /**
     * Checks the current pull to refresh state and scrolls to the specified position
     * 
     * @param pullToRefreshState
     *            The pull to refresh state to scroll for
     */
    private void scrollAfterPullToRefresh(PullToRefreshState pullToRefreshState) {
        switch (pullToRefreshState) {
        case BOTTOM_RELEASE_TO_REFRESH:
            if (loadMore != null) {
                loadMore.refreshing();
            }
            onPullToRefreshBottom();
        // BOTTOM_RELEASE_TO_REFRESH falls through to here, so after starting the load the view
        // also animates back to scrollBottom. pullNotEnought has no effect once refreshing() has
        // set its flag, so the loading message stays.
        case BOTTOM_PULLED:
            this.scrollSmoothTo(scrollBottom, 500, false);
            if (loadMore != null) {
                loadMore.pullNotEnought();
            }
            break;
        default:
            if (loadMore != null) {
                loadMore.reset();
            }
            break;
        }
    }

    /**
     * Called when pulled to refresh bottom
     */
    private void onPullToRefreshBottom() {
        if (loadMoreListener != null) {
            // The listener receives the load more view as the clicked view.
            loadMoreListener.onClick(loadMore);
        }
    }

    public void fling(int velocityY) {
        this.fling(velocityY, true);
    }

    public void fling(int velocityY, boolean awakenScrollbars) {
        if (getChildCount() > 0) {
            scroller.abortAnimation();
            scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE,
                    Integer.MAX_VALUE);
            if (awakenScrollbars) {
                awakenScrollBars(scroller.getDuration());
            }
            postInvalidate();
        }
    }

    public void scrollSmoothTo(int position, int duration, boolean awakenScrollbars) {
        flinging = false;
        scroller.abortAnimation();
        scroller.startScroll(0, getScrollY(), 0, position - getScrollY(), duration);
        if (awakenScrollbars) {
            awakenScrollBars();
        }
        postInvalidate();
    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int oldY = getScrollY();
            int y = scroller.getCurrY();
            if (getChildCount() > 0) {
                // fling() is started with unbounded limits, so bounds are enforced here: once a
                // fling passes either limit it is stopped, and the else branch springs back.
                if (flinging && (y < scrollTop || y > scrollBottom)) {
                    scroller.abortAnimation();
                }
                scrollTo(0, y);
            }
            if (oldY != getScrollY()) {
                onScrollChanged(getScrollX(), getScrollY(), 0, oldY);
            }
            postInvalidate();
        } else {
            if (flinging) {
                if (getScrollY() < scrollTop) {
                    // This spring-back runs only after a touch fling; scrollSmoothTo clears
                    // flinging, so its targets are never corrected.
                    this.scrollSmoothTo(scrollTop, 250, false);
                } else if (getScrollY() > scrollBottom) {
                    this.scrollSmoothTo(scrollBottom, 250, false);
                }
            }
            flinging = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Just move on to calculating all the offer positions
        int currentChildOnThisRow = 0;
        boolean loadMoreAttached = false;
        int offerLeft = offersMargin / 2;
        int offerTop = offersMargin / 2;
        int offerRight = 0;
        int offerBottom = 0;
        int absoluteBottom = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child instanceof OfferwallRow) {
                offerRight = offerLeft + offerRowCalculatedWidth;
                offerBottom = offerTop + child.getMeasuredHeight();
                // Layout this child
                child.layout(offerLeft, offerTop, offerRight, offerBottom);

                // Move to the next offer space
                offerLeft = offerRight + offersMargin;
                currentChildOnThisRow++;
                // Set the absolute bottom
                if (offerBottom > absoluteBottom) {
                    absoluteBottom = offerBottom;
                }

                // Determine if we can move to the next row or not
                if (currentChildOnThisRow >= offersPerRow) {
                    // We need to move on to the next row
                    currentChildOnThisRow = 0;
                    // Move on to the next row
                    offerTop = absoluteBottom + offersMargin;
                    offerLeft = offersMargin / 2;
                }
            } else if (child == loadMore) {
                loadMoreAttached = true;
            }
        }
        // Mirrors the half margin the first row starts with.
        absoluteBottom += offersMargin / 2;
        // Layout load more
        if (loadMoreAttached && loadMore != null) {
            loadMore.setVisibility(View.VISIBLE);
            int loadMoreVisibleHeight = loadMore.visiblePart.getMeasuredHeight();
            absoluteBottom += loadMoreVisibleHeight;
            // Content is stretched to at least the view height plus one pixel, so with load more
            // attached scrollBottom is always at least 1 and the visible part sits at the screen
            // bottom even with few offers. Example: rows end at 1000, visible part 60, view 800:
            // 1060, then max(1060, 800) + 1 = 1061.
            absoluteBottom = Math.max(absoluteBottom, getMeasuredHeight()) + 1;
            // Get the load more height from the visible part and the arrow
            int loadMoreHeight = loadMore.arrow.getMeasuredHeight() + loadMoreVisibleHeight;
            // Only the visible part lies inside the scroll range; the arrow hangs below
            // absoluteBottom and shows only when the user overscrolls past scrollBottom.
            // Continuing the example: loadMoreTop = 1061 - 60 = 1001, scrollBottom = 1061 - 800 =
            // 261.
            int loadMoreTop = absoluteBottom - loadMoreVisibleHeight;
            loadMore.layout(0, loadMoreTop, r - l, loadMoreTop + loadMoreHeight);
        }
        scrollTop = 0;
        scrollBottom = Math.max(absoluteBottom - getMeasuredHeight(), 0);
        // Runs on every layout pass; it does nothing when offerToScrollTo is null and otherwise
        // performs the scroll deferred by scrollToOffer(int).
        this.scrollToOffer(offerToScrollTo);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Retrieve the parent dimensions
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Set this height to be maximum and take up all of the space that the parent got, on
        // every pass
        setMeasuredDimension(parentWidth, parentHeight);
        // Check if we're re-measuring the children or not, depending on whether the
        // parent has changed or not
        if (oldParentHeight != parentHeight || oldParentWidth != parentWidth) {
            // Determine the number of offers per row
            calculateOfferDimention(parentWidth, parentHeight);
            // Update the pull to refresh treashold
            pullToRefreshTreshold = parentHeight / 2;
            // Allow children to be remeasured only if the width has changed
            if (parentWidth != oldParentWidth) {
                remeasureChildren = true;
            }
            // Update old parent height and width
            oldParentHeight = parentHeight;
            oldParentWidth = parentWidth;
        }
        boolean loadMoreAttached = false;
        // Measure load more if possible
        if ((remeasureLoadMore || remeasureChildren) && loadMore != null
                && loadMore.getVisibility() == View.VISIBLE) {
            // Do the remeasure of load more here
            measureChild(loadMore, widthMeasureSpec, heightMeasureSpec);
            loadMoreAttached = true;
        }
        // Measure the children if necessary
        if (remeasureChildren && this.getChildCount() > 0) {
            // The last child is skipped because the visible load more is assumed to be last, and
            // it has already been measured with the parent specs. Offers must therefore precede
            // it.
            int stop = this.getChildCount() - ((loadMoreAttached) ? 1 : 0);
            if (remeasureChildren) {
                remeasureChildren = false;
                // Measure all the children
                for (int i = 0; i < stop; i++) {
                    View child = this.getChildAt(i);
                    // Remeasure the child
                    measureChild(
                            child,
                            MeasureSpec.makeMeasureSpec(offerRowCalculatedWidth,
                                    MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(offerItemCalculatedHeight,
                                    MeasureSpec.EXACTLY));
                }
            }
        }
    }

    /**
     * Calculates the offer dimensions
     * 
     * @param parentWidth
     *            The parent width
     * @param parentHeight
     *            The parent height
     */
    private void calculateOfferDimention(int parentWidth, int parentHeight) {
        // Determine the number of offers per row
        offersPerRow = parentWidth / (offerWidthDip + offersMargin);
        if (offersPerRow <= 0 || !gridView) {
            offersPerRow = 1;
        }
        // Determine how wide each offer can take from the scren
        offerRowCalculatedWidth = (parentWidth - (offersMargin * offersPerRow)) / offersPerRow;
        if (gridView) {
            // In grid mode the height is a sixth of the parent, clamped to between 80 and 160 dip.
            // Example at density 2: parent 1200: 200 px.
            offerItemCalculatedHeight = Math.min(offerHeightMaxDip,
                    Math.max(offerHeightDip, parentHeight / 6));
        } else {
            offerItemCalculatedHeight = offerHeightDip;
        }
    }

    /**
     * Gets the number of offers that fit on one screen
     * 
     * @return The number of offers per screen, at least 10
     */
    public int getOffersPerScreen(int parentWidth, int parentHeight) {
        // This overwrites offersPerRow and the offer sizes that onMeasure and onLayout use.
        // Example: height 1200, item 160 plus margin 16: 6 rows of 1 offer.
        calculateOfferDimention(parentWidth, parentHeight);
        // Calculates the number of offers that should be added at a time
        int rows = parentHeight / (offerItemCalculatedHeight + offersMargin);
        // Never return fewer than 10
        return Math.max(rows * offersPerRow, 10);
    }

    /**
     * A view enclosed in the offer container component that displays a pull up/down arrow along
     * with the associated text
     */
    private class LoadMoreView extends LinearLayout {

        /**
         * The visible part of this view - which is what is actually showed
         */
        VisiblePart visiblePart;
        /**
         * The arrow pointing down which will display the listeners that the user needs to "Release
         * to refresh"
         */
        ArrowView arrow;
        /**
         * Whether the view is currently in refresh mode or not
         */
        boolean refreshing = false;
        /**
         * The release message that we show to the user
         */
        private String releaseMessage = "Release to load more offers";
        /**
         * The pull message that we display to the user
         */
        private String pullMessage = "Pull down to load more offers";
        /**
         * The current loading message that we're displaying on the text view
         */
        private String loadingMessage = "Loading ...";

        public LoadMoreView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public LoadMoreView(Context context) {
            super(context);
            init();
        }

        private void init() {
            // Set a vertical orientation to the layout
            this.setOrientation(LinearLayout.VERTICAL);
            // Create the inner view
            visiblePart = new VisiblePart(getContext());
            // Create the image view
            arrow = new ArrowView(getContext());
            // Set the ids
            arrow.setId(ID_LOAD_MORE_ARROW);
            visiblePart.setId(ID_LOAD_MORE_VISIBLE_PART);
            // Set the gravity to be horizontally center in the middle
            this.setGravity(Gravity.CENTER_HORIZONTAL);
            // Set the layout parameters
            LayoutParams visiblePartParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            visiblePart.setLayoutParams(visiblePartParams);
            // Determine the size of the arrow
            int sizeDip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Math.min(75, pullToRefreshTreshold), getContext().getResources()
                            .getDisplayMetrics());
            LayoutParams paramsArrow = new LayoutParams(sizeDip, sizeDip);
            arrow.setLayoutParams(paramsArrow);
            // Add everything
            this.addView(visiblePart);
            this.addView(arrow);
            // Tell it to remeasure load more
            remeasureLoadMore = true;
        }

        /**
         * Sets the state of the component to show that the user pulled the component under the
         * treshhold
         */
        public void pulledBelowTreshold() {
            // While refreshing, the label stays on the loading message; only reset() clears the
            // flag.
            if (!refreshing) {
                remeasureLoadMore = true;
                // Set the label to display the release message
                visiblePart.loadMoreLabel.setText(releaseMessage);
                // Move the arrow to release state
                arrow.releaseState();
            }
        }

        /**
         * Sets the state of the component to show that the user has not pulled up/down enough to
         * trigger a component reaction
         */
        public void pullNotEnought() {
            if (!refreshing) {
                remeasureLoadMore = true;
                // Set the label to display a pull message
                visiblePart.loadMoreLabel.setText(pullMessage);
                // Move the arrow to pull state
                arrow.pullState();
            }
        }

        /**
         * Resets the state of the load more view back to when the view gets built or is released
         * from refreshing the offers
         */
        public void reset() {
            remeasureLoadMore = true;
            refreshing = false;
            visiblePart.loadMoreLabel.setText(pullMessage);
            visiblePart.progress.setVisibility(View.GONE);
            arrow.pullState();
        }

        public void refreshing() {
            // Repeated calls while already refreshing change nothing.
            if (!refreshing) {
                remeasureLoadMore = true;
                visiblePart.loadMoreLabel.setText(loadingMessage);
                visiblePart.progress.setVisibility(View.VISIBLE);
                arrow.releaseState();
                refreshing = true;
            }
        }

        /**
         * Releases this load more view
         */
        public void release() {
            // Release the arrow that we've held
            arrow.release();
            // Drop all of the children
            removeAllViews();
        }

        /**
         * Displays the text and the scroll at a center position
         */
        private class VisiblePart extends LinearLayout {

            ProgressBar progress;
            /**
             * A TextView that displays the load more message on it
             */
            TextView loadMoreLabel;

            public VisiblePart(Context context, AttributeSet attrs) {
                super(context, attrs);
                init();
            }

            public VisiblePart(Context context) {
                super(context);
                init();
            }

            /**
             * Initializes the inner container of the load more component to display the
             * proper
             * text over the arrow
             */
            private void init() {
                this.setOrientation(LinearLayout.HORIZONTAL);
                this.setGravity(Gravity.CENTER);
                // Make sure it will draw
                this.setWillNotDraw(false);
                // Set the properties on the label
                loadMoreLabel = new TextView(getContext());
                loadMoreLabel.setId(ID_LOAD_MORE_TEXT);
                loadMoreLabel.setGravity(Gravity.CENTER);
                // Create the progress bar and add it
                progress = new ProgressBar(getContext());
                progress.setId(ID_LOAD_MORE_PROGRESS);
                int progressSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getContext().getResources().getDisplayMetrics());
                int progressMargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        OFFER_MARGIN, getContext().getResources().getDisplayMetrics());
                // Set the parameters
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, progressSize);
                params.setMargins(0, 0, 0, 0);
                loadMoreLabel.setLayoutParams(params);
                // Create parameters for the progress bar and set the margins
                params = new LinearLayout.LayoutParams(progressSize, progressSize);
                params.setMargins(0, 0, progressMargins, 0);
                progress.setLayoutParams(params);
                progress.setVisibility(View.GONE);
                // Add the progress and the text
                this.addView(progress);
                this.addView(loadMoreLabel);
            }
        }

        /**
         * An arrow view that changes it's position when the user is pulling or is ready
         * to release for refresh
         */
        private class ArrowView extends View {

            /**
             * Whether we're in a state of pull or release
             */
            boolean pullState = true;

            public ArrowView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                init();
            }

            public ArrowView(Context context, AttributeSet attrs) {
                super(context, attrs);
                init();
            }

            public ArrowView(Context context) {
                super(context);
                init();
            }

            private void init() {
                // Get the image from the resources and display it on this view
                setBackgroundDrawable(new ImageService().getDrawableImage(getContext(), "arrow-down.png"));
                setWillNotDraw(false);
            }

            /**
             * Transitions the arrow image into the pull state
             */
            public void pullState() {
                // The flag makes each transition animate once, even when called on every move
                // event.
                if (!pullState) {
                    startTransitionAnimation(180, 0);
                    pullState = true;
                }
            }

            /**
             * Transitions the arrow image into the release state
             */
            public void releaseState() {
                if (pullState) {
                    startTransitionAnimation(0, 180);
                    pullState = false;
                }
            }

            /**
             * Starts the animation for transitioning between the two arrow states
             * 
             * @param startAngle
             *            The start angle for animation
             * @param endAngle
             *            The end angle for animation
             */
            private void startTransitionAnimation(int startAngle, int endAngle) {
                // Clear animation that's still running
                clearAnimation();
                RotateAnimation animation = new RotateAnimation(startAngle, endAngle,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setRepeatCount(0);
                animation.setDuration(250);
                // Keep the end rotation
                animation.setFillAfter(true);
                setAnimation(animation);
                animation.start();
            }

            /**
             * Releases this arrow ivew
             */
            public void release() {
                setBackgroundDrawable(null);
            }
        }
    }

    /**
     * The click listener for this offer
     */
    private View.OnClickListener onOfferClick = new View.OnClickListener() {

        // Clicks are disabled globally before handling; only the description branch and a row
        // without an offer re-enable them here.
        public synchronized void onClick(View v) {
            // Must be a valid OfferwallRow
            if (!(v instanceof OfferwallRow)) {
                return;
            }

            // Check if the click is disabled
            if (OfferClickManager.isClickDisabled()) {
                return;
            }
            // Disable the click from here on
            OfferClickManager.disableClick();

            OfferwallRow row = (OfferwallRow) v;
            // Get the offer within this row
            OfferBasic offerBasic = row.getOffer();

            if (offerBasic == null) {
                OfferClickManager.enableClick();
                return;
            }

            // Set the selected offer also
            OfferManager.getInstance().setSelectedOffer(offerBasic);

            // Set the offer's selected currency index based on the current selection
            offerBasic.setSelectedCurrencyIndex(SelectedCurrencyManager.getInstance()
                    .getSelectedCurrencyIndex());

            if (offerBasic.getFullConversionActionMessage() != null
                    && offerBasic.getFullConversionActionMessage().trim().length() > 0) {
                // Call to the normal activity
                new ActivityManager().startOfferDescriptionActivity(OfferwallOfferListV2.this
                        .getContext(), offerBasic);

                // The save-click branch below does not re-enable clicks itself.
                OfferClickManager.enableClick();
            } else {
                // first, save the offer click
                showProgressDialog();
                ServerRequestManager.getInstance().saveOfferClick(
                        OfferwallOfferListV2.this.getContext(),
                        offerBasic, new OnTaskCompletedListener() {

                            public void onTaskCompleted(String response) {
                                dismissProgressDialog();
                            }
                        });
            }

            // Fire the onclose listener in case it's waiting on it
            OfferwallLayout.fireOnCloseOfferwallListener();
        }
    };

    public class CustomShapeDrawable extends ShapeDrawable {
        private final Paint strokePaint = new Paint();

        public CustomShapeDrawable(Shape s, int strokeColor) {
            super(s);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1);
            strokePaint.setColor(strokeColor);
            strokePaint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            // The shader-filled shape is drawn first and the one-pixel outline after it, so the
            // fill cannot cover the outline; the shader factory affects only the fill paint.
            super.onDraw(shape, canvas, paint);
            shape.draw(canvas, strokePaint);
        }
    }
}
