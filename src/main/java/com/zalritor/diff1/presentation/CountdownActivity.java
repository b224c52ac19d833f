/*
 * Shows a short start countdown, beeping on each tick and playing a start sound near the end, then
 * finishes itself. A CountDownTimer with 550 ms steps drives remainingSeconds, and
 * updateCountdownText turns that value into the displayed text. The first level also shows an
 * extra instruction text.
 */
package com.zalritor.diff1.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.zalritor.diff1.R;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.Utils;

public class CountdownActivity extends Activity {

    private TextView countDownTextView;

    private CountDownTimer countDownTimer;

    private int remainingSeconds;
    private TextView find5DiffsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown);

        countDownTextView = (TextView)findViewById(R.id.countdown_text);
        countDownTextView.setTypeface(Utils.getCountdownFont(this));

        find5DiffsTextView = (TextView)findViewById(R.id.find_5_diffs);
        find5DiffsTextView.setTypeface(Utils.getFont(this));
        // The find-5-differences text appears only when the game service reports level index 0.
        if(BeanProvider.gameService().getLevelIndex() == 0) {
            find5DiffsTextView.setVisibility(View.VISIBLE);
        } else {
            find5DiffsTextView.setVisibility(View.GONE);
        }

        startCountDown();
        updateCountdownText();
    }
    


    private void startCountDown() {

        remainingSeconds = 5;

        if(countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Runs 5 × 550 = 2750 ms in 550 ms steps; any earlier timer is cancelled first, so two
        // never run together.
        countDownTimer = new CountDownTimer(remainingSeconds * 550, 550) {

            @Override
            public void onTick(long remainingMillis) {

                // Milliseconds are divided by the step length, not by 1000. A tick reporting 1650
                // ms gives 3 and shows 2, while any tick below 1100 ms gives at most 1 and shows
                // the start text with the start sound.
                remainingSeconds = (int) (remainingMillis / 550);

                updateCountdownText();

                if(remainingSeconds > 1) {
                    BeanProvider.soundService().playSound(R.raw.beep);
                } else {
                    BeanProvider.soundService().playSound(R.raw.start);
                }
            }

            @Override
            public void onFinish() {
                // The activity closes itself when the timer runs out.
                finish();
            }

        };

        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving early stops the sounds and the later finish.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void updateCountdownText() {
        // Displays one less than remainingSeconds, so the initial value of 5 shows 4 before the
        // first tick.
        if(remainingSeconds  > 1) {
            countDownTextView.setText(Integer.toString(remainingSeconds - 1));
        } else {
            countDownTextView.setText(getString(R.string.start));
        }
    }

}
