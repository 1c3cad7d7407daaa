/*
 * setViewPager must come first, because notifyDataSetChanged reads the pager's adapter.
 * setViewPager installs a page-change listener, which replaces any listener the pager already had,
 * then builds one TextView tab per page. As the pager slides, onPageScrolled stores the page and
 * fraction that onDraw uses to slide the indicator between two tabs, and also scrolls the strip.
 * onPageSelected recolours the tab texts. setTabPaddingLeftRight rebuilds the tabs only when a
 * pager is set, while the colour setters just redraw. Attributes are read once in the constructor,
 * and their defaults are scaled by the display density.
 */
package com.telbetro.xueyi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;

/**
 * Tab row over a ViewPager: one tab per page, titled by the adapter's getPageTitle. A tap on a
 * tab shows its page; the indicator under the tabs follows the pager as it slides. Colours and
 * sizes come from the psts* attributes or the setters.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * The scroll view's single child, holding the tabs in page order, so the child index is the
	 * page index.
	 */
	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition;
	/**
	 * How far, from 0 to 1, the pager has moved from currentPosition toward the next page.
	 */
	private float currentPositionOffset;
	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int scrollOffset;
	private int tabBackgroundResId;
	private boolean shouldExpand;
	private boolean textAllCaps;
	private int selectedTabTextColor = 0xFF222222;
	private int tabTextColor = 0xFF888888;
	private int tabTextSize;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab row stretch to the full width when it is narrower, which shouldExpand
		// weights depend on.
		setFillViewport(true);
		// A ViewGroup skips onDraw unless this is cleared, and the indicator, underline and
		// dividers are drawn there.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		float dp = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, (int) (3 * dp));
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, (int) (2 * dp));
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, (int) (12 * dp));
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, (int) (24 * dp));
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, (int) (52 * dp));
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, true);
		selectedTabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_selectedTabTextColor, selectedTabTextColor);
		a.recycle();
		// A fixed 14 sp converted to px, applied later with COMPLEX_UNIT_PX. No attribute
		// overrides it.
		tabTextSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
		dividerPaint.setStrokeWidth(dp);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				// The offset is the fraction times the current tab's width: 40 % across a 200 px
				// tab scrolls 80 px past its left edge.
				scrollToChild(position, (int) (positionOffset * tabWidth(position)));
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateTabStyles();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// When the pager settles, the strip snaps to the exact tab, dropping any
					// leftover fraction.
					scrollToChild(PagerSlidingTabStrip.this.pager.getCurrentItem(), 0);
				}
			}
		});
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Rebuilds every tab, so any earlier tab views and their listeners are discarded.
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// A final copy, so each tab's click listener selects its own page.
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			// A null title stays null rather than being upper-cased.
			tab.setText(textAllCaps && title != null ? title.toString().toUpperCase() : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// With shouldExpand, zero width and equal weights split the row evenly. Otherwise each
			// tab is as wide as its text plus padding.
			tabsContainer.addView(tab, shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Without this, the indicator would sit on the old index until the first scroll callback.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		// Colours by the pager's current item, not by currentPosition, which lags during a slide.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(
					i == pager.getCurrentItem() ? selectedTabTextColor : tabTextColor);
		}
	}

	private int tabWidth(int position) {
		View tab = tabsContainer.getChildAt(position);
		// Returns 0 for a missing tab, and also before layout, when the width is still 0.
		return tab == null ? 0 : tab.getWidth();
	}

	private void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		int x = tab.getLeft() + offset;
		// The first tab at no offset scrolls to 0. Every other spot stops scrollOffset px short,
		// so part of the previous tab stays visible: with a tab left of 300 and a scrollOffset of
		// 104, the strip scrolls to 196.
		if (position > 0 || offset > 0) {
			x -= scrollOffset;
		}
		scrollTo(x, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		// The page index also indexes the tab, since both lists are in the same order.
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// Moves both edges linearly toward the next tab. At 0.25 from a tab at 0 to 100 toward one
		// at 200 to 300, the indicator spans 50 to 150.
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
		rectPaint.setColor(underlineColor);
		// The underline spans the whole tab row, not just the visible part.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		dividerPaint.setColor(dividerColor);
		// count - 1 dividers, one at the right edge of each tab except the last, inset by
		// dividerPadding at top and bottom.
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPadding = paddingPx;
		// The padding is applied when tabs are built, so they must be rebuilt. Without a pager
		// there are no tabs yet, and the value is used once setViewPager builds them.
		if (pager != null) {
			notifyDataSetChanged();
		}
	}
}
