/*
 * Draws page marks for a pager. setTotalPage and setCurrentPage set how many squares there are and
 * which one is white, and setTextValue supplies per-page titles. Size setters trigger a new
 * layout, while content setters only redraw.
 */
package com.telbetro.xueyi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager's page marks: one square per page (the current one filled white), and the current
 * page's title on the left when titles are set.
 */
public class PageIndicatorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int rectWidth = 12, rectHeight = 12, rectSpace = 14;
	private int textSize = 28;
	private int totalPage;
	private int currentPage;
	private String[] textValue;

	public PageIndicatorView(Context context) {
		this(context, null);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Each mark's width and height, and the distance from one mark to the next. */
	public void setRectSize(int width, int height, int space) {
		rectWidth = width;
		rectHeight = height;
		rectSpace = space;
		requestLayout();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		requestLayout();
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		invalidate();
	}

	public void setTextValue(String[] textValue) {
		this.textValue = textValue;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	private String getCurrentText() {
		return textValue != null && currentPage < textValue.length ? textValue[currentPage] : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the taller of a mark and (when titles are set) the text, plus one more mark
		// height: the defaults give 24 px without titles and 40 with them.
		int height = Math.max(rectHeight, textValue == null ? 0 : textSize) + rectHeight;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = getCurrentText();
		if (text != null) {
			// Draws a translucent black band behind the title, only while a title is shown.
			canvas.drawColor(0x66000000);
		}
		int cy = getHeight() / 2;
		// Marks are right-aligned: a width of 300 with 5 pages and spacing 14 starts at 230, and
		// the last mark spans 286 to 298.
		int x = getWidth() - totalPage * rectSpace;
		for (int i = 0; i < totalPage; i++) {
			paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
			canvas.drawRect(x, cy - rectHeight / 2, x + rectWidth, cy + rectHeight / 2, paint);
			x += rectSpace;
		}
		if (text != null) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize);
			// The title sits half a mark height in from the left, and a baseline a third of the
			// text size below centre roughly centres the text vertically.
			canvas.drawText(text, rectHeight / 2, cy + textSize / 3, paint);
		}
	}
}
