/*
 * Reads levels.txt from the app assets as blocks of lines separated by blank lines, and turns each
 * block into a Level. Within a block, a picname line sets the picture, and diff1, diff2 and diff3
 * lines set the three difference lists. A list is semicolon-separated groups of three
 * comma-separated numbers, for example diff1=0.1,0.2,0.05;0.3,0.4,0.05 gives two Difference
 * objects. Blocks that Level.isEmpty reports as empty are dropped.
 */
package com.zalritor.diff1.application;

import android.content.Context;

import com.zalritor.diff1.domain.Difference;
import com.zalritor.diff1.domain.Level;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LevelParser {
	private static final String DIFF3_PREFIX = "diff3";
	private static final String DIFF2_PREFIX = "diff2";
	private static final String DIFF1_PREFIX = "diff1";
	private static final String PICTURE_PREFIX = "picname";

	public List<Level> getLevels(Context context) throws IOException {
		InputStream inputStream = context.getAssets().open("levels.txt");
		try {
			return parseLevels(inputStream);
		} finally {
			// The stream is closed in the finally block even when parsing throws.
			inputStream.close();
		}
	}

	private List<Level> parseLevels(final InputStream inputStream) throws IOException {
		List<Level> levelList = new ArrayList<Level>();
		Level currentLevel = new Level();
		// The reader decodes bytes with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String line = reader.readLine();
		while (line != null) {
			// Lines of only whitespace also end a block; runs of blank lines produce empty levels,
			// which checkAndAddLevel discards.
			if (StringUtils.isBlank(line)) {
				checkAndAddLevel(currentLevel, levelList);
				currentLevel = new Level();
			} else {
				parseLine(line, currentLevel);
			}
			line = reader.readLine();
		}
		// Keeps the last block when the file does not end with a blank line.
		checkAndAddLevel(currentLevel, levelList);
		return levelList;
	}

	private void parseLine(final String line, final Level currentLevel) {
		// Lines matching none of these prefixes are ignored. Only the text between the first and
		// second '=' is used, and a line with nothing after '=' throws on the index 1 access.
		if (line.startsWith(PICTURE_PREFIX)) {
			currentLevel.setPicture(line.split("=")[1]);
		} else if (line.startsWith(DIFF1_PREFIX)) {
			List<Difference> differences = parseDifferencesString(line.split("=")[1]);
			currentLevel.setDifferencesForSet1(differences);
		} else if (line.startsWith(DIFF2_PREFIX)) {
			List<Difference> differences = parseDifferencesString(line.split("=")[1]);
			currentLevel.setDifferencesForSet2(differences);
		} else if (line.startsWith(DIFF3_PREFIX)) {
			List<Difference> differences = parseDifferencesString(line.split("=")[1]);
			currentLevel.setDifferencesForSet3(differences);
		}
	}

	private List<Difference> parseDifferencesString(final String differencesString) {
		List<Difference> differences = new ArrayList<Difference>();
		String[] components = differencesString.split(";");
		for (String component : components) {
			differences.add(differenceFromString(component));
		}
		return differences;
	}

	private Difference differenceFromString(final String differencesString) {
		String[] components = differencesString.split(",");
		// Needs at least three comma-separated parts; extra parts are ignored, and text that is
		// not a number makes parseDouble throw NumberFormatException.
		return new Difference(stringToDouble(components[0]), stringToDouble(components[1]), stringToDouble(components[2]));
	}

	private double stringToDouble(final String string) {
		return Double.parseDouble(string);
	}

	private void checkAndAddLevel(Level level, List<Level> levelList) {
		if (level != null && !level.isEmpty()) {
			levelList.add(level);
		}
	}

}
