/*
 * Runs one level of a spot-the-difference game: two square images sit side by side, a tap on
 * either one is turned into image coordinates and looked up as a difference in the game service,
 * and found differences are marked on both images. The game service's countdown drives the timer
 * bar through timerTick, and timerFinish costs a life and opens a wait screen. Lifecycle state
 * decides what each resume does: onCreate, onActivityResult and onPause set normalStart, and
 * onResume then either restarts play or blurs the images and opens the pause or failure screen.
 * Hint and time buttons spend counts from their services or open the shop, and event bus messages
 * keep the counters current while the screen is registered.
 */
package com.zalritor.diff1.presentation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.diff1.R;
import com.zalritor.diff1.application.LevelService;
import com.zalritor.diff1.domain.Difference;
import com.zalritor.diff1.domain.DifferenceState;
import com.zalritor.diff1.domain.Level;
import com.zalritor.diff1.events.HintsChangedEvent;
import com.zalritor.diff1.events.LivesChangedEvent;
import com.zalritor.diff1.events.TimeBoostChangedEvent;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.GlobalDefines;
import com.zalritor.diff1.infrastructure.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the CountdownWatcher handed to resetTimer, so the game service reports ticks and the
 * end of the countdown back to this activity.
 */
public class GameActivity extends Activity implements CountdownWatcher {

    /**
     * Request code for the wait screen opened after a failed level or with no lives;
     * onActivityResult either finishes or reloads the level.
     */
    private static final int LEVEL_FAILED_REQUEST = 545;
    /**
     * Request code for the countdown screen; when it returns, normalStart is set so the next
     * resume starts the timer.
     */
    private static final int COUNTDOWN_REQUEST = 546;
    /**
     * Request code for the pause screen, checked against PauseActivity.BACK_TO_MENU in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 4561;
    private CustomImageView leftImage;
    private CustomImageView rightImage;
    private Button livesButton;
    private ImageButton pauseButton;
    private RelativeLayout leftImageContainer;
    private RelativeLayout rightImageContainer;
    /**
     * Becomes true when a wrong tap leaves no time; while true the touch listener ignores taps,
     * until loadCurrentLevel clears it.
     */
    private boolean timeExpired = false;
    private TextView remainingTimeTextView;
    private TextView titleTextView;
    private RelativeLayout titleLayout;
    private PerkButton hintButton;
    private PerkButton timeButton;
    private Button rateButton;
    /**
     * Full duration of the current level, used as the denominator of the timer bar percentage, so
     * it must be set before updateTime runs.
     */
    private int gameTime;
    private VerticalProgressBar timerBar;
    private LinearLayout rateLayout;
	private LevelService levelService;

    // true when onResume should continue the game directly instead of showing the pause or failure screen.
    private boolean normalStart;
    /**
     * True from showSuccessScreen until hideSuccessScreen; while set, the back button moves to the
     * next level instead of leaving.
     */
    private boolean successScreenOn;
    private LinearLayout nextLayout;
    private Button nextLevelButton;
    private TimerTask inactivityTask;
    private LinearLayout plusOneLayout;
    private LinearLayout timeLayout;
    private LinearLayout hintLayout;
    /**
     * True only until the end of the first onResume after onCreate, so a pause screen opened on
     * that first resume gets no ad flag.
     */
    private boolean firstResume;
    /**
     * Replaced with a new Timer on each re-arm, because a cancelled Timer cannot schedule tasks
     * again.
     */
    private Timer inactivityTimer;

