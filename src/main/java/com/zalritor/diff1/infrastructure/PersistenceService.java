/*
 * Saves and restores game progress and the lives countdown as one JSON memento in the app's
 * private SharedPreferences file, which is named after the package. The same file also holds flags
 * for first run and app rating. Saving reads current values from GameService and LifeService.
 * Restoring first settles the lives countdown, then either resumes the saved progress or resets
 * the level. All writes use commit, which blocks until the data is written.
 */
package com.zalritor.diff1.infrastructure;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalritor.diff1.application.GameService;
import com.zalritor.diff1.application.LifeService;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class PersistenceService {
    /**
     * All three keys share one preferences file, and clear removes only this key.
     */
    private static final String PREFERENCES_KEY = "PERSIST_STATE";
    private static final String FIRST_RUN_KEY = "FIRST_RUN";
    private static final String USER_RATED_KEY = "USER_RATED_APP";
    private Context context;
    private GameService gameService;
    private LifeService lifeService;

    public PersistenceService(Context applicationContext, GameService gameService, LifeService lifeService) {
        this.context = applicationContext;
        this.gameService = gameService;
        this.lifeService = lifeService;
    }

    public void saveGameState() {
        GameMemento memento = createMemento();
        persistMemento(memento);
    }

    private GameMemento createMemento() {
        GameMemento memento = new GameMemento();

        int remainingSeconds = lifeService.getRemainingSeconds();
        Date expirationTime = new Date();
        // An absolute time is stored so that time spent closed still counts down. For example, 62
        // seconds left saved at time t expires at t plus 62000 ms; with no countdown running, it
        // is simply now.
        expirationTime.setTime(expirationTime.getTime() + remainingSeconds * 1000);
        memento.setExpirationTime(expirationTime);
        memento.setDiscoveredDifferences(gameService.getDiscoveredDifferences());
        memento.setLevel(gameService.getLevelIndex());
        memento.setRemainingLevelSeconds(gameService.getRemainingSeconds());
        memento.setImageSet(gameService.getImageSet());
        return memento;
    }

    private void persistMemento(GameMemento mementoObject) {
        String mementoString = mementoObject.getSerializedForm();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putString(PREFERENCES_KEY, mementoString).commit();

    }

    public void restoreGameState() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String mementoString = preferences.getString(PREFERENCES_KEY, "");
        // An absent key returns the empty default, meaning nothing was ever saved or clear has
        // run.
        if (StringUtils.isEmpty(mementoString))
            // Nothing to restore
            return;

        // Any exception, such as from malformed JSON, abandons the restore.
        try {
            GameMemento memento = GameMemento.fromString(mementoString);
            if (memento.isValid())
                applyMemento(memento);
            else
                applyMementoTimer(memento); // There may be no differences but there will be a level index
        } catch (Exception e) {
            // Unreadable saved state is ignored
        }
    }

    private void applyMemento(GameMemento memento) {
        // The timer is settled first because its result decides whether the saved progress is
        // kept.
        boolean shouldResetGame = applyMementoTimer(memento);
        gameService.setLevelIndex(memento.getLevelIndex());
        // A life granted because the countdown expired while the app was closed discards the saved
        // progress, and the level restarts on another image set.
        if (shouldResetGame) {
            gameService.resetLevel();
            gameService.changeImageSet();
        } else {
            gameService.setImageSet(memento.getImageSet());
            gameService.setDiscoveredDifferences(memento.getDiscoveredDifferences());
            // Resumes the level clock from the seconds saved with the memento.
            gameService.resetTimer(memento.getRemainingLevelSeconds(), null);
        }
    }

    private boolean applyMementoTimer(GameMemento memento) {
        boolean addedLife = false;
        Date now = new Date();
        // An expiration 45.8 s ahead restarts the countdown at 45. An expired countdown with zero
        // lives adds exactly one life, however long ago it ended, and an expired one with lives
        // left changes nothing.
        long remainingMillis = memento.getExpirationTime().getTime() - now.getTime();
        if (remainingMillis > 0)
            lifeService.startTimer((int) (remainingMillis / 1000));
        else if (!lifeService.hasLives()) {
            lifeService.add();
            addedLife = true;
        }
        return addedLife;
    }

    /**
     * Returns the saved level index only when the saved memento has no discovered differences.
     * Returns -1 when nothing is saved, the data is unreadable or differences exist.
     */
    public int getValidEmptyGameIndex() {
        int result = -1;
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String mementoString = preferences.getString(PREFERENCES_KEY, "");
        if (StringUtils.isEmpty(mementoString))
            // Nothing to restore
            return result;

        try {
            GameMemento memento = GameMemento.fromString(mementoString);
            if (!memento.isValid())
                result = memento.getLevelIndex();
        } catch (Exception e) {
            // Unreadable saved state is ignored
        }
        return result;
    }

    public void clear() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().remove(PREFERENCES_KEY).commit();
    }

    public boolean isFirstRun() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Defaults to true until setFirstRun stores false.
        return preferences.getBoolean(FIRST_RUN_KEY, true);
    }
    public void setFirstRun() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putBoolean(FIRST_RUN_KEY, false).commit();
    }
    public boolean userRatedApp() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // False until setUserRatedApp stores true; clear touches neither flag.
        return preferences.getBoolean(USER_RATED_KEY, false);
    }
    public void setUserRatedApp() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putBoolean(USER_RATED_KEY, true).commit();
    }
}
