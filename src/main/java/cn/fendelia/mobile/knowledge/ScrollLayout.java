/*
 * Pages its children horizontally: each child is measured at the layout's size and placed one
 * width further right, and scrolling the content shows one at a time. A drag beyond the touch slop
 * is taken from the children and follows the finger. On release it snaps by fling velocity or to
 * the nearest screen. The Scroller animates the snap through computeScroll, and curScreen is the
 * state all of these share.
 */
package cn.fendelia.mobile.knowledge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, each as wide as the layout. A horizontal drag or fling moves to
 * the next or previous screen and snaps to it; the listener hears each change of screen.
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * Fling threshold in pixels per second, the unit computeCurrentVelocity(1000) reports.
	 */
	private static final int snap_velocity = 600;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int curScreen = 0;
	private float lastMotionX;
	private boolean dragging;
	private int touchSlop;
	private OnScreenChangeListener onScreenChangeListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		onScreenChangeListener = listener;
	}

	public int getCurScreen() {
		return curScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Re-applies the current screen's offset after a size change: screen 1 at a new width of
		// 480 sits at scrollX 480.
		scrollTo(curScreen * MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
	}

	/** Scrolls to the given screen, clamped to the children, and tells the listener of a change. */
	public void snapToScreen(int whichScreen) {
		// With three children, 5 becomes 2 and -1 becomes 0, so a fling never goes past an edge
		// screen.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration equals the pixel distance in milliseconds. From scrollX 600 to screen 1 at
		// width 480, delta is -120 and the snap lasts 120 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (whichScreen != curScreen) {
			curScreen = whichScreen;
			if (onScreenChangeListener != null) {
				onScreenChangeListener.onScreenChange(whichScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			// A touch that lands while a snap is still animating is intercepted at once, so the
			// user can catch the moving pages.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
			}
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
			// A finger moving left lowers x, so the positive difference scrolls toward later
			// screens.
			scrollBy((int) (lastMotionX - x), 0);
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			// Positive velocity is a rightward fling and goes back one screen. Only a speed above
			// 600 counts as a fling.
			if (velocityX > snap_velocity && curScreen > 0) {
				snapToScreen(curScreen - 1);
			} else if (velocityX < -snap_velocity && curScreen < getChildCount() - 1) {
				snapToScreen(curScreen + 1);
			} else {
				// Rounds to the nearest screen: with width 480, scrollX 700 gives (700 + 240) /
				// 480 = 1. The max keeps a zero width from dividing by zero.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}
}
