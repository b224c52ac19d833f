/*
 * Holds ad tuning values with defaults, plus an ordered list of ad types. Each frequency setter
 * stores its count and also appends that many entries of its type to adList, so the list records
 * setter calls in the order they were made. NewAdManager uses the list as its pipeline whenever it
 * is non-empty and then ignores the counts.
 */
package com.zalritor.diff1.infrastructure.advertising;

import com.zalritor.diff1.infrastructure.advertising.NewAdManager.AD_TYPE;

import java.util.ArrayList;
import java.util.List;

public class NewAdSettings
{
	/**
	 * With these defaults, the count-based pipeline has five entries, one for each network except
	 * cross.
	 */
	private int crossFrequency = 0;
	private int startAppFrequency = 1;
	private int chartboostFrequency = 1;
	private int adMobFrequency = 1;
	private int appLovinFrequency = 1;
	private int vungleFrequency = 1;
	
	private int crossCoins = 0;
	private int crossLimit = 0;
	private int displayAdAfterNLevels = 5;
	private int videoCoins = 10;
	private AD_TYPE defaultAd = AD_TYPE.AD_CROSS;
	/**
	 * Starts empty and is filled only by the frequency setters or replaced by setAdList.
	 */
	private List<AD_TYPE> adList = new ArrayList<AD_TYPE>();

	public int getCrossFrequency()
	{
		return crossFrequency;
	}

	public void setCrossFrequency(int crossFrequency)
	{
		// Appends rather than replaces: calling this twice with 2 adds four AD_CROSS entries, and
		// a value of zero or less adds none.
		this.crossFrequency = crossFrequency;

		for (int i = 0; i < crossFrequency; i++)
			adList.add(AD_TYPE.AD_CROSS);
	}

	public int getStartAppFrequency()
	{
		return startAppFrequency;
	}

	public void setStartAppFrequency(int startAppFrequency)
	{
		this.startAppFrequency = startAppFrequency;

		for (int i = 0; i < startAppFrequency; i++)
			adList.add(AD_TYPE.AD_START_APP);
	}

	public int getChartboostFrequency()
	{
		return chartboostFrequency;
	}

	public void setChartboostFrequency(int chartboostFrequency)
	{
		this.chartboostFrequency = chartboostFrequency;

		for (int i = 0; i < chartboostFrequency; i++)
			adList.add(AD_TYPE.AD_CHARTBOOST);
	}

	public int getCrossCoins()
	{
		return crossCoins;
	}

	public void setCrossCoins(int crossCoins)
	{
		this.crossCoins = crossCoins;
	}

	public int getDisplayAdAfterNLevels()
	{
		return displayAdAfterNLevels;
	}

	public void setDisplayAdAfterNLevels(int displayAdAfterNLevels)
	{
		this.displayAdAfterNLevels = displayAdAfterNLevels;
	}

	public int getVideoHints()
	{
		// Returns the videoCoins field.
		return videoCoins;
	}

	public void setVideoCoins(int videoCoins)
	{
		this.videoCoins = videoCoins;
	}

	public int getCrossLimit()
	{
		return crossLimit;
	}

	public void setCrossLimit(int crossLimit)
	{
		this.crossLimit = crossLimit;
	}

	public int getAdMobFrequency()
	{
		return adMobFrequency;
	}

	public void setAppLovinFrequency(int appLovinFrequency)
	{
		this.appLovinFrequency = appLovinFrequency;

		for (int i = 0; i < appLovinFrequency; i++)
			adList.add(AD_TYPE.AD_APP_LOVIN);
	}

	public int getAppLovinFrequency()
	{
		return appLovinFrequency;
	}

	public void setVungleFrequency(int vungleFrequency)
	{
		this.vungleFrequency = vungleFrequency;

		for (int i = 0; i < vungleFrequency; i++)
			adList.add(AD_TYPE.AD_VUNGLE);
	}
	
	public int getVungleFrequency()
	{
		return vungleFrequency;
	}
	
	public void setAdMobFrequency(int adMobFrequency)
	{
		this.adMobFrequency = adMobFrequency;

		for (int i = 0; i < adMobFrequency; i++)
			adList.add(AD_TYPE.AD_MOB);
	}
	
	public AD_TYPE getDefaultAd()
	{
		return defaultAd;
	}
	
	public void setDefaultAd(AD_TYPE defaultAd)
	{
		this.defaultAd = defaultAd;
	}

	/**
	 * Returns the live list, so changes made through it show up in the pipeline on the next
	 * rebuild.
	 */
	public List<AD_TYPE> getAdList()
	{
		return adList;
	}

	/**
	 * Replaces the list reference outright, discarding any entries appended by the setters.
	 */
	public void setAdList(List list)
	{
		this.adList = list;
	}
}
