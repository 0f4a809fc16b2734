/*
 * Checks ConfigWrapper's typed getters, which give null instead of throwing for an absent key,
 * even one inside an existing object, the ConfigUtil helpers that build and split dotted paths,
 * and resource loading, where the earlier file in the list takes precedence.
 */
package com.zoho.yali.config.base.wrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ConfigWrapperTest {

	@Test
	void typedReadsAndNullForAnAbsentKey() {
		ConfigWrapper config = ConfigWrapperFactory.parse(
				"name = demo, size = 3, ratio = 1.5, on = true, tags = [a, b], counts = [1, 2], flags = [true],"
						+ " ratios = [0.5], nodes = [{ id = 1 }, { id = 2 }], db { url = x }");
		assertEquals("demo", config.getString("name"));
		assertEquals(3, config.getInt("size"));
		assertEquals(3L, config.getLong("size"));
		assertEquals(1.5, config.getDouble("ratio"));
		assertTrue(config.getBoolean("on"));
		assertEquals(List.of("a", "b"), config.getStringList("tags"));
		assertEquals(List.of(1, 2), config.getIntList("counts"));
		assertEquals(List.of(1L, 2L), config.getLongList("counts"));
		assertEquals(List.of(true), config.getBooleanList("flags"));
		assertEquals(List.of(0.5), config.getDoubleList("ratios"));
		assertEquals(List.of(Map.of("id", 1), Map.of("id", 2)), config.getObjectList("nodes"));
		assertEquals(Map.of("url", "x"), config.getObject("db"));
		assertEquals("x", config.getConfig("db").getString("url"));
		assertEquals(2, config.getConfigList("nodes").get(1).getInt("id"));
		assertTrue(config.keySet().containsAll(Set.of("name", "db", "nodes")));
		assertTrue(config.has("db.url"));
		// A sub-config renders as compact JSON.
		assertEquals("{\"url\":\"x\"}", config.getConfig("db").toString());

		assertFalse(config.has("absent"));
		assertNull(config.getString("absent"));
		assertNull(config.getConfig("absent"));
		assertNull(config.getConfigList("absent"));
		assertNull(config.getInt("db.absent"));
		assertNull(config.getObjectList("absent"));
	}

	@Test
	void pathHelpers() {
		assertEquals("p.a.b", ConfigUtil.appendPath("p", "a", "b"));
		assertEquals("a", ConfigUtil.appendPath("", "a"));
		// Only the segments before the first placeholder are kept, so a.<customkey>.b.<arrayindex>
		// gives a.
		assertEquals("a.b", ConfigUtil.getNextSolidPath("a.b.<arrayindex>.c"));
		assertEquals("a", ConfigUtil.getNextSolidPath("a.<customkey>.b.<arrayindex>"));
		assertEquals("a.b", ConfigUtil.getNextSolidPath("a.b"));
		assertEquals("a.b", ConfigUtil.getPreviousPath("a.b.c"));
		// A one-segment path has the empty string as its parent.
		assertEquals("", ConfigUtil.getPreviousPath("a"));
		assertEquals("c", ConfigUtil.getRelativePath("a.b.c", "a.b"));
		// A path that does not start with the base comes back whole.
		assertEquals("x.y", ConfigUtil.getRelativePath("x.y", "a"));
		// Each leading ## drops one trailing segment of the path before the rest is appended:
		// a.b.c with ##.x gives a.b.x, a.b with three ## runs out of segments and gives x, and a
		// key with no ## is appended to the whole path.
		assertEquals("a.b.x", ConfigUtil.getAbsoluteOverridingKey("a.b.c", "##.x"));
		assertEquals("x", ConfigUtil.getAbsoluteOverridingKey("a.b", "##.##.##.x"));
		assertEquals("a.x.y", ConfigUtil.getAbsoluteOverridingKey("a", "x.y"));
	}

	@Test
	void earlierResourceFileWins() throws Exception {
		// The first file in the list wins for a shared key, and a resource that is not found is
		// skipped rather than failing the load.
		assertEquals("/opt/yali", ConfigUtil.getConfigFromResourceFiles(List.of("yali.conf", "yali-product.conf")).getString("home"));
		assertEquals("/srv/product", ConfigUtil.getConfigFromResourceFiles(List.of("yali-product.conf", "yali.conf")).getString("home"));
		assertEquals("/opt/yali", ConfigUtil.getConfigFromResourceFiles(List.of("absent.conf", "yali.conf")).getString("home"));
	}
}
