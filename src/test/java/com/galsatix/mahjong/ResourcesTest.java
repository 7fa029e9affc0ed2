package com.galsatix.mahjong;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The game reaches levels and daily layouts by id arithmetic (R.raw.level_000 + level,
 * daily_X_MM_01 + day), so each family must get consecutive ids.
 */
public class ResourcesTest {
	static int raw(String name) throws Exception {
		Field f = R.raw.class.getField(name);
		return f.getInt(null);
	}

	@Test
	public void levelAndDailyFamiliesAreContiguous() throws Exception {
		// February has 29 so that leap-day layouts are checked too.
		int[] days = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		for (String family : new String[] {"level", "hevel", "sevel"}) {
			// 167 levels per family, 0 to 166, each at the _000 id plus its number.
			for (int level = 0; level <= 166; level++)
				assertEquals(family + level, raw(family + "_000") + level, raw(String.format("%s_%03d", family, level)));
			for (int month = 1; month <= 12; month++) {
				int first = raw(String.format("daily_%s_%02d_01", family, month));
				for (int day = 0; day < days[month - 1]; day++)
					assertEquals(first + day, raw(String.format("daily_%s_%02d_%02d", family, month, day + 1)));
			}
		}
	}
}
