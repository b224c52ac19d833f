/*
 * Holds a picture name and three difference lists, one per image set. It turns the name into
 * drawable resource ids for the base, variation and blurred pictures.
 */
package com.zalritor.diff1.domain;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Level {

	/**
	 * The lists start empty, so a level whose sets were never assigned counts as empty.
	 */
	private List<Difference> differences1 = new ArrayList<>();
	private List<Difference> differences2 = new ArrayList<>();
	private List<Difference> differences3 = new ArrayList<>();
	private String picName;

	public void setPicture(String picture) {
		picName = picture;
	}

	public void setDifferencesForSet1(List<Difference> differences) {
		differences1 = differences;
	}

	public void setDifferencesForSet2(List<Difference> differences) {
		differences2 = differences;
	}

	public void setDifferencesForSet3(List<Difference> differences) {
		differences3 = differences;
	}

	/**
	 * True when any one of the three sets has no differences.
	 */
	public boolean isEmpty() {
		return differences1.isEmpty() || differences2.isEmpty() || differences3.isEmpty();
	}

	public int getBasePictureId(Context context) {
		String pictureName = "@drawable/" + picName;
		// getIdentifier returns 0 when no matching resource exists.
		return context.getResources().getIdentifier(pictureName, "id",
				context.getPackageName());
	}

	public int getVariationPictureId(Context context, int set) {
		// Sets 0 and 1 pick the first two variations, and any other value, negatives included,
		// picks the third, matching getDifferencesForSet.
		return set == 0 ? getPicture1Id(context) : set == 1 ? getPicture2Id(context) : getPicture3Id(context);
	}

	public int getPicture1Id(Context context) {
		// Variation pictures append _1, _2 or _3 to the picture name, and the blurred picture
		// appends _b.
		String pictureName = "@drawable/" + picName + "_1";
		return context.getResources().getIdentifier(pictureName, "id",
				context.getPackageName());
	}

	public int getPicture2Id(Context context) {
		String pictureName = "@drawable/" + picName + "_2";
		return context.getResources().getIdentifier(pictureName, "id",
				context.getPackageName());
	}

	public int getPicture3Id(Context context) {
		String pictureName = "@drawable/" + picName + "_3";
		return context.getResources().getIdentifier(pictureName, "id",
				context.getPackageName());
	}

	public int getBlurredPictureId(Context context) {
		String pictureName = "@drawable/" + picName + "_b";
		return context.getResources().getIdentifier(pictureName, "id",
				context.getPackageName());
	}

	public List<Difference> getDifferencesForSet(int set) {
		return set == 0 ? differences1 : set == 1 ? differences2 : differences3;
	}


}
