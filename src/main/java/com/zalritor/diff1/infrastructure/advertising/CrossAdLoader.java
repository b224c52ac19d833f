/*
 * Fetches a semicolon-separated list of app identifiers over HTTP in the background and hands it,
 * minus this app, to a CrossAdManager. The download runs in an AsyncTask, while parsing and the
 * manager update happen in onPostExecute on the main thread.
 */
package com.zalritor.diff1.infrastructure.advertising;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CrossAdLoader
{

	private CrossAdManager crossAdManager;
	private String appPackageName;
	
	public CrossAdLoader(String appPackageName, CrossAdManager crossAdManager)
	{
		// Dots are percent-encoded as %2E for the query string, and getAppsList compares entries
		// against this encoded form.
		this.appPackageName = appPackageName.replace(".", "%2E");
		this.crossAdManager = crossAdManager;
	}

	public void updateIfNecessary()
	{
		// No condition is checked, so every call starts a new download.
		updateCrossSettings();
	}

	public void updateCrossSettings()
	{
		new DownloadSettingsTask().execute("https://crossads.example/android/ads/cross.php?app=" + appPackageName);
	}

	private class DownloadSettingsTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... urls)
		{
			try
			{
				String line = null;
				String s = "";
				URL url = new URL(urls[0]);
				// Lines are joined with no separator, so line breaks in the response vanish; any
				// exception, including a malformed URL or a network error, makes the task return
				// null.
				try (BufferedReader bufferReader = new BufferedReader(new InputStreamReader(url.openStream())))
				{
					while ((line = bufferReader.readLine()) != null)
					{
						s += line;
					}
				}
				return s;
			}
			catch (Exception e)
			{
				return null;
			}
		}

		@Override
		public void onPostExecute(String response)
		{
			// A null or empty response leaves the manager's lists unchanged.
			if (!StringUtils.isEmpty(response))
			{
				List appsList = getAppsList(response);
				crossAdManager.updateAppsLists(appsList);
			}
		}

		private List getAppsList(String response)
		{
			//parse "toBePromotedApps" to app list:
			String[] apps = response.split(";");
			List appsList = new ArrayList();
			
			//filter out myself
			for (String app : apps)
			{
				// Entries equal to appPackageName, ignoring case, are dropped; empty entries
				// produced by consecutive semicolons are kept.
				if (app.compareToIgnoreCase(appPackageName) != 0)
					appsList.add(app);
			}
			
			return appsList;
		}

	}
}
