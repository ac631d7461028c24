/*
 * A WebView that takes part in nested scrolling as a child, so a parent such as a collapsing
 * toolbar can take part of each vertical drag. A down event starts a vertical nested scroll. Each
 * move first offers the delta to the parent, then lets the page scroll, then offers any leftover
 * back to the parent. Up, cancel and pointer changes end the nested scroll. Every
 * NestedScrollingChild method hands off to a NestedScrollingChildHelper that each constructor
 * creates before enabling nested scrolling.
 */
package com.tutorial.Karate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

@SuppressLint("Instantiatable")
public class NestedScrollWebView extends WebView implements NestedScrollingChild
{
    public static final String TAG = NestedScrollWebView.class.getSimpleName();

    /**
     * Child scrolling helper
     */
    private NestedScrollingChildHelper childHelper;

    /**
     * Reused on every move to avoid allocations; index 1 holds the vertical value the parent
     * writes.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];

    public NestedScrollWebView(Context context)
    {
        super(context);

        initHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initHelper();
    }

    /**
     * The helper must exist before setNestedScrollingEnabled, because that override forwards to
     * it.
     */
    private void initHelper()
    {
        childHelper = new NestedScrollingChildHelper(this);

        setNestedScrollingEnabled(true);
    }
    

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) 
	{
		return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	
	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) 
	{
		return childHelper.dispatchNestedPreFling(velocityX, velocityY);
	}

	
	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow)
	{
		return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}


	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow)
	{
		return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}
	

    @Override
	public boolean hasNestedScrollingParent()
	{
		return childHelper.hasNestedScrollingParent();
	}
    
    @Override
    public boolean isNestedScrollingEnabled()
    {
    	return childHelper.isNestedScrollingEnabled();
    }

    /**
     * Y position of the previous event, corrected for how far the parent moved this view in the
     * window.
     */
    private int lastTouchY;

    /**
     * Total distance the parent has moved this view during the current gesture; reset on each down
     * event.
     */
    private int nestedOffsetY;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The masked action removes the pointer index, so pointer up and down match the case
        // labels.
        int action = MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_DOWN)
        {
            nestedOffsetY = 0;
        }

        int eventY = (int) event.getY();
        // This shifts the original event before the copy is taken. The DOWN and UP branches pass
        // the original on, while MOVE passes the copy.
        event.offsetLocation(0, nestedOffsetY);
        MotionEvent trackedEvent = MotionEvent.obtain(event);

        switch (action) 
        {
            case MotionEvent.ACTION_MOVE:
            {
                    // Positive means the finger moved up. For example, lastTouchY 500 and eventY
                    // 480 give 20; if the parent uses 5 in pre-scroll, 15 is left.
                    int deltaY = lastTouchY - eventY;

                    // Start with nested pre scrolling
                    if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset))
                    {
                        deltaY -= scrollConsumed[1];
                        trackedEvent.offsetLocation(0, scrollOffset[1]);
                        nestedOffsetY += scrollOffset[1];
                    }

                    final int oldY = getScrollY();
                    // Subtracting the parent's shift keeps the next delta measured against where
                    // the view actually is now.
                    lastTouchY = eventY - scrollOffset[1];
                    // The page cannot scroll above 0, and the rest goes to the parent. For
                    // example, oldY 10 and deltaY -30 give newScrollY 0, with -10 consumed and -20
                    // unconsumed.
                    final int newScrollY = Math.max(0, oldY + deltaY);
                    final int dyConsumed = newScrollY - oldY;
                    final int dyUnconsumed = deltaY - dyConsumed;

                    // Nested Scrolling
                    if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset))
                    {
                        lastTouchY -= scrollOffset[1];
                        trackedEvent.offsetLocation(0, scrollOffset[1]);
                        nestedOffsetY += scrollOffset[1];
                    }

                    // WebView gets the shifted copy, so its own scrolling matches what the parent
                    // did.
                    boolean handled = super.onTouchEvent(trackedEvent);
                    trackedEvent.recycle();

                    return handled;
             }

             case MotionEvent.ACTION_DOWN:
             {
                    trackedEvent.recycle();
                    lastTouchY = eventY;
                    // Start nested scrolling
                    startNestedScroll(View.SCROLL_AXIS_VERTICAL);

                    return super.onTouchEvent(event);
             }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            {
                // End Touch Scroll
                trackedEvent.recycle();
                stopNestedScroll();
                return super.onTouchEvent(event);
            }
        }

        // Any other action is not passed to WebView and reports false.
        trackedEvent.recycle();
        return false;
    } 
	
	
	@Override
	public void setNestedScrollingEnabled(boolean enabled)
	{
		childHelper.setNestedScrollingEnabled(enabled);
	}
	

	@Override
	public boolean startNestedScroll(int axes)
	{
		// Returns whether a cooperating parent was found; without one, the dispatch calls report
		// that nothing was consumed.
		return childHelper.startNestedScroll(axes);
	}
	

	@Override
	public void stopNestedScroll() 
	{
		childHelper.stopNestedScroll();
	}
}
