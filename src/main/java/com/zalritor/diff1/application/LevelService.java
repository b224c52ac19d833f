/*
 * Loads every level once, at construction, and serves them by index. If reading fails, the
 * IOException is printed and swallowed, and levels stays unset. getLevel passes the index straight
 * to List.get. isLastLevel is true from the final index up, so with 10 levels it holds for 9 and
 * above.
 */
package com.zalritor.diff1.application;

import android.content.Context;

import com.zalritor.diff1.domain.Level;

import java.io.IOException;
import java.util.List;

public class LevelService {
	private Context context;
	private List<Level> levels;

	public LevelService(Context context) {
		this.context = context;
		try {
			loadLevels();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadLevels() throws IOException {
		LevelParser levelParser = new LevelParser();
		levels = levelParser.getLevels(context);
	}

	public boolean isLastLevel(int index) {
		return index >= levels.size() - 1;
	}

	public int getLevelsCount() {
		return levels.size();
	}

	public Level getLevel(int index) {
		return levels.get(index);
	}

}
