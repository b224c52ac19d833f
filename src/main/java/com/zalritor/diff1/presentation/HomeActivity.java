/*
 * Main menu. It starts the ad SDKs, styles the title and wires the mute, play, other-apps and rate
 * buttons. The persisted first-run flag drives two things: it sets the inherited ignoreResume flag
 * in onCreate, and it holds back ads on resume until the player has pressed play. A
 * cross-promotion download event also sets ignoreResume. Back presses go to Chartboost first.
 */
package com.zalritor.diff1.presentation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;
import com.zalritor.diff1.R;
import com.zalritor.diff1.events.CrossAddDownloadEvent;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.GlobalDefines;
import com.zalritor.diff1.infrastructure.Utils;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import org.apache.commons.lang3.StringUtils;

public class HomeActivity extends AdActivity {
	
	private ImageButton muteButton;
	private Button playButton;
	private Button otherAppsButton;
	private Button rateAppButton;
	private TextView titleView;
	/**
	 * One VunglePub instance is taken when the activity is built and reused by init.
	 */
	final VunglePub vunglePub = VunglePub.getInstance();


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		AppLovinSdk.initializeSdk(this);
		// Both init callbacks are empty, so success or failure of the Vungle setup changes nothing
		// here.
		vunglePub.init(this, GlobalDefines.getVungleAppID(this), new String[] { GlobalDefines.getVunglePlacementID(this) }, new VungleInitListener() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onFailure(Throwable throwable) {
            }
        });
		// ignoreResume is true only on a first run.
		if(BeanProvider.persistenceService().isFirstRun()){
			ignoreResume = true;
		} else {
			ignoreResume = false;
		}
		
		setContentView(R.layout.activity_home);
		MobileAds.initialize(this, GlobalDefines.getAdMobAppId(this));
		titleView = (TextView) findViewById(R.id.title);
		titleView.setTypeface(Utils.getFont(this));
		titleView.setText(StringUtils.upperCase(getText(R.string.app_name).toString()));
		
		muteButton = (ImageButton) findViewById(R.id.muteButton);
		muteButton.setOnClickListener(getMuteClickListener());
		// Called once the listener is attached, so the icon matches the saved sound state when the
		// menu opens.
		setMuteState();
		
		playButton = (Button) findViewById(R.id.play_but);
		playButton.setText(StringUtils.upperCase(getText(R.string.play).toString()));
		playButton.setOnClickListener(getPlayClickListener());
		playButton.setTypeface(Utils.getFont(this));
		
		otherAppsButton = (Button) findViewById(R.id.more_apps_but);
		otherAppsButton.setText(StringUtils.upperCase(getText(R.string.other_apps).toString()));
		otherAppsButton.setOnClickListener(getOtherAppsClickListener());
		otherAppsButton.setTypeface(Utils.getFont(this));
		
		rateAppButton = (Button) findViewById(R.id.rate_but);
		rateAppButton.setText(StringUtils.upperCase(getText(R.string.rate_app).toString()));
		rateAppButton.setOnClickListener(getRateAppClickListener());
		rateAppButton.setTypeface(Utils.getFont(this));
		initAds();
	}
	
	private View.OnClickListener getMuteClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeanProvider.soundService().playSound(R.raw.tap);
				BeanProvider.soundService().toggleSound();
				// Refreshes the icon after the toggle so it shows the new state.
				setMuteState();
			}
		};
	}

	private void setMuteState(){
		if(BeanProvider.soundService().isSoundEnabled()){
			muteButton.setImageResource(R.drawable.sound_on);
		} else {
			muteButton.setImageResource(R.drawable.sound_off);
		}		
	}

	private View.OnClickListener getPlayClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeanProvider.soundService().playSound(R.raw.tap);
				Intent gameIntent = new Intent(HomeActivity.this,
						GameActivity.class);
				startActivity(gameIntent);
				// Records the play in persistence after the game starts. isFirstRun, which gates
				// ads in handleAds, is read from the same service.
				BeanProvider.persistenceService().setFirstRun();
			}
		};
	}

	private View.OnClickListener getOtherAppsClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeanProvider.soundService().playSound(R.raw.tap);
				String url = "market://dev?id=YOUR_DEVELOPER_ID";
				// Tries the developer store page first. If starting it throws, the code falls back
				// to a store search. If that fails too, the exception is swallowed and nothing
				// more happens.
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}catch(Exception e){
					try{
					String searchUrl = "market://search?q=com.zalritor";
					Intent searchIntent = new Intent(Intent.ACTION_VIEW);
					searchIntent.setData(Uri.parse(searchUrl));
					startActivity(searchIntent);
					} catch(Exception ex){
						
					}
				}				
			}
		};
	}
	
	private View.OnClickListener getRateAppClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeanProvider.soundService().playSound(R.raw.tap);
				// With no app for store links, the tap only plays its sound.
				AdHelper.downloadCrossAp(getRatingRedirect(), HomeActivity.this);
			}
		};
	}
	
	public String getRatingRedirect(){
		String baseAddress = "market://details?id=";
		String packageName = getApplicationContext().getPackageName();
		return baseAddress + packageName;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ad handling runs on every resume, but the override below filters it.
		handleAds();
	}
	
	@Override
	protected void handleAds(){
		// The parent ad logic runs only once the first-run state has been cleared.
		if(!BeanProvider.persistenceService().isFirstRun()){
			super.handleAds();			
		}
	}
	
	@Override
	public void onBackPressed() {
		try{
        	// When Chartboost returns true it keeps the press. Otherwise, or if it throws
        	// IllegalStateException, normal back handling runs.
        	if (Chartboost.onBackPressed()) {
			}else
	        	super.onBackPressed();
		} catch(IllegalStateException e){
		      super.onBackPressed();
		    }
	}
	
	/**
	 * Uses the event bus's main-thread handler name and marks ignoreResume when a cross-promotion
	 * download is reported.
	 */
	public void onEventMainThread(CrossAddDownloadEvent event){
		ignoreResume = true;
	}
}
