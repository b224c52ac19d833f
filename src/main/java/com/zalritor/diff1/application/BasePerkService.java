/*
 * Keeps one integer counter in the app's private SharedPreferences under a key that each subclass
 * supplies. The constructor restores the stored value, or the starting value if the key is absent.
 * Each add or remove call writes the new value back synchronously with commit and then calls the
 * subclass's announceChange hook.
 */
package com.zalritor.diff1.application;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePerkService {
    protected Context context;
    protected int value;
    protected String PREFERENCES_DESCRIPTOR;
    protected int STARTING_VALUE;

    public BasePerkService(Context context, String preferences_descriptor, int starting_value) {
        this.context = context;
        PREFERENCES_DESCRIPTOR = preferences_descriptor;
        STARTING_VALUE = starting_value;

        // This call must come after the field assignments because restoreState reads both the key
        // and the default.
        restoreState();
    }

    protected abstract void announceChange();

    public int get() {
        return value;
    }

    /**
     * The counter has no lower bound, so calling this at 0 stores -1.
     */
    public void remove() {
        value--;
        saveState();
        announceChange();
    }

    public void add() {
        value++;
        saveState();
        announceChange();
    }

    public void add(int count) {
        value += count;
        saveState();
        announceChange();
    }

    private void saveState() {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putInt(PREFERENCES_DESCRIPTOR, value).commit();
    }

    private void restoreState() {
        SharedPreferences preferences = getSharedPreferences();
        value = preferences.getInt(PREFERENCES_DESCRIPTOR, STARTING_VALUE);
    }

    private SharedPreferences getSharedPreferences() {
        // All subclasses share one preferences file named after the package, so their keys must
        // differ.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