    /**
     * Runs before onCreate, so it only calls services and touches no views.
     * checkPreviousLevelFinished may move the game service to a stored level index before onCreate
     * reads the current level.
     */
    public GameActivity()
    {
        checkPreviousLevelFinished();
        levelService = BeanProvider.levelService();
        inactivityTimer = new Timer();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

        livesButton = (Button) findViewById(R.id.lives_button);
        livesButton.setTypeface(Utils.getFont(this));
        livesButton.setOnClickListener(getLivesClickListener());

        hintButton = (PerkButton) findViewById(R.id.hint_button);
        hintButton.setProperties(getString(R.string.hint).toUpperCase(), "3", R.drawable.btn_remove_selector);
        hintButton.updateDisplay();
        hintButton.setOnClickListener(getHintClickListener());

        hintLayout = (LinearLayout) findViewById(R.id.hint_button_layout);

        timeButton = (PerkButton) findViewById(R.id.time_button);
        timeButton.setProperties(getString(R.string.time).toUpperCase(), "4", R.drawable.btn_reveal_selector);
        timeButton.updateDisplay();
        timeButton.setOnClickListener(getTimeClickListener());

        timeLayout = (LinearLayout) findViewById(R.id.time_button_layout);

        timerBar = (VerticalProgressBar) findViewById(R.id.acd_id_proress_bar);
        // The bar starts full and is corrected to the real remaining time by updateTime during
        // onResume.
        timerBar.setCurrentValue(new Percent(100));
        remainingTimeTextView = (TextView) findViewById(R.id.remaining_time);
        remainingTimeTextView.setTypeface(Utils.getFont(this));

        leftImage = (CustomImageView) findViewById(R.id.left_image);
        leftImage.setOnTouchListener(getImageTouchListener());
        leftImageContainer = (RelativeLayout) findViewById(R.id.left_image_container);

        rightImage = (CustomImageView) findViewById(R.id.right_image);
        rightImage.setOnTouchListener(getImageTouchListener());
        rightImageContainer = (RelativeLayout) findViewById(R.id.right_image_container);
        // Only registers a layout listener; the image sizes are applied once the container has
        // been measured.
        resizeImages();
        pauseButton = (ImageButton) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(getPauseClickListener());

        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setTypeface(Utils.getFont(this));
        titleLayout = (RelativeLayout)findViewById(R.id.title_layout);

        rateLayout = (LinearLayout) findViewById(R.id.rate_button_layout);
        rateButton = (Button) findViewById(R.id.rate_button);
        rateButton.setTypeface(Utils.getFont(this));
        rateLayout.setVisibility(View.GONE); // will be visible only when proper screens appear. initially not.
        rateButton.setOnClickListener(getRateClickListener());

        nextLayout = (LinearLayout) findViewById(R.id.next_button_layout);
        nextLevelButton = (Button) findViewById(R.id.next_level_button);
        nextLevelButton.setTypeface(Utils.getFont(this));
        nextLayout.setVisibility(View.GONE); // will be visible only when proper screens appear. initially not.
        nextLevelButton.setOnClickListener(getNextLevelClickListener());

        plusOneLayout = (LinearLayout)findViewById(R.id.plus_one_layout);
        plusOneLayout.setVisibility(View.GONE);

        // Images and title are set first; the branches below only decide whether to blur the
        // images and what the coming onResume should do.
        loadCurrentLevel();
        // With no lives, the level is shown blurred and onResume opens the wait screen. A game
        // already in progress shows the success screen if every difference is found, and onResume
        // leaves it alone because the next button is visible; otherwise onResume opens the pause
        // screen. A fresh game resets the timer to the full duration and opens the countdown.
        if (BeanProvider.lifeService().get() <= 0) {
            Level currentLevel = BeanProvider.gameService().getCurrentLevel();
            leftImage.setImageResource(currentLevel.getBlurredPictureId(this));
            rightImage.setImageResource(currentLevel.getBlurredPictureId(this));
            normalStart = false;
        } else if (BeanProvider.gameService().isGameInProgress()) {
            // false is passed so that reopening a level that was already solved does not grant the
            // tenth-level life a second time.
            if(!checkForSuccess( false )) {
                normalStart = false;
            }
        } else {
            prepareTimer();
            showCountdownScreen();
            normalStart = true;
        }
        firstResume = true;
	}

