/*
 * Chains several ConfigLoader classes, named in order, into one loader. The constructor
 * instantiates every stage up front, so a bad class name fails at construction rather than on
 * first use. Both getters merge the stages' outputs with withFallback, so an earlier stage wins on
 * conflicting keys. Substitutions are resolved only after all stages are merged, so a reference
 * can point into another stage's config.
 */
package com.zoho.yali.config.base.wrapper;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import lombok.NonNull;

public class PipelineConfigLoader implements ConfigLoader {

	List<String> loaderPipeline;
	List<ConfigLoader> configLoaders;

	public PipelineConfigLoader(@NonNull List<String> loaderPipeline) {
		this.loaderPipeline = loaderPipeline;
		configLoaders = new ArrayList<ConfigLoader>();
		for (int index = 0; index < loaderPipeline.size(); index++) {
			String configLoaderName = loaderPipeline.get(index);
			OUT.fine("ConfigLoaderPipeline Instantiation: ConfigLoader class considered: " + configLoaderName
					+ " at pipeline index: " + index);
			try {
				configLoaders.add(
						((ConfigLoader) Thread.currentThread().getContextClassLoader().loadClass(configLoaderName).getDeclaredConstructor().newInstance()));
			} catch (Exception e) {
				throw new RuntimeException(
						"YConfigPipelineException: error instantiating the config loader class: " + configLoaderName, e);
			}
		}
	}

	@Override
	public ConfigWrapper getSchemaConfiguration() {
		Config inputSchemaConfig = ConfigFactory.empty();
		for (int index = 0; index < configLoaders.size(); index++) {
			ConfigLoader configLoader = configLoaders.get(index);
			String configLoaderName = configLoader.getClass().getName();
			OUT.fine("ConfigLoaderPipeline Merging Schemas: ConfigLoader class considered: " + configLoaderName
					+ " at pipeline index: " + index);
			try {
				// With withFallback, keys already merged from earlier stages take precedence. For
				// example, stage 0 giving {a=1} and stage 1 giving {a=2,b=3} merge to {a=1,b=3}.
				inputSchemaConfig = inputSchemaConfig
						.withFallback(ConfigWrapperFactory.toConfig(configLoader.getSchemaConfiguration()));
			} catch (Exception e) {
				throw new RuntimeException(
						"YConfigPipelineException: error loading schema configurations using the config loader: "
								+ configLoaderName,
						e);
			}
		}
		// Resolved once after merging, so substitutions can refer to values supplied by any stage.
		return ConfigWrapperFactory.parse(inputSchemaConfig.resolve());
	}

	@Override
	public ConfigWrapper getProductConfiguration() {
		Config inputConfig = ConfigFactory.empty();
		for (int index = 0; index < configLoaders.size(); index++) {
			ConfigLoader configLoader = configLoaders.get(index);
			String configLoaderName = configLoader.getClass().getName();
			OUT.fine("ConfigLoaderPipeline Merging Configurations: ConfigLoader class considered: "
					+ configLoaderName + " at pipeline index: " + index);
			try {
				inputConfig = inputConfig
						.withFallback(ConfigWrapperFactory.toConfig(configLoader.getProductConfiguration()));
			} catch (Exception e) {
				// The failing loader's class name is added to the message, and the cause is kept.
				throw new RuntimeException(
						"YConfigPipelineException: error loading configurations using the config loader: "
								+ configLoaderName,
						e);
			}
		}
		return ConfigWrapperFactory.parse(inputConfig.resolve());
	}

	private static final Logger OUT = Logger.getLogger(PipelineConfigLoader.class.getName());

}
