/*
 * Picks a ConfigLoader from the global config, merges the view-type keys into the view key in both
 * the input and the schema, and produces the supplier-injected product config. The completed
 * schema is computed once and cached in a static field. The loader is rebuilt on every
 * getConfigLoader call, so each public entry point runs the loader's raw schema load again to find
 * the view keys. The parse and toConfig methods convert between Config and ConfigWrapper in both
 * directions.
 */
package com.zoho.yali.config.base.wrapper;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigRenderOptions;
import com.zoho.yali.config.base.globalconfig.GlobalYConfigFactory;

import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class ConfigWrapperFactory {

	private static Config schemaConfig = null;
	private static final String GLOBAL_CONFIG_LOADER_NAME = "config-loader";

	/**
	 * A string names one loader class, a non-empty list of strings builds a pipeline, and an
	 * absent value falls back to ReflectionBasedConfigLoader. An empty string, an empty list or
	 * any other type throws.
	 */
	private static ConfigLoader getConfigLoader() {
		Object configLoader = GlobalYConfigFactory.getGlobalConfig().getObject(GLOBAL_CONFIG_LOADER_NAME);
		if (configLoader != null) {
			if (configLoader instanceof String && !((String) configLoader).isEmpty()) {
				OUT.fine("YConfigLoader: Config loader class considered: " + configLoader);
				try {
					// The class is loaded through the thread's context class loader and needs a
					// no-argument constructor.
					return ((ConfigLoader) Thread.currentThread().getContextClassLoader().loadClass((String) configLoader).getDeclaredConstructor().newInstance());
				} catch (Exception e) {
					throw new RuntimeException("YConfigLoaderException: error instantiating ConfigLoader", e);
				}
			} else if (configLoader instanceof List && !((List<?>) configLoader).isEmpty()) {
				OUT.fine("Pipelining Config Loaders.");
				for (Object loaderName : (List<?>) configLoader) {
					if (!(loaderName instanceof String)) {
						throw new RuntimeException("YConfigPipelineLoaderException: error reading config-loader key. config-loader key in yali.conf must be list of Strings but found non String element in the list: " + configLoader);
					}
					// The pipeline class itself is not accepted as one of its own stages.
					if (loaderName.equals(PipelineConfigLoader.class.getName())) {
						throw new RuntimeException("YConfigPipelineLoaderException: \"" + PipelineConfigLoader.class.getName() + "\" cannot be included in the list for config-loader key in yali.conf.");
					}
				}
				return new PipelineConfigLoader((List<String>) configLoader);
			} else {
				throw new RuntimeException("YConfigLoaderException: error reading config-loader key. config-loader key in yali.conf must either be a string or list of strings representing config loader class names. current value: " + configLoader);
			}
		}
		OUT.warning("Global configuration '" + GLOBAL_CONFIG_LOADER_NAME + "' is not configured, hence considering '"
				+ ReflectionBasedConfigLoader.class.getName() + "' as default");
		return new ReflectionBasedConfigLoader();
	}

	/**
	 * The loader is consulted only on the first call; later calls return the cached completed
	 * schema for as long as the class stays loaded.
	 */
	private static Config getSchema() {
		if (schemaConfig == null) {
			Config inputSchemaConfig = ConfigWrapperFactory.toConfig(getConfigLoader().getSchemaConfiguration());
			schemaConfig = ConfigSchemaUtil.getCompleteViewSchemaConfig(inputSchemaConfig);
		}
		return schemaConfig;
	}

	@Deprecated
	public static ConfigWrapper getSchemaConfig() {
		return ConfigWrapperFactory.parse(getSchema());
	}

	/**
	 * Removes VIEW_DATA_PROVIDER_SCHEMA followed by "-" from each child view key, so the names
	 * match the keys used in the input.
	 */
	private static List<String> getViewSchemaKeys(Config schemaConfig) {
		return ConfigSchemaUtil.getChildViewKeyStream(schemaConfig)
				.map(k -> k.replace(ConfigSchemaUtil.VIEW_DATA_PROVIDER_SCHEMA + "-", ""))
				.collect(Collectors.toList());
	}

	/**
	 * For each view key present in the input, its object is merged into VIEW and the key is
	 * removed; values already under VIEW win. For example, view {a=1} and foo {a=2,b=3} give view
	 * {a=1,b=3}.
	 */
	private static Config mergeViewTypeKeys(Config inputConfig, List<String> viewSchemaKeys) {
		for (String viewSchemaKey : viewSchemaKeys) {
			if (inputConfig.hasPath(viewSchemaKey)) {
				inputConfig = inputConfig
						.withValue(ConfigSchemaUtil.VIEW,
								(inputConfig.hasPath(ConfigSchemaUtil.VIEW) ? inputConfig.getConfig(ConfigSchemaUtil.VIEW) : ConfigFactory.empty())
										.withFallback(inputConfig.getConfig(viewSchemaKey)).root())
						.withoutPath(viewSchemaKey);
			}
		}
		return inputConfig;
	}

	/**
	 * Merges each view key's additionalProperties into the schema's view additionalProperties and
	 * then removes that key's property. Both paths must exist, or getConfig throws.
	 */
	private static Config mergeViewTypeKeysInSchema(Config schemaConfig, List<String> viewSchemaKeys) {
		String viewAddlPropsPath = ConfigUtil.appendPath(ConfigSchemaUtil.PROPERTIES, ConfigSchemaUtil.VIEW, ConfigSchemaUtil.ADDL_PROPERTIES);
		for (String viewSchemaKey : viewSchemaKeys) {
			String tempViewAddlPropsPath = ConfigUtil.appendPath(ConfigSchemaUtil.PROPERTIES, viewSchemaKey, ConfigSchemaUtil.ADDL_PROPERTIES);
			String tempViewPath = ConfigUtil.appendPath(ConfigSchemaUtil.PROPERTIES, viewSchemaKey);
			schemaConfig = schemaConfig.withValue(viewAddlPropsPath,
					schemaConfig.getConfig(viewAddlPropsPath).withFallback(schemaConfig.getConfig(tempViewAddlPropsPath)).root())
					.withoutPath(tempViewPath);
		}
		return schemaConfig;
	}

	/**
	 * Returns the cached completed schema with the view keys merged, rendered as compact JSON.
	 */
	public static String getConfigSchema() {
		return mergeViewTypeKeysInSchema(getSchema(), getViewSchemaKeys(ConfigWrapperFactory.toConfig(getConfigLoader().getSchemaConfiguration()))).root().render(ConfigRenderOptions.concise());
	}

	/**
	 * Loads the product config, validates it against the cached schema, and injects suppliers into
	 * the config that validate returns.
	 */
	public static Config getSupplierInjectedConfig() {
		ConfigLoader loader = getConfigLoader();
		Config inputConfig = ConfigWrapperFactory.toConfig(loader.getProductConfiguration());
		Config schemaConfig = getSchema();
		inputConfig = ConfigSchemaUtil.validate(schemaConfig, inputConfig);
		return getSupplierInjectedConfig(inputConfig, schemaConfig);
	}

	private static Config getSupplierInjectedConfig(Config inputConfig, Config schemaConfig) {
		List<String> viewSchemaKeys = getViewSchemaKeys(ConfigWrapperFactory.toConfig(getConfigLoader().getSchemaConfiguration()));
		inputConfig = mergeViewTypeKeys(inputConfig, viewSchemaKeys);
		schemaConfig = mergeViewTypeKeysInSchema(schemaConfig, viewSchemaKeys);
		Set<String> keySet = inputConfig.root().keySet();
		// drop top-level keys that the schema does not define
		for (String key : keySet) {
			// Top-level keys without a schema property are removed; for example, with only db
			// defined, input keys db and extra keep just db.
			if (!schemaConfig.getConfig(ConfigSchemaUtil.PROPERTIES).hasPath(key)) {
				inputConfig = inputConfig.withoutPath(key);
			}
		}
		// Only the pruned input and the view-merged schema reach the supplier injection.
		return ConfigValueSupplierUtil.updateSupplierContexts(inputConfig, schemaConfig);
	}
	
	public static ConfigWrapper parse(Config config) {
		return new ConfigWrapper(config);
	}

	public static ConfigWrapper parse(String str) {
		return new ConfigWrapper(ConfigFactory.parseString(str));
	}

	public static Config toConfig(ConfigWrapper config) {
		return config.getOriginalConfig();
	}

	private static final Logger OUT = Logger.getLogger(ConfigWrapperFactory.class.getName());

}
