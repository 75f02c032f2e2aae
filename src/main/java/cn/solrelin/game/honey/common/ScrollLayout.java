/*
 * Pages child views sideways. onMeasure gives every child the layout's own size, and onLayout puts
 * child i at i page widths. onInterceptTouchEvent takes over a gesture only once it is clearly
 * horizontal. onTouchEvent then scrolls the content with the finger, and on release picks a page
 * by fling speed or by the nearest page. snapToScreen starts the Scroller, and computeScroll
 * advances it on each draw. curScreen is the page shared by all of these, and setCurScreen sets it
 * with no animation and no listener call.
 */
package cn.solrelin.game.honey.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children out side by side, one page as wide as the layout, and pages between them.
 * A horizontal drag or fling moves to the next or previous page; a short drag springs back.
 * Taps and vertical moves are left to the children.
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * In pixels per second, since onTouchEvent computes velocity over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;
	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private int curScreen;
	private float lastMotionX;
	private float downX;
	private float downY;
	private boolean dragging;
	private OnItemSelectedListener listener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	/** Shows page n at once. */
	public void setCurScreen(int n) {
		curScreen = n;
		// Before the first layout getWidth() is 0, so this scrolls to 0. onLayout applies
		// curScreen * width again once the width is known.
		scrollTo(curScreen * getWidth(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Children get the parent's own specs, so each page can be as wide as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width; with a width of 360, page 2 covers x 720 to
			// 1080.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Only when no snap is running, so a relayout in mid-animation does not cut the animation
		// short.
		if (scroller.isFinished()) {
			scrollTo(curScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset stays true while the animation runs, and postInvalidate asks for
		// another draw, which calls computeScroll again until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastMotionX = ev.getX();
			downY = ev.getY();
			// A down during a running snap is taken at once, so the finger catches the moving
			// pages.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// Taking over needs horizontal travel beyond the touch slop and beyond the vertical
			// travel; taps and vertical moves reach the children.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				// Restarts from here, so the first scrollBy does not jump by the slop already
				// travelled.
				lastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta, which scrolls toward later pages.
			scrollBy((int) (lastMotionX - x), 0);
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, so the previous page is shown.
			if (velocityX > SNAP_VELOCITY && curScreen > 0) {
				snapToScreen(curScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& curScreen < getChildCount() - 1) {
				snapToScreen(curScreen + 1);
			} else {
				// Nearest page: with a width of 360, scrollX 500 gives (500+180)/360 = 1, and
				// scrollX 560 gives 740/360 = 2.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		// Clamped, so a drag past either end still snaps to the first or last page.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration in ms equals the distance in pixels: 360 px takes 360 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// The listener hears only a real change, and hears it when the animation starts, not when
		// it ends.
		if (whichScreen != curScreen) {
			curScreen = whichScreen;
			if (listener != null) {
				listener.onItemSelected(curScreen);
			}
		}
	}
}
