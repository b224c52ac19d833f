/*
 * Compound view that inflates hint_button_layout into itself, finds its inner button and two text
 * views once inflation finishes, and shows a title, an amount and a background resource kept in
 * fields. Callers store values with setProperties or setPrice, then call updateDisplay to push
 * them to the views. Click listeners, tags and the enabled state are forwarded to the inner button
 * rather than kept on this layout.
 */
package com.zalritor.diff1.presentation;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.diff1.R;
import com.zalritor.diff1.infrastructure.Utils;

/*
 * RelativeLayout that inflates a hint_button_layout with title and amount
 * textviews and a button whose background is set in code.
 */
public class PerkButton extends RelativeLayout {

	Button		button;
	TextView	titleView;
	TextView	amountView;
	/**
	 * The string and background fields are pending values; they reach the views only through
	 * updateDisplay.
	 */
	String		titleString;
	String		amountString;
	int			backgroundID;
	Activity	act;

	public PerkButton(Context context) {
		super(context);
		// The cast requires the context to be an Activity, whose window manager onFinishInflate
		// uses to read the display size.
		act = (Activity)context;
		inflate(context);
	}

	public PerkButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		act = (Activity)context;
		inflate(context);
	}

	public PerkButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		act = (Activity)context;
		inflate(context);
	}

	private void inflate(Context context) {
		LayoutInflater.from(context).inflate(R.layout.hint_button_layout, this);
	}
	
	public void setProperties(String textTitle, String textAmount, int id) {
		titleString = textTitle;
		amountString = textAmount;
		backgroundID = id;
	}
	
	public void updateDisplay() {
		// The child views are null until onFinishInflate runs, so calls made earlier change
		// nothing; onFinishInflate calls this once to show values set before then.
		if (titleView != null && amountView != null && button != null) {
			titleView.setText(titleString);
			amountView.setText(amountString);
			button.setBackgroundResource(backgroundID);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// get components
		button = (Button) findViewById(R.id.buttonHelper);
		titleView = (TextView) findViewById(R.id.textTitle);
		amountView = (TextView) findViewById(R.id.textAmount);
		
		// set fonts
		titleView.setTypeface(Utils.getFont(act));
		amountView.setTypeface(Utils.getFont(act));
		
		// get display size
        int max_width = getResources().getInteger(R.integer.factor)*460;
        // The width cap starts as the integer resource factor times 460 pixels and drops to the
        // screen width if that is smaller.
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Example: factor 1 gives 460, and on a 320-pixel-wide screen the cap becomes 320, so the
        // amount text size is 320/34 = 9 by integer division, in the default sp unit.
        if(metrics.widthPixels <max_width)
            max_width = metrics.widthPixels;

        // no click sound for this button
		button.setSoundEffectsEnabled(false);

        // text size follows the width, capped by the screen width
		amountView.setTextSize(max_width/34);
		
		updateDisplay();
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Taps land on the inner button, so the listener goes there; before the button is found
		// this call has no effect.
		if (button != null) {
			button.setOnClickListener(l);
		}
	}

	@Override
	public void setTag(Object tag) {
		if (button != null) {
			button.setTag(tag);
		}
	}

	public void setPrice(String buyOptionCost) {
		// Only stores the value; updateDisplay must be called afterwards for the amount view to
		// show it.
		amountString = buyOptionCost;
		
	}

	@Override
	public void setEnabled(boolean bEnabled) {
		if (button != null) {
			button.setEnabled(bEnabled);
		}
		// Both the inner button and this layout receive the state.
		super.setEnabled(bEnabled);
	}
	
}
