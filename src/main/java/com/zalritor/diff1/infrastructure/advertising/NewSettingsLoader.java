/*
 * Fetches ad settings as semicolon-separated text from a remote config endpoint keyed by the app
 * package name, then hands the parsed result to the NewAdManager given at construction.
 * updateAdSettings starts an AsyncTask: its background step reads the whole response, and its
 * main-thread step parses the text into a fresh NewAdSettings and calls setAdSettings. A failed or
 * empty download leaves the manager's current settings untouched. Each entry has the form
 * Key=value. Unknown keys are ignored, and numeric values that are missing or unparseable become
 * -1.
 */
package com.zalritor.diff1.infrastructure.advertising;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class NewSettingsLoader {

    private NewAdManager newAdManager;
    private final String appPackageName;

    public NewSettingsLoader(String appPackageName, NewAdManager newAdManager) {
        // Dots are percent-encoded as %2E before the name is appended to the query string, so a
        // name like a.b.c is sent as a%2Eb%2Ec.
        this.appPackageName = appPackageName.replace(".", "%2E");
        this.newAdManager = newAdManager;
    }

    /**
     * Delegates straight to updateAdSettings, so each call starts a new download.
     */
    public void updateIfNecessary() {
        updateAdSettings();
    }

    public void updateAdSettings() {
        new DownloadSettingsTask().execute("https://ads-config.example/android/ads/config2.php?app=" + appPackageName);
    }

    private class DownloadSettingsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String s;
            try {
                s = "";
                URL url = new URL(urls[0]);
                try (BufferedReader bufferReader = new BufferedReader(new InputStreamReader(url.openStream()))) {
                    String line;
                    while ((line = bufferReader.readLine()) != null) {
                        // Lines are joined with no separator, so line breaks in the response
                        // vanish and entries must be delimited by ';' rather than by newlines.
                        s += line;
                    }
                }

                return s;
            } catch (Exception e) {
                // Any failure, including a malformed URL or a network error, yields null, which
                // onPostExecute treats the same as an empty response.
                return null;
            }
        }

        @Override
        public void onPostExecute(String str) {
            // Runs on the main thread; null or empty text skips the update, so the previous
            // settings stay in effect.
            if (!StringUtils.isEmpty(str)) {
                NewAdSettings settings = parseSettingsString(str);
                newAdManager.setAdSettings(settings);
            }
        }

        private NewAdSettings parseSettingsString(String str) {
            // A fresh object is built each time, so a key absent from the response keeps the
            // NewAdSettings default rather than its previous value.
            NewAdSettings adSettings = new NewAdSettings();

            String[] settingsArray = str.split(";");

            for (String param : settingsArray) {
                updateSetting(param, adSettings);
            }

            return adSettings;
        }

        private void updateSetting(String param, NewAdSettings settings) {
            // Keys are matched by prefix including the '=', case-sensitively and with no trimming,
            // so "CrossLimit=5" does not match "Cross=" and " AdMob=2" matches nothing. The Hints
            // key feeds setCrossCoins, and AdsFreq feeds setDisplayAdAfterNLevels.
            if (param.startsWith("Cross=")) {
                settings.setCrossFrequency(getParamValue(param));
            } else if (param.startsWith("Hints=")) {
                settings.setCrossCoins(getParamValue(param));
            } else if (param.startsWith("StartApp=")) {
                settings.setStartAppFrequency(getParamValue(param));
            } else if (param.startsWith("Chartboost=")) {
                settings.setChartboostFrequency(getParamValue(param));
            } else if (param.startsWith("AdMob=")) {
                settings.setAdMobFrequency(getParamValue(param));
            } else if (param.startsWith("AppLovin=")) {
                settings.setAppLovinFrequency(getParamValue(param));
            } else if (param.startsWith("Vungle=")) {
                settings.setVungleFrequency(getParamValue(param));
            } else if (param.startsWith("AdsFreq=")) {
                settings.setDisplayAdAfterNLevels(getParamValue(param));
            } else if (param.startsWith("VideoHints=")) {
                settings.setVideoCoins(getParamValue(param));
            } else if (param.startsWith("CrossLimit=")) {
                settings.setCrossLimit(getParamValue(param));
            } else if (param.startsWith("DefaultAd=")) {
                settings.setDefaultAd(getDefaultAdValue(param));
            }
        }

        /**
         * Reads the text after the first '='. For "AdsFreq=3", pos is 7 and the result is 3; for
         * "AdsFreq=", the length equals pos+1 and the result is -1; "AdsFreq=x" also gives -1.
         */
        private int getParamValue(String param) {
            int result;
            int pos = param.indexOf('=');
            if (param.length() == pos + 1) {
                result = -1;
            } else {
                String valueString = param.substring(pos + 1);
                try {
                    result = Integer.parseInt(valueString);
                } catch (NumberFormatException e) {
                    result = -1;
                }
            }

            return result;
        }
    }


    /**
     * Maps the DefaultAd value to an AD_TYPE case-insensitively, so DefaultAd=admob yields AD_MOB;
     * an empty or unrecognised value yields AD_INVALID.
     */
    private NewAdManager.AD_TYPE getDefaultAdValue(String param) {
        NewAdManager.AD_TYPE result;

        int pos = param.indexOf('=');
        if (param.length() == pos + 1) {
            result = NewAdManager.AD_TYPE.AD_INVALID;
        } else {
            String valueString = param.substring(pos + 1);

            if (valueString.equalsIgnoreCase("Cross")) {
                result = NewAdManager.AD_TYPE.AD_CROSS;
            } else if (valueString.equalsIgnoreCase("StartApp")) {
                result = NewAdManager.AD_TYPE.AD_START_APP;
            } else if (valueString.equalsIgnoreCase("Chartboost")) {
                result = NewAdManager.AD_TYPE.AD_CHARTBOOST;
            } else if (valueString.equalsIgnoreCase("AdMob")) {
                result = NewAdManager.AD_TYPE.AD_MOB;
            } else if (valueString.equalsIgnoreCase("AppLovin")) {
                result = NewAdManager.AD_TYPE.AD_APP_LOVIN;
            } else if (valueString.equalsIgnoreCase("Vungle")) {
                result = NewAdManager.AD_TYPE.AD_VUNGLE;
            } else {
                result = NewAdManager.AD_TYPE.AD_INVALID;
            }
        }

        return result;
    }
}
