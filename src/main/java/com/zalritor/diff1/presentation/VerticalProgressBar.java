package com.zalritor.diff1.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The time left as a bar filled from the bottom to the given percent of the view's height.
 */
public class VerticalProgressBar extends View {

	private Percent currentValue = new Percent(100);
	private Paint paint = new Paint();

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
		paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
	}

	public void setCurrentValue(Percent value) {
		currentValue = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int top = getHeight() - getHeight() * currentValue.getValue() / 100;
		canvas.drawRect(0, top, getWidth(), getHeight(), paint);
	}
}
