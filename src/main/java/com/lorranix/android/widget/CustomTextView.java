/*
 * Sets or clears strike-through on the view's own text paint at every draw, from the public
 * addStrike field, and then lets TextView draw as usual.
 */
package com.lorranix.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that can draw its text struck through, e.g. the old price of a reduced listing.
 */
public class CustomTextView extends TextView {

	/** When true the text is drawn struck through; call invalidate() after changing it. */
	public boolean addStrike = false;

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = getPaint();
		// The paint is kept between draws, so the flag must be cleared when addStrike is false;
		// otherwise a strike set once would stay.
		if (addStrike) {
			paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			paint.setFlags(paint.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		super.onDraw(canvas);
	}
}
