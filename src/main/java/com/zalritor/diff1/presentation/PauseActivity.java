/*
 * Pause screen. Resume simply finishes, while back-to-menu finishes with the BACK_TO_MENU result
 * code for the activity that launched it. Ads on resume are shown only when the launching intent
 * carries the SHOW_AD extra. Back presses go to Chartboost first.
 */
package com.zalritor.diff1.presentation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.zalritor.diff1.R;
import com.zalritor.diff1.events.CrossAddDownloadEvent;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.Utils;

public class PauseActivity extends AdActivity{

	public static final String SHOW_AD = "show_ad";
	/**
	 * Result code 3, set only by the back-to-menu button.
	 */
	public static final int BACK_TO_MENU = 3;
	private Button resumeButton;
	private Button backToMenuButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Each new instance starts with ignoreResume cleared.
		ignoreResume = false;
		setContentView(R.layout.activity_pause);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setTypeface(Utils.getFont(this));
		resumeButton = (Button) findViewById(R.id.resume_but);
		resumeButton.setTypeface(Utils.getFont(this));
		resumeButton.setOnClickListener(getResumeClickListener());
		backToMenuButton = (Button) findViewById(R.id.back_to_menu_but);
		backToMenuButton.setTypeface(Utils.getFont(this));
		backToMenuButton.setOnClickListener(getBackToMenuClickListener());
		initAds();
	}
	
	private View.OnClickListener getResumeClickListener() {
		return new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				BeanProvider.soundService().playSound(R.raw.tap);
				// No result is set, so the caller sees the default result code.
				finish();
			}
		};
	}
	
	private View.OnClickListener getBackToMenuClickListener(){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BeanProvider.soundService().playSound(R.raw.tap);
				setResult(BACK_TO_MENU);
				finish();				
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This goes through the override below, which checks for the SHOW_AD extra.
		handleAds();
	}
	
	@Override
	public void onBackPressed() {
		try{
        	// When Chartboost returns true it keeps the press. Otherwise, or if it throws
        	// IllegalStateException, the activity closes normally.
        	if (Chartboost.onBackPressed()) {
			}else
	        	super.onBackPressed();
		} catch(IllegalStateException e){
		      super.onBackPressed();
		    }
	}
	
	@Override
	protected void handleAds(){
		// Only the presence of the extra matters, not its value.
		if(getIntent().hasExtra(SHOW_AD)){
			super.handleAds();
		}
	}
	
	public void onEventMainThread(CrossAddDownloadEvent event){
		// A reported cross-promotion download marks ignoreResume for this screen.
		ignoreResume = true;
	}

}
