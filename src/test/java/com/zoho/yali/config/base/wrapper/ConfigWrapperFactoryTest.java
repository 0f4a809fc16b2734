/*
 * Inspects the assembled schema as an org.json tree, the rule that a block's _required list names
 * only its own keys, the supplier-injected config, where values that need a supplier become maps
 * of handler, original value and params, and the pipeline loader's merge order and failure on an
 * unknown class.
 */
package com.zoho.yali.config.base.wrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Schema assembly and supplier injection through the default loader, on test.ys and test.yc.
 */
class ConfigWrapperFactoryTest {

	@Test
	void schemaIsTheFrameworkExtendedByTheSchemaBlocks() {
		JSONObject schema = new JSONObject(ConfigWrapperFactory.getConfigSchema());
		JSONObject properties = schema.getJSONObject("properties");
		// Views sit under additionalProperties, so every key of view is checked against one view
		// schema.
		JSONObject view = properties.getJSONObject("view").getJSONObject("additionalProperties");
		// owner from viewSchema, export from viewSchema-report folded into view, uicontrol from the framework
		assertTrue(view.getJSONObject("properties").keySet().containsAll(List.of("owner", "export", "uicontrol")));
		// Compared as a list, so both the entries and their order come fixed from assembly.
		assertEquals(List.of("owner", "title", "uicontrol"), view.getJSONArray("required").toList());
		// report is folded into view and so is absent at the top level, yet the schema config
		// still keeps it under properties.report.
		assertFalse(properties.has("report"));
		assertEquals("from ys", properties.getJSONObject("app").getString("description"));
		assertTrue(schema.getJSONObject("$defs").keySet().containsAll(List.of("port", "single-ds")));
		assertTrue(ConfigWrapperFactory.getSchemaConfig().has("properties.report.additionalProperties.properties.export"));
	}

	@Test
	void requiredEntryMustNameAKeyOfItsBlock() {
		// _required names missing, which is no key of the block, so assembly must refuse it with a
		// message quoting that name.
		Config input = ConfigFactory.parseString("viewSchema-report { export { type: boolean }, _required: [missing] }");
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> ConfigSchemaUtil.getCompleteViewSchemaConfig(input));
		assertTrue(e.getMessage().contains("'missing'"), e.getMessage());
	}

	@Test
	void supplierInjectedConfig() {
		Config config = ConfigWrapperFactory.getSupplierInjectedConfig();
		assertEquals(Set.of("app", "view"), config.root().keySet());
		assertEquals(Map.of("_supplier", true, "handler", "test.Upper", "originalvalue", "demo", "params", Map.of("ver", 3)),
				config.getAnyRef("app.name"));
		assertEquals(3, config.getInt("app.version"));
		// Suppliers reach into list items: item 1 gets its index as a param, while item 2, a plain
		// string, stays as it is.
		Config item = ((ConfigObject) config.getList("app.items").get(1)).toConfig();
		assertEquals(Map.of("_supplier", true, "handler", "test.Item", "originalvalue", "b", "params", Map.of("index", 1)),
				item.getAnyRef("id"));
		assertEquals(2, item.getInt("size"));
		assertEquals("c", config.getList("app.items").get(2).unwrapped());
		// Tenant keys may contain dots; the quoted "t.2" path reads such a key as one segment.
		assertEquals(Set.of("t1", "t.2"), config.getObject("app.tenants").keySet());
		assertEquals("t1", config.getString("app.tenants.t1.db.params.tenant"));
		// A param with no value stays as an explicit null instead of being dropped.
		assertTrue(config.getIsNull("app.tenants.t1.db.params.region"));
		assertEquals(Map.of("tenant", "t.2", "region", "eu"), config.getAnyRef("app.tenants.\"t.2\".db.params"));
		assertEquals(Set.of("v1", "r1"), config.getObject("view").keySet());
		assertEquals("me", config.getString("view.v1.owner"));
		assertEquals("Sales", config.getString("view.r1.title.originalvalue"));
		assertEquals("com.zoho.yali.core.i18n.I18NValueSupplier", config.getString("view.r1.title.handler"));
	}

	@Test
	void pipelineMergesInListOrderWithTheEarlierLoaderWinning() {
		String fixed = FixedConfigLoader.class.getName();
		String reflection = ReflectionBasedConfigLoader.class.getName();
		ConfigLoader fixedFirst = new PipelineConfigLoader(List.of(fixed, reflection));
		ConfigLoader reflectionFirst = new PipelineConfigLoader(List.of(reflection, fixed));
		// Both loaders set app.version, giving 7 when the fixed loader is first and 3 when it is
		// second, so the earlier loader wins.
		assertEquals(7, fixedFirst.getProductConfiguration().getInt("app.version"));
		assertEquals(3, reflectionFirst.getProductConfiguration().getInt("app.version"));
		assertEquals("fixed", fixedFirst.getSchemaConfiguration().getString("externalSchema.app.description"));
		ConfigWrapper schema = reflectionFirst.getSchemaConfiguration();
		assertEquals("from ys", schema.getString("externalSchema.app.description"));
		// Keys that do not clash survive the merge from both loaders.
		assertTrue(schema.has("externalSchema.fixed") && schema.has("externalSchema.app.properties"));

		// An unknown class name fails in the constructor, with the name in the message.
		RuntimeException e = assertThrows(RuntimeException.class, () -> new PipelineConfigLoader(List.of("no.such.Loader")));
		assertTrue(e.getMessage().contains("no.such.Loader"), e.getMessage());
	}
}
