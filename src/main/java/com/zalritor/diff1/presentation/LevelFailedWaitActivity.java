/*
 * Screen shown after a level is lost. Unless the launching intent carries
 * FLAG_DO_NOT_SHOW_MINUS_ONE, it fades in a "minus one" panel and, one second later, replaces it
 * with a button panel. Which panel depends on lives: the with-text panel when none remain, the
 * no-text panel when some do. Event-bus handlers tick the countdown text, swap panels when the
 * timeout ends, and load the next level and finish once a skip is bought. Purchases go through
 * purchaseHelper, and their results come back through onActivityResult.
 */
package com.zalritor.diff1.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.zalritor.diff1.R;
import com.zalritor.diff1.events.CrossAddDownloadEvent;
import com.zalritor.diff1.events.SkipLevelEvent;
import com.zalritor.diff1.events.TimeOutFinishedEvent;
import com.zalritor.diff1.events.TimeOutSecondPassedEvent;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.PurchaseHelper;
import com.zalritor.diff1.infrastructure.Utils;

public class LevelFailedWaitActivity extends AdActivity {
	/**
	 * Request code passed to buyStuff for the skip-level purchase.
	 */
	private static final int shoppingRequest = 245;
	/**
	 * Only the presence of this extra is checked, not its value.
	 */
	public static final String FLAG_DO_NOT_SHOW_MINUS_ONE = "do_not_show_minus_one";
	public static final int BACK_TO_EXIT = 4;
	/**
	 * Panel shown when no lives remain; it holds the countdown text.
	 */
	private RelativeLayout buttonsLayoutWithText;
	/**
	 * Panel shown when lives are available.
	 */
	private RelativeLayout buttonsLayoutNoText;
	private LinearLayout minusOneLayout;
	private TextView noMoreLivesText;
	private TextView orWaitText;
	private Button getLivesBut;
	private Button skipLevelBut;
	private Button freeGamesBut;
	private Button tryAgainBut;
	private Button skipLevelButWithoutText;
	private TextView timerText;
	private Button moreAppsBut;
	private CountDownTimer countDownTimer;
	/**
	 * Makes onResume call handleAds only on the first resume after onCreate. Later resumes, such
	 * as coming back from the shop or the store, skip ads.
	 */
	private boolean showAd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new instance starts with ignoreResume cleared.
		ignoreResume = false;
		setContentView(R.layout.activity_level_failed_wait);

		buttonsLayoutWithText = (RelativeLayout) findViewById(R.id.buttons_layout_with_text);
		buttonsLayoutNoText = (RelativeLayout) findViewById(R.id.buttons_layout_no_text);
		minusOneLayout = (LinearLayout) findViewById(R.id.minus_one_layout);

		getLivesBut = (Button) findViewById(R.id.get_lives_but);
		getLivesBut.setOnClickListener(getGetLivesClickListener());
		getLivesBut.setTypeface(Utils.getFont(this));

		skipLevelBut = (Button) findViewById(R.id.skip_level_but_with_text);
		skipLevelBut.setOnClickListener(getSkipClickListener());
		skipLevelBut.setTypeface(Utils.getFont(this));

		freeGamesBut = (Button) findViewById(R.id.free_game_but);
		freeGamesBut.setOnClickListener(getFreeGamesClickListener());
		freeGamesBut.setTypeface(Utils.getFont(this));

		tryAgainBut = (Button) findViewById(R.id.try_again_but);
		tryAgainBut.setOnClickListener(getTryAgainClickListener());
		tryAgainBut.setTypeface(Utils.getFont(this));

		skipLevelButWithoutText = (Button) findViewById(R.id.skip_level_but_without_text);
		// Both skip buttons share one listener and show the same confirmation dialog.
		skipLevelButWithoutText.setOnClickListener(getSkipClickListener());
		skipLevelButWithoutText.setTypeface(Utils.getFont(this));

		moreAppsBut = (Button) findViewById(R.id.more_apps_but);
		moreAppsBut.setOnClickListener(getMoreAppsClickListener());
		moreAppsBut.setTypeface(Utils.getFont(this));

		timerText = (TextView) findViewById(R.id.timer_text);
		timerText.setTypeface(Utils.getFont(this));

		noMoreLivesText = (TextView) findViewById(R.id.no_more_lives);
		noMoreLivesText.setTypeface(Utils.getFont(this));

