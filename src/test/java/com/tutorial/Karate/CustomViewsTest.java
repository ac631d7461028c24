/*
 * Exercises the app's custom views directly, with hand-made canvases, touch events and a recording
 * parent standing in for the framework. The texture tests read the static TextureSizeCache fields,
 * so they zero them first; the scroll tests route a NestedScrollWebView's drags through a parent
 * that logs every nested-scroll offer; the scrim test records the rectangles that the inset
 * foreground fills.
 */
package com.tutorial.Karate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/** A GPU canvas that can hold bitmaps of 4096 by 2048 at the most. */
	private static final class HardwareCanvas extends Canvas
	{
		@Override public boolean isHardwareAccelerated() { return true; }
		@Override public int getMaximumBitmapWidth() { return 4096; }
		@Override public int getMaximumBitmapHeight() { return 2048; }
	}

	@Test
	public void firstHardwareDrawRecordsTheMaximumTextureSize()
	{
		// These fields are static and keep their values between tests, so they are zeroed to see
		// whether this draw writes them.
		TextureSizeCache.maxBitmapWidth = 0;
		TextureSizeCache.maxBitmapHeight = 0;
		MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(app, null);
		// A plain Canvas is not hardware accelerated, so nothing is recorded and the width stays
		// 0.
		layout.onDraw(new Canvas());
		assertEquals(0, TextureSizeCache.maxBitmapWidth);
		layout.onDraw(new HardwareCanvas());
		assertEquals(4096, TextureSizeCache.maxBitmapWidth);
		assertEquals(2048, TextureSizeCache.maxBitmapHeight);
		// Once it has recorded the size the layout sets willNotDraw, so the framework skips its
		// later onDraw calls.
		assertTrue(layout.willNotDraw());

		// Only the width is cleared; the height still holds 2048 from the layout's draw.
		TextureSizeCache.maxBitmapWidth = 0;
		FrameLayout parent = new FrameLayout(app);
		MaxTextureSizeView view = new MaxTextureSizeView(app, null);
		parent.addView(view);
		view.onDraw(new HardwareCanvas());
		assertEquals(4096, TextureSizeCache.maxBitmapWidth);
		// Unlike the layout, the view takes itself out of its parent once it has read the size,
		// leaving the FrameLayout with no children.
		assertEquals(0, parent.getChildCount());
		assertTrue(view.willNotDraw());
	}

	/**
	 * A nested-scrolling parent that records what it is offered. It takes no scroll, unless lift is
	 * set: then it takes the next pre-scroll whole and moves the view up by lift.
	 */
	private static final class ScrollParent extends FrameLayout
	{
		/**
		 * Holds each dy from onNestedPreScroll, then each dyConsumed and dyUnconsumed pair from
		 * onNestedScroll, in call order.
		 */
		final List<Integer> offered = new ArrayList<>();
		int lift;

		ScrollParent(Application app) { super(app); }

		/**
		 * Accepting every nested scroll makes the child's dispatch calls reach the two hooks
		 * below.
		 */
		@Override public boolean onStartNestedScroll(View child, View target, int axes) { return true; }
		@Override public void onNestedPreScroll(View target, int dx, int dy, int[] consumed)
		{
			offered.add(dy);
			if (lift != 0)
			{
				consumed[1] = dy;
				// Moving the target up shifts where it sits in the parent, which the child must
				// allow for in the coordinates it hands to the page.
				target.offsetTopAndBottom(-lift);
				// Clearing lift means only the first pre-scroll is taken whole and moves the view.
				lift = 0;
			}
		}
		@Override public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
		{
			offered.add(dyConsumed);
			offered.add(dyUnconsumed);
		}
	}

	/**
	 * Builds a fresh parent and web view, scrolls the view to scrollY, sends one down and one move
	 * at fromY and toY, and returns what the parent was offered.
	 */
	private static List<Integer> drag(int scrollY, int fromY, int toY)
	{
		ScrollParent parent = new ScrollParent(RuntimeEnvironment.getApplication());
		NestedScrollWebView webView = new NestedScrollWebView(RuntimeEnvironment.getApplication());
		parent.addView(webView);
		webView.scrollTo(0, scrollY);
		// Both events share this down time; the move comes 10 ms later.
		long now = SystemClock.uptimeMillis();
		webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		webView.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
		return parent.offered;
	}

	@Test
	public void verticalDragsAreOfferedToTheNestedScrollingParent()
	{
		// Finger down 30 at scroll 10: pre-scroll -30, then -10 consumed and -20 above the top.
		assertEquals(java.util.Arrays.asList(-30, -10, -20), drag(10, 500, 530));
		// Finger up 20 at scroll 100: pre-scroll 20, then all of it consumed.
		assertEquals(java.util.Arrays.asList(20, 20, 0), drag(100, 500, 480));
	}

	/** Records where the page sees each touch. */
	@Implements(WebView.class)
	public static class PageTouches extends ShadowWebView
	{
		/**
		 * Static, so it outlives each test and is cleared before use.
		 */
		static final List<Float> ys = new ArrayList<>();

		@Implementation(methodName = "onTouchEvent")
		public boolean pageTouch(MotionEvent event)
		{
			ys.add(event.getY());
			// Returning true answers as a page that handles the touch.
			return true;
		}
	}

	@Test
	@Config(shadows = PageTouches.class)
	public void pageTouchesStayShiftedByWhatTheParentMovedTheView()
	{
		ScrollParent parent = new ScrollParent(app);
		parent.lift = 20;
		NestedScrollWebView webView = new NestedScrollWebView(app);
		parent.addView(webView);
		// The parent is placed as a real activity's content view so the views sit in a window and
		// the lift moves them on screen.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(parent);
		PageTouches.ys.clear();
		long now = SystemClock.uptimeMillis();
		webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
		webView.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 480, 0));
		webView.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, 470, 0));
		webView.onTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 10, 470, 0));
		// The parent lifts the view by 20 on the first move, so every later event reaches the page 20 higher.
		assertEquals(java.util.Arrays.asList(500f, 460f, 450f, 450f), PageTouches.ys);
	}

	/** Records the rectangles that a colour drawable fills. */
	private static final class RecordingCanvas extends Canvas
	{
		final List<Rect> filled = new ArrayList<>();

		/**
		 * A copy is kept so later changes to the passed Rect don't alter what was recorded.
		 */
		@Override public void drawRect(Rect rect, Paint paint) { filled.add(new Rect(rect)); }
	}

	@Test
	public void scrimTakesTheInsetsAndPaintsTheEdgeStrips()
	{
		ScrimInsetsFrameLayout plain = new ScrimInsetsFrameLayout(app, null);
		// Returning true means the insets are consumed here and not passed on to other views.
		assertTrue(plain.fitSystemWindows(new Rect(1, 2, 3, 4)));
		// With no insetForeground set there is nothing to paint, so the layout stays non-drawing.
		assertTrue(plain.willNotDraw());

		ScrimInsetsFrameLayout scrim = new ScrimInsetsFrameLayout(app,
				Robolectric.buildAttributeSet().addAttribute(R.attr.insetForeground, "#80000000").build());
		assertTrue(scrim.fitSystemWindows(new Rect(1, 2, 3, 4)));
		assertFalse(scrim.willNotDraw());

		scrim.layout(0, 0, 100, 200);
		RecordingCanvas canvas = new RecordingCanvas();
		scrim.draw(canvas);
		// Insets left 1, top 2, right 3, bottom 4 on a 100 by 200 layout give: top strip y 0 to 2,
		// bottom strip y 200-4=196 to 200, then side strips between y 2 and 196, left x 0 to 1 and
		// right x 100-3=97 to 100, in that order.
		List<Rect> expected = java.util.Arrays.asList(new Rect(0, 0, 100, 2), new Rect(0, 196, 100, 200),
				new Rect(0, 2, 1, 196), new Rect(97, 2, 100, 196));
		assertEquals(expected, canvas.filled);
	}
}
