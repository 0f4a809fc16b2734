/*
 * Checks that YCMap gives its fallback value for absent keys, that toBuilder copies without
 * changing the source, and that removing an absent key leaves a map equal to emptyMap.
 */
package com.zoho.yali.config.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

class YCMapTest {

	@Test
	void fallbackBuilderAndCopy() {
		YCMap<String, String> map = YCMap.<String, String>builder("none").put("a", "1").put("b", "2").remove("b").build();
		assertEquals("1", map.get("a"));
		assertEquals("none", map.get("b"));
		assertEquals(Set.of("a"), map.keySet());

		YCMap<String, String> copy = map.toBuilder().put("c", "3").build();
		assertEquals("3", copy.get("c"));
		assertEquals("none", map.get("c"));
		// Equality compares entries, so removing the added key makes the copy equal the source
		// again.
		assertEquals(map, copy.toBuilder().remove("c").build());

		YCMap<String, String> empty = YCMap.<String, String>builder("none").remove("a").build();
		assertEquals(YCMap.emptyMap("none"), empty);
		assertEquals("none", empty.get("a"));
	}
}