		orWaitText = (TextView) findViewById(R.id.or_wait);
		orWaitText.setTypeface(Utils.getFont(this));

		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setTypeface(Utils.getFont(this));
		showAd = true;
		if (!getIntent().hasExtra(FLAG_DO_NOT_SHOW_MINUS_ONE)) {
			Log.e("showing minus one!","");
			showMinusOne();
		} else {
			// With the flag present the minus-one panel is hidden at once and the buttons appear
			// without the one-second delay.
			minusOneLayout.setVisibility(View.INVISIBLE);
			showButtons();
		}
		initAds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(showAd){
			handleAds();
			showAd = false;
		}
		// Lives may have been gained while away, for example by buying them in the shop. If the
		// no-lives panel is still showing, it is swapped for the other one.
		if (BeanProvider.lifeService().hasLives()
				&& buttonsLayoutWithText.getVisibility() == View.VISIBLE) {
			showButtonsWithoutText();
		}
	}
	@Override
	public void onBackPressed() {

		// When Chartboost does not keep the press, home opens as the root of a fresh task, so this
		// screen and everything below it are gone. Unlike the other screens, no
		// IllegalStateException is caught here.
		if (!Chartboost.onBackPressed()) {
			Intent menuIntent = new Intent(LevelFailedWaitActivity.this,
					HomeActivity.class);
			menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(menuIntent);
			finish();
		}
	}
	private View.OnClickListener getMoreAppsClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeanProvider.soundService().playSound(R.raw.tap);
				String url = "market://dev?id=YOUR_DEVELOPER_ID";
				// Same two-step store fallback as on the home screen: the developer page first,
				// then a search, with failures swallowed.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					try {
						String searchUrl = "market://search?q=com.zalritor";
						Intent searchIntent = new Intent(Intent.ACTION_VIEW);
						searchIntent.setData(Uri.parse(searchUrl));
						startActivity(searchIntent);
					} catch (Exception ex) {

					}
				}
			}
		};
	}

	private View.OnClickListener getTryAgainClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeanProvider.soundService().playSound(R.raw.tap);
				// Finishing sets no result, so the activity below resumes as it was.
				finish();
			}
		};
	}

	private View.OnClickListener getGetLivesClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeanProvider.soundService().playSound(R.raw.tap);
				Intent shopIntent = new Intent(LevelFailedWaitActivity.this,
						ShopActivity.class);
				// The shop opens on top, and the lives check in onResume runs again on return.
				startActivity(shopIntent);
			}
		};
	}

	private View.OnClickListener getSkipClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeanProvider.soundService().playSound(R.raw.tap);
				// The dialog text comes from purchaseHelper. OK starts the SKU_SKIP purchase,
				// while Cancel only dismisses. The level is not skipped here; that waits for a
				// SkipLevelEvent.
				String msg = BeanProvider.purchaseHelper()
						.getSkipLevelMessage();
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						LevelFailedWaitActivity.this);
				alertDialog.setTitle(getString(R.string.skip_level_title));
				alertDialog.setMessage(msg);
				alertDialog.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								BeanProvider.soundService().playSound(
										R.raw.tap);
								BeanProvider.purchaseHelper().buyStuff(
										PurchaseHelper.SKU_SKIP, shoppingRequest,
										LevelFailedWaitActivity.this);
							}
						});
				alertDialog.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								BeanProvider.soundService().playSound(
										R.raw.tap);
							}
						});
				alertDialog.create().show();
			}
		};
	}

	private View.OnClickListener getFreeGamesClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeanProvider.soundService().playSound(R.raw.tap);
				String appstoreLink = BeanProvider.crossAdManager()
						.getCrossURL();
				// The link is marked visited before it is opened.
				BeanProvider.crossAdManager().markAsVisited(appstoreLink);
				AdHelper.downloadCrossAp(appstoreLink,
						LevelFailedWaitActivity.this);
			}
		};
	}

	/**
	 * Both button panels are hidden before the fade-in, so only the minus-one panel shows until
	 * the timer fires.
	 */
	private void showMinusOne() {
		buttonsLayoutWithText.setVisibility(View.INVISIBLE);
		buttonsLayoutNoText.setVisibility(View.INVISIBLE);
		AnimationHelper.scaleFadeIn(minusOneLayout);
		setRemoveMinusOneTimer();
	}

	private void showButtons() {
		// The fade-out runs only if the panel is visible, so the launch path that hid it skips the
		// animation.
		if (minusOneLayout.getVisibility() == View.VISIBLE)
			AnimationHelper.scaleFadeOut(minusOneLayout);
		if (BeanProvider.lifeService().hasLives()) {
			AnimationHelper.slideToTop(buttonsLayoutNoText);
			buttonsLayoutWithText.setVisibility(View.INVISIBLE);
		} else {
			AnimationHelper.slideToTop(buttonsLayoutWithText);
			buttonsLayoutNoText.setVisibility(View.INVISIBLE);
		}
	}

	private void setRemoveMinusOneTimer() {
		// Any earlier timer is cancelled, leaving at most one pending showButtons.
		if (countDownTimer != null)
			countDownTimer.cancel();
		// A one-shot 1000 ms timer whose only job is onFinish; the tick does nothing.
		countDownTimer = new CountDownTimer(1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				showButtons();
			}
		};
		countDownTimer.start();
	}

	public void onEventMainThread(TimeOutSecondPassedEvent event) {
		timerText
				.setText(getFormattedText(event.getRemainingSeconds()));
	}

	public void onEventMainThread(SkipLevelEvent event) {
		// The sticky copy is removed so it is not delivered again to a later subscriber. The next
		// level is loaded before this screen closes.
		SkipLevelEvent se = BeanProvider.eventBus().getStickyEvent(
				SkipLevelEvent.class);
		if (se != null)
			BeanProvider.eventBus().removeStickyEvent(se);
		BeanProvider.gameService().loadNextLevel();
		finish();
	}

	/**
	 * For example, 125 seconds gives 2 and 5, shown as "02:05". Minutes are not capped, so 3600
	 * shows "60:00".
	 */
	private String getFormattedText(int remainingSeconds) {
		int minutes = remainingSeconds / 60;
		int seconds = remainingSeconds % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}

	public void onEventMainThread(TimeOutFinishedEvent event) {
		showButtonsWithoutText();
	}

	private void showButtonsWithoutText() {
		// Exchanges the two panels, moving from the no-lives layout to the one with lives.
		AnimationHelper.swapViews(buttonsLayoutWithText, buttonsLayoutNoText);
	}

	public void onEventMainThread(CrossAddDownloadEvent event){
		ignoreResume = true;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no purchase helper the result is dropped, and super is not called either.
		if (BeanProvider.purchaseHelper() == null)
			return;
		// The result is passed to super only when the purchase helper does not claim it.
		if (!BeanProvider.purchaseHelper().handleActivityResult(requestCode,
				resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
