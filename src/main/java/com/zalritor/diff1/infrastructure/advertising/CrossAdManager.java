/*
 * Tracks which other apps still need promoting and which have been visited, and builds a store
 * link for the next one. The constructor loads both lists from CrossAdPersister through the
 * setters, and every change writes them back. CrossAdLoader feeds fresh lists into
 * updateAppsLists. Daily reward counting is handed to CrossAdPersister.
 */
package com.zalritor.diff1.infrastructure.advertising;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CrossAdManager
{
	private String MARKET_PREFIX = "market://details?id=com.zalritor.";

	private Context context;
	private List<String> alreadyPromotedApps;
	private List<String> toBePromotedApps;

	public CrossAdManager(Context context)
	{
		alreadyPromotedApps = new ArrayList<String>();
		toBePromotedApps = new ArrayList<String>();
		this.context = context;
		
		// Replaces both new lists with the persisted ones; an empty stored string loads as a list
		// holding one empty entry.
		CrossAdPersister.loadPersistedSettings(context, this);
	}

	public void updateAppsLists(List<String> newApps)
	{
		// The new list fully replaces the old one, and apps already in alreadyPromotedApps are
		// skipped, so an app marked as visited is not offered again.
		toBePromotedApps.clear();
		
		//Add all new apps which are not already promoted
		for (String app : newApps)
		{
			if (!alreadyPromotedApps.contains(app))
				toBePromotedApps.add(app);
		}
		
		CrossAdPersister.persistSettings(context, this);
	}

	public String getCrossURL()
	{
		String promotedApp = getPromotedApp();
		// A first pending app "foo" gives MARKET_PREFIX + "foo"; no pending app, or an empty first
		// entry, gives "".
		return StringUtils.isEmpty(promotedApp) ? "" : MARKET_PREFIX + promotedApp;
	}

	private String getCrossAppFromURL(String URL)
	{
		String app = URL;
		
		// A URL without the prefix comes back unchanged, so callers may also pass a bare app id.
		if (app != null && app.contains(MARKET_PREFIX))
			app = StringUtils.removeStart(app, MARKET_PREFIX);

		return app;
	}

	private String getPromotedApp()
	{
		String promotedApp;
		
		if (toBePromotedApps.size() == 0)
			promotedApp = "";
		else
		{
			// The head of the list is used; it changes only when markAsVisited removes it or
			// updateAppsLists rebuilds the list.
			promotedApp = toBePromotedApps.get(0);
			promotedApp = (promotedApp == null) ? "" : promotedApp;
		}

		return promotedApp;
	}

	public void markAsVisited(String URL)
	{
		String promotedApp = getCrossAppFromURL(URL);
		if (!StringUtils.isEmpty(promotedApp))
		{
			// The app is appended to alreadyPromotedApps even if it is already there, and only its
			// first occurrence is removed from the pending list.
			alreadyPromotedApps.add(promotedApp);
			toBePromotedApps.remove(promotedApp);
			CrossAdPersister.persistSettings(context, this);
		}
	}
	
	public void markAsRewarded()
	{
		CrossAdPersister.addRewardForToday(context);
	}
	
	public int getGivenRewardsForToday()
	{
		return CrossAdPersister.getGivenRewardsForToday(context);
	}

	public List<String> getAlreadyPromotedApps()
	{
		// Returns the live list, which CrossAdPersister reads when saving.
		return alreadyPromotedApps;
	}

	public void setAlreadyPromotedApps(List<String> alreadyPromotedApps)
	{
		this.alreadyPromotedApps = alreadyPromotedApps;
	}

	public List<String> getToBePromotedApps()
	{
		return toBePromotedApps;
	}

	public void setToBePromotedApps(List<String> toBePromotedApps)
	{
		this.toBePromotedApps = toBePromotedApps;
	}

	
}
