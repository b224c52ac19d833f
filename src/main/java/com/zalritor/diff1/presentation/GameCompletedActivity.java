/*
 * End-of-game screen with two choices. One wipes saved progress and restarts from level zero, and
 * the other only returns home. Both play the tap sound, launch HomeActivity and finish this
 * screen.
 */
package com.zalritor.diff1.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalritor.diff1.R;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.Utils;

public class GameCompletedActivity extends Activity {

	private TextView wellDoneText;
	private TextView youCompletedText;
	private Button resetGameBut;
	private Button backToMenuBut;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_completed);
		
		wellDoneText = (TextView) findViewById(R.id.well_done);
		youCompletedText = (TextView) findViewById(R.id.you_completed_game);
		resetGameBut = (Button) findViewById(R.id.reset_game_but);
		backToMenuBut = (Button) findViewById(R.id.back_to_menu_but);
		
		wellDoneText.setTypeface(Utils.getFont(this));
		youCompletedText.setTypeface(Utils.getFont(this));
		resetGameBut.setTypeface(Utils.getFont(this));
		backToMenuBut.setTypeface(Utils.getFont(this));
		
		resetGameBut.setOnClickListener(getResetGameClickListener());
		backToMenuBut.setOnClickListener(getBackToMenuClickListener());
			
	}
	

	
	private View.OnClickListener getResetGameClickListener() {
		return new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				BeanProvider.soundService().playSound(R.raw.tap);
				// The reset runs before goHome, so the home screen that opens next reads the
				// cleared persistence state.
				resetGame();
				goHome();
			}
		};
	}
	
	private View.OnClickListener getBackToMenuClickListener(){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BeanProvider.soundService().playSound(R.raw.tap);
				goHome();				
			}
		};
	}

	/**
	 * Clears persisted data first, then puts the game service back to level index 0 with its image
	 * set reset.
	 */
	private void resetGame(){
		BeanProvider.persistenceService().clear();
		BeanProvider.gameService().setLevelIndex(0);
		BeanProvider.gameService().resetImageSet();
	}
	
	private void goHome() {
		Intent menuIntent = new Intent(this, HomeActivity.class);
		// CLEAR_TOP removes any activities above an existing HomeActivity in the back stack, and
		// finish() removes this one, so pressing back from home cannot return here.
		menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(menuIntent);
		finish();
	}
	
}