    /**
     * Makes both images a square of 40% of the container width or 95% of its height, whichever is
     * smaller, with their containers 10 pixels larger. Example: a 1000 x 500 container gives
     * min(400, 475) = 400, so images are 400 and containers 410. The listener stays registered, so
     * the sizes are reapplied on each global layout pass.
     */
    private void resizeImages() {
        ViewTreeObserver vtf = leftImage.getViewTreeObserver();
        vtf.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout mainLayout = (LinearLayout) findViewById(R.id.images_base_container);
                int mainWidth = mainLayout.getWidth();
                int mainHeight = mainLayout.getHeight();

                int sizeByWidth = (int) ( mainWidth * 0.4 );
                int sizeByHeight = (int) ( mainHeight * 0.95 );
                int targetSize = Math.min( sizeByHeight, sizeByWidth );
                leftImage.getLayoutParams().height = targetSize;
                leftImage.getLayoutParams().width = targetSize;
                rightImage.getLayoutParams().height = targetSize;
                rightImage.getLayoutParams().width = targetSize;

                leftImageContainer.getLayoutParams().height = targetSize + 10;
                leftImageContainer.getLayoutParams().width = targetSize + 10;
                rightImageContainer.getLayoutParams().height = targetSize + 10;
                rightImageContainer.getLayoutParams().width = targetSize + 10;
            }
        });
    }

    private View.OnClickListener getNextLevelClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                nextLevel();
            }
        };
    }

    /**
     * Builds the listener set on the shared rate button by showMoreAppsButton.
     */
    private View.OnClickListener getMoreAppsClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BeanProvider.soundService().playSound( R.raw.tap );

                String url = "market://dev?id=DEVELOPER_ID_PLACEHOLDER";
                // Opens a store developer page first; if starting that intent throws, for example
                // because no installed app handles the scheme, it tries a store search, and if
                // that fails too the tap only plays its sound.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        String searchUrl = "market://search?q=com.example.publisher";
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(searchUrl));
                        startActivity(intent);
                    } catch (Exception e2) {
                        // nothing to do
                    }
                }
            }
        };
    }

    private View.OnClickListener getRateClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BeanProvider.soundService().playSound( R.raw.tap );
                // The app is marked as rated before the link opens, so later milestone success
                // screens show the other-apps button instead of the rate button.
                BeanProvider.persistenceService().setUserRatedApp();

                // With no app for store links, the tap only plays its sound.
                AdHelper.downloadCrossAp(getRatingRedirect(), GameActivity.this);
            }

        };
    }

    /**
     * Builds a store details link from this app's own package name.
     */
    private String getRatingRedirect() {
        String baseAddress = "market://details?id=";
        String applicationName = getApplicationContext().getPackageName();
        return baseAddress + applicationName;
    }

    /**
     * After the final level, opens the completion screen and finishes this one. Otherwise the
     * order matters: the game service moves to the next level first, since hideSuccessScreen and
     * loadCurrentLevel read the new index and images, then the timer is reset to the new level's
     * full duration and only then started.
     */
    private void nextLevel() {
        if(wasLastLevel()) {
            BeanProvider.soundService().playSound( R.raw.tap );
            Intent intent = new Intent(GameActivity.this, GameCompletedActivity.class);
            startActivity(intent);
            finish();
        } else {
            BeanProvider.soundService().playSound( R.raw.tap );
            BeanProvider.gameService().loadNextLevel();
            hideSuccessScreen();
            loadCurrentLevel();
            prepareTimer();
            BeanProvider.gameService().resumeGameTimer();
        }
    }

    /**
     * Level indices are zero-based, so with 20 levels index 19 is the last; the >= also counts any
     * index past the end as the last.
     */
    private boolean wasLastLevel() {
        int currentIndex = BeanProvider.gameService().getLevelIndex();
        int levelCount = levelService.getLevelsCount();
        return currentIndex >= (levelCount - 1);
    }

    private View.OnClickListener getLivesClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeanProvider.soundService().playSound( R.raw.tap );
                Intent intent = new Intent(GameActivity.this, ShopActivity.class);
                startActivity( intent );
            }
        };
    }

    /**
     * With a hint left, spends one, reveals a random hidden difference in yellow on both images,
     * records it as discovered and checks whether that finished the level, which can also grant
     * the tenth-level life. With none left, opens the shop.
     */
    private View.OnClickListener getHintClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( BeanProvider.hintService().get() > 0 ) {
                    BeanProvider.soundService().playSound( R.raw.success );
                    BeanProvider.hintService().remove();
                    Difference difference = BeanProvider.gameService().getRandomHiddenDifference();
                    difference.setState(DifferenceState.UNCOVERED_YELLOW);
                    leftImage.addYellowDifference(difference);
                    rightImage.addYellowDifference(difference);
                    BeanProvider.gameService().discoverDifference(difference);
                    checkForSuccess( true );
                } else {
                    BeanProvider.soundService().playSound( R.raw.tap );
                    Intent intent = new Intent(GameActivity.this, ShopActivity.class);
                    startActivity( intent );
                }
            }
        };
    }

    /**
     * Spending a boost only changes the game service's timer; the bar and text follow through the
     * next timerTick.
     */
    public View.OnClickListener getTimeClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( BeanProvider.timeBoostService().get() > 0 ) {
                    BeanProvider.soundService().playSound( R.raw.tap );
                    BeanProvider.timeBoostService().remove();
                    BeanProvider.gameService().addTimeBoost();
                } else {
                    BeanProvider.soundService().playSound( R.raw.tap );
                    Intent intent = new Intent(GameActivity.this, ShopActivity.class);
                    startActivity( intent );
                }
            }
        };
    }

    /**
     * The manual pause passes no ad flag; the timer stops because opening the pause screen pauses
     * this activity, and onPause pauses the game timer.
     */
    private View.OnClickListener getPauseClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BeanProvider.soundService().playSound( R.raw.tap );
                showPauseScreen(false);
            }
        };
    }

    /**
     * Only ACTION_DOWN is judged, so each tap counts once, and nothing is judged after a wrong tap
     * has used up the time. processTouchCoordinates converts view coordinates into the point the
     * game service uses to look up differences.
     */
    private View.OnTouchListener getImageTouchListener() {
    	return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View imageView, MotionEvent motionEvent) {
                if (!timeExpired && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Point point = new Point(motionEvent.getX(), motionEvent.getY());
                    Point boundaryPixel = ((CustomImageView) imageView).processTouchCoordinates(point);
                    Log.e("Touch event", boundaryPixel.x + "," + boundaryPixel.y);
                    Difference difference = BeanProvider.gameService().getDifferenceForPoint(boundaryPixel);

                    if (difference != null) {
                        // A tap on a difference that was already found does nothing: no sound, no
                        // bonus and no penalty, though the inactivity timer below still restarts.
                        if (difference.getState() == DifferenceState.HIDDEN) {
                            difference.setState(DifferenceState.UNCOVERED_GREEN);
                            leftImage.addGreenDifference(difference);
                            rightImage.addGreenDifference(difference);
                            BeanProvider.soundService().playSound(R.raw.success);
                            BeanProvider.gameService().discoverDifference(difference);
                            // The bonus is added before the success check, so the final find still
                            // earns it.
                            BeanProvider.gameService().addCorrectDifferenceBonus();
                            checkForSuccess( true );
                        }
                    } else {
                        // A miss is shown as a marker of size 0.1 centred on the tapped point,
                        // drawn on an image-sized transparent overlay added to the tapped image's
                        // container.
                        final Difference errorDifference = new Difference(boundaryPixel.x, boundaryPixel.y, 0.1 );
                        final ImageView redImageView = getRedErrorImageView(errorDifference);
                        final RelativeLayout container = (RelativeLayout) imageView.getParent();
                        container.addView(redImageView);
                        BeanProvider.soundService().playSound(R.raw.fail);

                        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                // nothing
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                // nothing
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Removal is posted to run after the animation callback returns,
                                // not done inside it.
                                new Handler().post( new Runnable() {
                                    @Override
                                    public void run() {
                                        container.removeView( redImageView );
                                    }
                                });
                            }
                        };

                        AnimationHelper.fadeOut( redImageView, animationListener);
                        // timeExpired takes the negation of the result; once true, taps are
                        // ignored until loadCurrentLevel clears it.
                        timeExpired = !BeanProvider.gameService().subtractWrongDifferenceTime();
                    }
                    // Each judged tap, hit or miss, restarts the inactivity countdown that wiggles
                    // the help buttons.
                    setInactivityTimer();
                }
                // Returns false so the touch is not consumed.
                return false;
            }
        };
    }

    private ImageView getRedErrorImageView( Difference errorDifference ) {
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        Bitmap bitmap = getRedBitmap( errorDifference, R.drawable.selection_incorrect);
        imageView.setImageBitmap( bitmap );
        return imageView;
    }

    /**
     * Position and size of the difference are fractions of the image side. Example: image size
     * 500, x 0.3, y 0.6, size 0.1 gives a 50-pixel marker whose top-left corner is at (150 - 25,
     * 300 - 25) = (125, 275). Everything outside the marker stays transparent, because a new
     * bitmap starts with all pixels zero.
     */
    private Bitmap getRedBitmap( Difference difference, int differenceImageID ) {

        int size = leftImage.getImageSize();
        Bitmap backgroundImage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444 );
        Canvas canvas = new Canvas(backgroundImage);
        int differenceSize = (int) (difference.getSize() * size);

        int differenceXPos = (int) (   difference.getX() * size - (differenceSize * 0.5) );
        int differenceYPos = (int) (  difference.getY() * size - (differenceSize * 0.5));

        Bitmap differenceBitmap = CustomImageView.decodeResource( differenceImageID,
                differenceSize, getResources() );
        canvas.drawBitmap(differenceBitmap, differenceXPos, differenceYPos, null);
        return backgroundImage;
    }

    /**
     * The variation picture depends on the current image set, which timerFinish changes after a
     * failure, so a retry uses the newly chosen set. This also restarts the inactivity timer and
     * lets taps count again.
     */
    private void loadCurrentLevel() {
        Level currentLevel = BeanProvider.gameService().getCurrentLevel();
        leftImage.setImageResource(currentLevel.getBasePictureId(this));
        rightImage.setImageResource(currentLevel.getVariationPictureId(this, BeanProvider.gameService().getImageSet()));
        setTitle();
        setInactivityTimer();
        timeExpired = false;
    }

    /**
     * Pauses the timer and swaps the play controls for the success controls. Milestones use the
     * zero-based index: index 4 (level 5) shows rate or other apps; index 9 (level 10) does the
     * same and also adds a life when addLifeIfTenth is set; index 6 (level 7) shows other apps.
     * Index 34 matches both 5 and 7, and the first branch wins.
     */
    private void showSuccessScreen( boolean addLifeIfTenth ) {
        BeanProvider.gameService().pauseGameTimer();
        successScreenOn = true;

        hintLayout.setVisibility( View.GONE );
        timeLayout.setVisibility( View.GONE );
        timerBar.setVisibility( View.INVISIBLE );
        remainingTimeTextView.setVisibility(View.GONE);
        pauseButton.setVisibility( View.INVISIBLE );
        livesButton.setVisibility( View.INVISIBLE );
        titleTextView.setText(R.string.well_done);
        setTopBackground( R.drawable.top_background_solved );
        int index = BeanProvider.gameService().getLevelIndex();

        plusOneLayout.setVisibility(View.GONE);

        // The index != 0 test never changes the result, since (0 + 1) % 5 and (0 + 1) % 7 are both
        // nonzero.
        if ( index != 0 && (index+1) % 5 == 0) {
            if ( !BeanProvider.persistenceService().userRatedApp() ) {
                showRateButton();
            } else {
                showMoreAppsButton();
            }
            if ( ((index + 1) % 10 == 0) && addLifeIfTenth ) {
                plusOneLayout.setVisibility(View.VISIBLE);
                BeanProvider.lifeService().add();
            }
        } else if ( index != 0 && (index+1) % 7 == 0 ) {
            showMoreAppsButton();
        } else {
            rateLayout.setVisibility(View.GONE);
        }
        nextLayout.setVisibility( View.VISIBLE);
    }

    /**
     * Rate and other apps share one button, so the text and listener are replaced each time it is
     * shown.
     */
    private void showRateButton() {
        rateButton.setText(R.string.rate_app);
        rateButton.setOnClickListener(getRateClickListener());
        rateLayout.setVisibility( View.VISIBLE );
    }

    private void showMoreAppsButton() {
        rateButton.setText(R.string.other_apps);
        rateButton.setOnClickListener( getMoreAppsClickListener() );
        rateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Restores every control hidden by showSuccessScreen and hides the three success layouts.
     */
    private void hideSuccessScreen() {
        successScreenOn = false;

        hintLayout.setVisibility( View.VISIBLE );
        timeLayout.setVisibility( View.VISIBLE );
        timerBar.setVisibility( View.VISIBLE );
        remainingTimeTextView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility( View.VISIBLE );
        livesButton.setVisibility( View.VISIBLE );
        setTitle();
        setTopBackground( R.drawable.top_background );
        rateLayout.setVisibility(View.GONE);
        nextLayout.setVisibility( View.GONE );
        plusOneLayout.setVisibility(View.GONE);
    }

    /**
     * setBackground exists from API level 16, so older devices use setBackgroundDrawable.
     */
    private void setTopBackground( int drawableId ) {
        if (Build.VERSION.SDK_INT > 15) {
            titleLayout.setBackground(getResources().getDrawable( drawableId ));
        } else {
            titleLayout.setBackgroundDrawable(getResources().getDrawable( drawableId ));
        }
    }

    /**
     * Shows a one-based level number, so index 0 reads as level 1.
     */
    private void setTitle() {
        String title = getString( R.string.level)
                + " "
                + Integer.toString((BeanProvider.gameService().getLevelIndex() + 1));
        titleTextView.setText(title);
    }

    /**
     * gameTime is set before the reset so that updateTime, called on ticks, divides by the new
     * duration.
     */
    private void prepareTimer() {
        gameTime = BeanProvider.gameService().getGameDuration();
        BeanProvider.gameService().resetTimer(gameTime, this);
    }

    private void showCountdownScreen() {
        Intent intent = new Intent(this, CountdownActivity.class);
        startActivityForResult( intent, COUNTDOWN_REQUEST);
    }

    /**
     * The blurred pictures stay until a resume with normalStart set, which reloads the real ones
     * through loadCurrentLevel.
     */
    private void showPauseScreen( boolean showAd ) {
        Level currentLevel = BeanProvider.gameService().getCurrentLevel();
        leftImage.setImageResource(currentLevel.getBlurredPictureId(this));
        rightImage.setImageResource(currentLevel.getBlurredPictureId(this));

        Intent intent = new Intent(this, PauseActivity.class);
        if ( showAd ) {
            intent.putExtra(PauseActivity.SHOW_AD, true);
        }
        startActivityForResult( intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // onActivityResult runs before onResume, so the normalStart value set here decides what
        // the following onResume does. From the pause screen, BACK_TO_MENU also closes this
        // screen, and any other result resumes play.
        if ( requestCode == REQUEST_CODE ) {
            if ( resultCode == PauseActivity.BACK_TO_MENU ) {
                finish();
            } else {
                normalStart = true;
            }
        } else if ( requestCode == LEVEL_FAILED_REQUEST ) {
            // From the wait screen after a failure, BACK_TO_EXIT closes this screen. Any other
            // result reloads the level, resets the timer to the full duration and shows the
            // countdown again.
            if ( resultCode == LevelFailedWaitActivity.BACK_TO_EXIT ) {
                finish();
            } else {
                normalStart = true;
                loadCurrentLevel();
                prepareTimer();
                showCountdownScreen();
            }
        } else if(requestCode == COUNTDOWN_REQUEST) {
            normalStart = true;
        }
    }

    /**
     * Pauses the timer, stops event delivery and saves the game before leaving. normalStart is
     * cleared so the next resume opens the pause screen unless onActivityResult sets it again
     * first.
     */
    @Override
    protected void onPause() {
        BeanProvider.gameService().pauseGameTimer();
        BeanProvider.eventBus().unregister(this);
        BeanProvider.persistenceService().saveGameState();
        inactivityTimer.cancel();
        normalStart = false;
        super.onPause();
    }

    /**
     * Redraws found differences and counters on every resume. With normalStart the real images are
     * loaded and the timer runs again. Otherwise, unless the success screen is up, the images are
     * blurred and the wait screen (no lives) or pause screen is opened.
     */
    @Override
    protected void onResume() {
        if (normalStart) {
            loadCurrentLevel();
        }
        // Runs on every resume, so difference marks and the remaining time survive a new activity
        // instance.
        loadPreviousConfig();

        updateTime(BeanProvider.gameService().getRemainingSeconds());
        updateLives();
        updateHints();
        updateTimeBoost();
        super.onResume();
        if ( normalStart ) {
            BeanProvider.gameService().resumeGameTimer();
        } else if ( nextLayout.getVisibility() != View.VISIBLE ) {
            Log.e("onresume","1");
            Level currentLevel = BeanProvider.gameService().getCurrentLevel();
            leftImage.setImageResource(currentLevel.getBlurredPictureId(this));
            rightImage.setImageResource(currentLevel.getBlurredPictureId(this));
            if(BeanProvider.lifeService().get() <= 0) {
                Intent intent = new Intent(this, LevelFailedWaitActivity.class);
                intent.putExtra(LevelFailedWaitActivity.FLAG_DO_NOT_SHOW_MINUS_ONE, true);
                startActivityForResult(intent, LEVEL_FAILED_REQUEST);
                Log.e("onresume","2");
            } else {
                // The ad flag is set on every pause screen opened after the first resume.
                showPauseScreen(!firstResume);
            }
        }
        firstResume = false;
        // Registered last, after the counters were refreshed from the services, so later events
        // only update them.
        BeanProvider.eventBus().register( this );
    }

    /**
     * Any state other than UNCOVERED_GREEN is drawn yellow. A nonzero remaining time restarts the
     * countdown from that value, so a resumed game keeps its time; zero leaves the timer as it is.
     */
    private void loadPreviousConfig() {
        List<Difference> discoveredDifferences = BeanProvider.gameService().getDiscoveredDifferences();
        for (Difference difference : discoveredDifferences) {
            if (difference.getState().equals(DifferenceState.UNCOVERED_GREEN)) {
                leftImage.addGreenDifference(difference);
                rightImage.addGreenDifference(difference);
            } else {
                leftImage.addYellowDifference(difference);
                rightImage.addYellowDifference(difference);
            }
        }
        float seconds = BeanProvider.gameService().getRemainingSeconds();
        if (seconds != 0) {
            gameTime = BeanProvider.gameService().getGameDuration();
            BeanProvider.gameService().resetTimer(seconds, this);
        }
    }

    /**
     * The loaders are asked on each start whether they need to refresh.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BeanProvider.crossAdLoader().updateIfNecessary();
        BeanProvider.newSettingsLoader().updateIfNecessary();
    }

    /**
     * Example: 30 of 60 seconds left gives 50 percent and the text 30.0. String.format uses the
     * default locale, so the decimal separator can be a comma.
     */
    private void updateTime(float remainingSeconds) {
        int percent = (int)(100 * remainingSeconds / gameTime);
        timerBar.setCurrentValue(new Percent(percent));
        remainingTimeTextView.setText( String.format("%.1f", remainingSeconds ));
    }

    @Override
    public void timerTick(float remainingSeconds) {
        updateTime(remainingSeconds);
    }

    /**
     * Costs a life, resets the level's progress and switches the image set, then blurs the images
     * and opens the wait screen. Its result arrives in onActivityResult, which reloads the level
     * and shows the countdown again.
     */
    @Override
    public void timerFinish() {
        BeanProvider.lifeService().remove();
        BeanProvider.gameService().resetLevel();
        BeanProvider.gameService().changeImageSet();
        Level currentLevel = BeanProvider.gameService().getCurrentLevel();
        leftImage.setImageResource(currentLevel.getBlurredPictureId(this));
        rightImage.setImageResource(currentLevel.getBlurredPictureId(this));
        Intent intent = new Intent(this, LevelFailedWaitActivity.class);
        startActivityForResult(intent, LEVEL_FAILED_REQUEST);
    }

    /**
     * Returns whether the level is complete, showing the success screen when it is.
     */
    private boolean checkForSuccess( boolean addLifeIfTenth ) {
        if (!BeanProvider.gameService().isSuccess()) {
            return false;
        } else {
            showSuccessScreen( addLifeIfTenth );
            return true;
        }
    }

    /**
     * Reads the count from the service directly; later changes arrive through LivesChangedEvent.
     */
    private void updateLives() {
        int lives = BeanProvider.lifeService().get();
        livesButton.setText(Integer.toString(lives));
    }

    private void updateHints() {
        int hints = BeanProvider.hintService().get();
        updateHints(hints);
    }

    private void updateHints(int hints) {
        updatePerkButton(hintButton, hints, false);
    }

    private void updateTimeBoost() {
        int timeBoosts = BeanProvider.timeBoostService().get();
        updateTimeBoost(timeBoosts);
    }

    private void updateTimeBoost(int timeBoosts) {
        updatePerkButton(timeButton, timeBoosts, false);
    }

    /**
     * Both callers pass false, so the buttons stay enabled at zero: a tap then opens the shop, and
     * the buttons still take part in the inactivity animation.
     */
    private void updatePerkButton(PerkButton button, int hints, boolean handleZeroHints) {
        button.setPrice(Integer.toString(hints));
        button.updateDisplay();
        if (hints==0 && handleZeroHints) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }

    /**
     * Receives counts posted on the event bus while this screen is registered, from onResume to
     * onPause.
     */
    public void onEventMainThread(HintsChangedEvent event) {
        updateHints(event.getCount().intValue());
    }

    public void onEventMainThread(TimeBoostChangedEvent event) {
        updateTimeBoost(event.getCount().intValue());
    }

    public void onEventMainThread(LivesChangedEvent event) {
        livesButton.setText(Integer.toString(event.getCount().intValue()));
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so a new Timer is created each time. The
     * task fires on the timer thread, so the button animation is moved onto the UI thread. After
     * each animation the timer re-arms 200 ms later, so the buttons keep wiggling once per
     * inactivity period until the next tap or level load. onPause cancels it, and a continuing
     * resume arms it again through loadCurrentLevel.
     */
    private void setInactivityTimer() {
        // The old schedule is stopped before replacement, so only one pending task exists at a
        // time.
        inactivityTimer.cancel();
        inactivityTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer thread, while views and a Handler need the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animateHelpButtons();
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                setInactivityTimer();
                            }
                        };
                        // Re-arms 200 ms after the animation starts, through a Handler on the UI
                        // thread.
                        handler.postDelayed(runnable, 200);
                    }
                });
            }
        };
        inactivityTimer = new Timer();
        inactivityTimer.schedule(inactivityTask, GlobalDefines.getInactivityTimer());
    }

    /**
     * The hint button wiggles first and the time button one second later, each only while enabled.
     */
    private void animateHelpButtons() {
        if (hintButton.isEnabled()) {
            hintButton.startAnimation(getButtonsAnimation());
        }
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (timeButton.isEnabled()) {
                    timeButton.startAnimation(getButtonsAnimation());
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Rotates about the view's centre 0 to -10 to 10 to 0 degrees over 600 ms, then bounces
     * vertically by 20, 10 and 5 pixels with shorter steps, ending at 1300 ms. The start offsets
     * make the steps run one after another within the set.
     */
    private Animation getButtonsAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation rotation1 = new RotateAnimation(0, -10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation1.setDuration(200);
        Animation rotation2 = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation2.setStartOffset(200);
        rotation2.setDuration(200);
        Animation rotation3 = new RotateAnimation(10, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation3.setStartOffset(400);
        rotation3.setDuration(200);
        Animation translate1 = new TranslateAnimation(0, 0, 0, -20);
        translate1.setStartOffset(600);
        translate1.setDuration(200);
        Animation translate2 = new TranslateAnimation(0, 0, 0, 20);
        translate2.setStartOffset(800);
        translate2.setDuration(200);
        Animation translate3 = new TranslateAnimation(0, 0, 0, -10);
        translate3.setStartOffset(1000);
        translate3.setDuration(100);
        Animation translate4 = new TranslateAnimation(0, 0, 0, 10);
        translate4.setStartOffset(1100);
        translate4.setDuration(100);
        Animation translate5 = new TranslateAnimation(0, 0, 0, -5);
        translate5.setStartOffset(1200);
        translate5.setDuration(50);
        Animation translate6 = new TranslateAnimation(0, 0, 0, 5);
        translate6.setStartOffset(1250);
        translate6.setDuration(50);
        animationSet.addAnimation(rotation1);
        animationSet.addAnimation(rotation2);
        animationSet.addAnimation(rotation3);
        animationSet.addAnimation(translate1);
        animationSet.addAnimation(translate2);
        animationSet.addAnimation(translate3);
        animationSet.addAnimation(translate4);
        animationSet.addAnimation(translate5);
        animationSet.addAnimation(translate6);
        return animationSet;
    }

    /**
     * On the success screen, back advances to the next level instead of leaving the game.
     */
    @Override
    public void onBackPressed() {
        if (successScreenOn) {
            nextLevel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A negative stored index means none is saved, and the game service keeps its level index.
     */
    private void checkPreviousLevelFinished() {
        int invalidGameIndex = BeanProvider.persistenceService().getValidEmptyGameIndex();
        if ( invalidGameIndex >=0 ) {
            BeanProvider.gameService().setLevelIndex(invalidGameIndex);
        }
    }

}
