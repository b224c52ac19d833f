package com.zalritor.diff1.infrastructure;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Lazily loads two typefaces from asset files and caches them in static fields, so each font is
 * read once per process and shared by all callers.
 */
public class Utils {

    private static Typeface font = null;
    private static Typeface countdownFont = null;

    /**
     * Only the context of the first call is used to load the font; later calls ignore it.
     */
    public static Typeface getFont(Context context) {
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), "AvenirNextLTPro_Cn.otf");
        }
        return font;
    }

    public static Typeface getCountdownFont(Context context) {
        if (countdownFont == null) {
            countdownFont = Typeface.createFromAsset(context.getAssets(), "Party_LET_Plain.ttf");
        }
        return countdownFont;
    }
}
