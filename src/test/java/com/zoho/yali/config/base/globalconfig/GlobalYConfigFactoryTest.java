/*
 * Reads the global config, where the product file overrides the base file and substitutions may
 * draw on either, checks each typed getter on present keys, and confirms that every getter returns
 * null rather than throwing for an absent key.
 */
package com.zoho.yali.config.base.globalconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GlobalYConfigFactoryTest {

	@Test
	void productConfigOverGlobalConfigWithSubstitutionsAcrossBoth() {
		GlobalYConfig config = GlobalYConfigFactory.getGlobalConfig();
		assertEquals("/srv/product", config.getString("home"));
		// log-dir begins with the base file's home, /opt/yali, not the product's /srv/product read
		// just above.
		assertEquals("/opt/yali/data/logs", config.getString("log-dir"));
		assertEquals(8, config.getInt("pool.size"));
		assertEquals(8L, config.getLong("pool.size"));
		assertEquals(0.5, config.getDouble("pool.ratio"));
		assertEquals(false, config.getBoolean("pool.enabled"));
		// getObject gives the unwrapped map, with numbers and booleans as plain Java values.
		assertEquals(Map.of("size", 8, "ratio", 0.5, "enabled", false), config.getObject("pool"));
		assertEquals(2, config.getStringList("format-validators").size());
		assertTrue(config.keySet().containsAll(List.of("home", "log-dir", "pool", "development")));
		assertTrue(config.has("development.mode"));

		assertFalse(config.has("absent"));
		assertNull(config.getString("absent"));
		assertNull(config.getInt("absent"));
		assertNull(config.getLong("absent"));
		assertNull(config.getDouble("absent"));
		assertNull(config.getBoolean("absent"));
		assertNull(config.getObject("absent"));
		assertNull(config.getStringList("absent"));
		assertNull(config.getIntList("absent"));
		assertNull(config.getLongList("absent"));
		assertNull(config.getDoubleList("absent"));
		assertNull(config.getBooleanList("absent"));
		assertNull(config.getObjectList("absent"));
	}
}
