/*
 * Shows adapter item views from a vertical LinearLayout that is never attached, drawing it with
 * the canvas shifted so the current item sits in the middle slot, moved by scrollingOffset. A drag
 * calls doScroll directly; a fling or animated setCurrentItem runs a Scroller that a Runnable
 * steps every 16 ms on the main thread, passing each Y change to doScroll. When motion ends,
 * justify animates the leftover offset back to zero and finishScrolling tells the listeners.
 * doScroll keeps currentItem on the nearest item and the offset bounded.
 */
package com.belsalia.language.widgets.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scrolling picker. It shows the items of a WheelViewAdapter with the current one in the
 * middle between two lines; dragging or flinging moves it and it always comes to rest on an item.
 * Changes of the current item and the start and end of each scroll are reported to the listeners.
 */
public class WheelView extends View {
	/**
	 * The measured height is itemHeight times this count.
	 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 400;
	private static final int SCROLL_DURATION = 400;
	private static final int FRAME_DELAY = 16;

	private WheelViewAdapter viewAdapter;
	/**
	 * Starts at 0, even while there is no adapter.
	 */
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/** Holds one view per item; it is drawn by this view, never attached. */
	private final LinearLayout itemsLayout;
	/**
	 * Height of the first item, used for every item's position; stays 0 until items are measured,
	 * which turns off drawing, scrolling and justify animations.
	 */
	private int itemHeight;
	/** How far the items are drawn below their rest position, in pixels. */
	private int scrollingOffset;
	/**
	 * Set from the first startScrolling until finishScrolling, so listeners hear one start and one
	 * finish per scroll.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Marks the settle-back scroll, so the animation ends by finishing rather than justifying
	 * again.
	 */
	private boolean justifying;
	/**
	 * Scroller Y at the previous frame; reset to 0 before every fling or startScroll, since both
	 * begin at 0.
	 */
	private int lastScrollY;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * Any adapter change rebuilds all item views.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// Only the change since the previous frame is applied: currY 30 after 12 gives a delta
			// of 18.
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// Order of the chain: a fling or animated selection ends in justify, and the justify
			// animation ends in finishScrolling.
			if (!scroller.isFinished()) {
				handler.postDelayed(this, FRAME_DELAY);
			} else if (justifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching down stops any running animation so the finger takes hold of the wheel
				// where it is.
				handler.removeCallbacks(animation);
				scroller.forceFinished(true);
				justifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous minus the current Y, so a finger moving down 10 px
				// gives a delta of +10 and the items move down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// Starts at 0 with near-unbounded limits; doScroll, not the Scroller, keeps the
				// wheel within its items.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				handler.post(animation);
				return true;
			}
		});
		linePaint.setColor(0xFFCCCCCC);
		// Lines one dp thick.
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// The old adapter's changes no longer rebuild this wheel.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		rebuildItems();
	}

	/**
	 * Same as setViewAdapter.
	 */
	public void setAdapter(WheelViewAdapter adapter) {
		setViewAdapter(adapter);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// Layout is requested because the measured height depends on this count.
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Selects the item at index; an index outside the adapter's items is ignored. When animated
	 * (and the wheel is on screen, coming from one of its items) the wheel scrolls there, otherwise
	 * it jumps.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// With no adapter the count is 0, so every index is ignored.
		if (index < 0 || index >= getItemsCount() || index == currentItem) {
			return;
		}
		if (animated && itemHeight > 0 && isShown() && currentItem < getItemsCount()) {
			handler.removeCallbacks(animation);
			startScrolling();
			justifying = false;
			lastScrollY = 0;
			scroller.forceFinished(true);
			// From item 2 to 5 with 40 px items and offset 0 this scrolls -120 px; subtracting the
			// offset makes it land exactly at rest.
			scroller.startScroll(0, 0, 0, (currentItem - index) * itemHeight - scrollingOffset, SCROLL_DURATION);
			handler.post(animation);
		} else {
			// A jump drops any partial offset.
			scrollingOffset = 0;
			changeCurrentItem(index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	private void rebuildItems() {
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			// A view is made for every item, always with a null convertView.
			itemsLayout.addView(viewAdapter.getItem(i, null, itemsLayout), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
		invalidate();
	}

	private void measureItems(int widthMeasureSpec) {
		// An unspecified height lets each item take its natural height.
		itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureItems(widthMeasureSpec);
		// For example 40 px items and 5 visible give 200 px, unless the parent's spec limits it.
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Measured again at the final width so items are laid out across the real width.
		measureItems(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY));
		itemsLayout.layout(0, 0, right - left, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemHeight == 0) {
			return;
		}
		// Top of the middle slot: a 200 px view with 40 px items gives 80.
		int top = (getHeight() - itemHeight) / 2;
		canvas.save();
		// Item i lands at top + (i - currentItem) * itemHeight + scrollingOffset; with current
		// item 3 and no offset, item 3 is drawn at top.
		canvas.translate(0, top - currentItem * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			// Touches are consumed even when disabled or empty, so they do not reach views behind.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// Lifting the finger with no fling running settles the wheel now; a running fling settles
		// itself when it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels; the current item becomes whichever item is nearest the
	 * middle, never one outside the adapter's range.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		if (itemHeight == 0 || getItemsCount() == 0) {
			return;
		}
		// Offset 50 with 40 px items rounds 1.25 to 1, so the item above becomes current and 10 px
		// of offset remain.
		int count = Math.round((float) scrollingOffset / itemHeight);
		int pos = Math.max(0, Math.min(getItemsCount() - 1, currentItem - count));
		count = currentItem - pos;
		// At either end pos is clamped, so fewer rows are taken out and the offset keeps the drag
		// instead.
		scrollingOffset -= count * itemHeight;
		int limit = getHeight() / 2;
		// Limits how far the first or last item can be pulled past the middle: half the view's
		// height.
		scrollingOffset = Math.max(-limit, Math.min(limit, scrollingOffset));
		if (pos != currentItem) {
			changeCurrentItem(pos);
		} else {
			invalidate();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Scrolls back to rest on the current item, then finishes the scroll.
	 */
	private void justify() {
		// Nothing to settle, so the scroll finishes at once.
		if (scrollingOffset != 0 && itemHeight > 0) {
			justifying = true;
			lastScrollY = 0;
			// Scrolling by minus the offset brings the current item back to rest.
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
			handler.post(animation);
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		justifying = false;
		// Zeroed so the current item is drawn exactly in the middle slot.
		scrollingOffset = 0;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
