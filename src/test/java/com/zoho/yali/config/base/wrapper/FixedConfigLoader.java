/*
 * Returns fixed schema and product configs parsed from strings, whose app.description and
 * app.version differ from the reflection loader's, so merge order shows in tests.
 */
package com.zoho.yali.config.base.wrapper;

/**
 * Test loader with fixed content, named by the config-loader settings of the tests.
 */
public class FixedConfigLoader implements ConfigLoader {

	@Override
	public ConfigWrapper getSchemaConfiguration() {
		return ConfigWrapperFactory.parse("externalSchema { app.description = fixed, fixed.type = object }");
	}

	@Override
	public ConfigWrapper getProductConfiguration() {
		return ConfigWrapperFactory.parse("app.version = 7, fixed = {}");
	}
}
