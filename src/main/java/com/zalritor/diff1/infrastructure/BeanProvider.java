/*
 * A static registry that lazily creates one instance of each service on first request and returns
 * that same instance afterwards. It wires dependencies by calling the other factories. init must
 * run first, since every constructor receives the stored context. init loads ad settings, creates
 * the game and life services, then restores saved state.
 */
package com.zalritor.diff1.infrastructure;

import android.content.Context;

import com.zalritor.diff1.application.GameService;
import com.zalritor.diff1.application.HintService;
import com.zalritor.diff1.application.LevelParser;
import com.zalritor.diff1.application.LevelService;
import com.zalritor.diff1.application.LifeService;
import com.zalritor.diff1.application.TimeBoostService;
import com.zalritor.diff1.infrastructure.advertising.CrossAdLoader;
import com.zalritor.diff1.infrastructure.advertising.CrossAdManager;
import com.zalritor.diff1.infrastructure.advertising.NewAdManager;
import com.zalritor.diff1.infrastructure.advertising.NewSettingsLoader;

import de.greenrobot.event.EventBus;

public class BeanProvider {
    /**
     * Set only by init; factories called earlier pass null to the services they build.
     */
    private static Context context;
    private static SoundService soundService;
    private static LevelService levelService;
    private static LevelParser levelParser;
    private static GameService gameService;
    private static EventBus eventBus;
    private static HintService hintService;
    private static LifeService lifeService;
    private static TimeBoostService timeBoostService;
    private static PurchaseHelper purchaseHelper;
    private static CrossAdManager crossAdManager;
    private static CrossAdLoader crossAdLoader;
    private static NewAdManager newAdManager;
    private static NewSettingsLoader newSettingsLoader;
    private static PersistenceService persistenceService;

    public static void init(Context context) {
        BeanProvider.context = context;
        // Both ad steps run before any game service exists, and each builds its manager through
        // its loader's factory.
        initCrossAdManager();
        initNewAdManager();
        gameService();
        // Creating LifeService registers it on the bus, so AddLivesEvent is handled even before
        // any screen asks for the service.
        lifeService();
        // Restoring may start the lives countdown or add a life, so both services must exist;
        // persistenceService() reuses the instances made above.
        persistenceService().restoreGameState();
    }

    private static void initCrossAdManager() {
        crossAdLoader().updateCrossSettings();
    }

    private static void initNewAdManager() {
        newSettingsLoader().updateAdSettings();
    }

    public static SoundService soundService() {
        if (soundService == null)
            soundService = new SoundService(context);
        return soundService;
    }

    public static LevelParser levelParser() {
        if (levelParser == null)
            levelParser = new LevelParser();
        return levelParser;
    }

    public static LevelService levelService() {
        if (levelService == null)
            levelService = new LevelService(context);
        return levelService;
    }

    public static GameService gameService() {
        // levelService() is created first if needed, so GameService always gets the shared
        // LevelService.
        if (gameService == null)
            gameService = new GameService(context, levelService());
        return gameService;
    }

    public static EventBus eventBus() {
        if (eventBus == null)
            eventBus = new EventBus();
        return eventBus;
    }

    public static HintService hintService() {
        if (hintService == null)
            hintService = new HintService(context, eventBus());
        return hintService;
    }

    public static LifeService lifeService() {
        if (lifeService == null)
            lifeService = new LifeService(context, eventBus(), gameService());
        return lifeService;
    }

    public static TimeBoostService timeBoostService() {
        if (timeBoostService == null)
            timeBoostService = new TimeBoostService(context, eventBus());
        return timeBoostService;
    }

    public static PurchaseHelper purchaseHelper() {
        if (purchaseHelper == null)
            purchaseHelper = new PurchaseHelper(context);
        return purchaseHelper;
    }

    public static CrossAdManager crossAdManager() {
        if (crossAdManager == null)
            crossAdManager = new CrossAdManager(context);
        return crossAdManager;
    }

    public static CrossAdLoader crossAdLoader() {
        if (crossAdLoader == null) {
            // Strips both prefixes wherever they occur. "com.zalritor.foo" becomes "foo", and
            // "com.other.app" becomes "other.app".
            String packageName = context.getPackageName().replace("com.zalritor.", "").replace("com.", "");
            // crossAdManager() builds the manager first, so the loader and later callers share it.
            crossAdLoader = new CrossAdLoader(packageName, crossAdManager());
        }
        return crossAdLoader;
    }

    public static NewAdManager newAdManager() {
        if (newAdManager == null)
            newAdManager = new NewAdManager(context, eventBus());
        return newAdManager;
    }

    public static NewSettingsLoader newSettingsLoader() {
        if (newSettingsLoader == null) {
            // Uses the same prefix stripping as crossAdLoader, so both loaders receive the same
            // short name.
            String packageName = context.getPackageName().replace("com.zalritor.", "").replace("com.", "");
            newSettingsLoader = new NewSettingsLoader(packageName, newAdManager());
        }
        return newSettingsLoader;
    }

    public static PersistenceService persistenceService() {
        if (persistenceService == null)
            persistenceService = new PersistenceService(context, gameService(), lifeService());
        return persistenceService;
    }
}
