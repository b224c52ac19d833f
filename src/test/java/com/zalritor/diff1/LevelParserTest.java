/*
 * Checks LevelParser on the levels shipped with the app and on small hand-written texts. The
 * private parseLevels is reached by reflection on a UTF-8 byte stream, and the cause is unwrapped
 * so tests see the parser's own exception type.
 */
package com.zalritor.diff1;

import static org.junit.Assert.*;

import com.zalritor.diff1.application.LevelParser;
import com.zalritor.diff1.domain.Level;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class LevelParserTest extends AppTest {

	@SuppressWarnings("unchecked")
	private static List<Level> parse(String text) throws Throwable {
		Method parse = LevelParser.class.getDeclaredMethod("parseLevels", java.io.InputStream.class);
		parse.setAccessible(true);
		try {
			return (List<Level>) parse.invoke(new LevelParser(), new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		} catch (InvocationTargetException e) {
			// Rethrows the cause, so malformedLinesThrow sees e.g. NumberFormatException rather
			// than InvocationTargetException.
			throw e.getCause();
		}
	}

	@Test
	public void shippedLevelsHaveFiveDifferencesInEachSet() throws Exception {
		List<Level> levels = new LevelParser().getLevels(app);
		assertEquals(10, levels.size());
		for (Level level : levels) {
			assertNotEquals(0, level.getBasePictureId(app));
			assertNotEquals(0, level.getBlurredPictureId(app));
			// Each level has three image sets, 0 to 2, each with five differences and its own
			// variation picture.
			for (int set = 0; set < 3; set++) {
				assertEquals(5, level.getDifferencesForSet(set).size());
				assertNotEquals(0, level.getVariationPictureId(app, set));
			}
		}
	}

	@Test
	public void blocksBlankLinesAndIncompleteLevels() throws Throwable {
		String full = "picname=a\ndiff1=0.1,0.2,0.1;0.5,0.5,0.2\ndiff2=0.3,0.3,0.1\ndiff3=0.4,0.4,0.1\n";
		// Trace: the leading blank lines and the unknown "note" key are skipped, level b has only
		// diff1 and diff2 and is dropped, and the last level ends without a newline yet still
		// counts, giving 2 levels.
		List<Level> levels = parse("\n\n" + full + "note=ignored\n\n\npicname=b\ndiff1=0.1,0.1,0.1\ndiff2=0.2,0.2,0.1\n\n" + full.trim());
		assertEquals(2, levels.size());
		// diff1 holds two x,y,size triples split by ';', so the second one's y is 0.5.
		assertEquals(2, levels.get(0).getDifferencesForSet(0).size());
		assertEquals(0.5, levels.get(0).getDifferencesForSet(0).get(1).getY(), 0);
		// Set index 2 reads diff3, whose size is 0.1, from the level that had no trailing newline.
		assertEquals(0.1, levels.get(1).getDifferencesForSet(2).get(0).getSize(), 0);
	}

	@Test
	public void malformedLinesThrow() throws Throwable {
		String[] bad = { "picname", "diff1=0.1,0.2", "diff1=0.1,0.2,x" };
		// Parallel to bad: a key with no '=' and a difference with only two numbers fail on an
		// index, and a non-number fails in parsing.
		Class<?>[] thrown = { ArrayIndexOutOfBoundsException.class, ArrayIndexOutOfBoundsException.class, NumberFormatException.class };
		for (int i = 0; i < bad.length; i++) {
			try {
				parse(bad[i]);
				fail(bad[i]);
			} catch (RuntimeException e) {
				assertEquals(bad[i], thrown[i], e.getClass());
			}
		}
	}
}
