/*
 * Loads schema and product configs from classpath resources found by a Reflections scan of the
 * Java class path. Schema files match names ending in ".ys", and product files match names ending
 * in ".yc". All matching files are combined by ConfigUtil.getConfigFromResourceFiles and resolved
 * before being wrapped.
 */
package com.zoho.yali.config.base.wrapper;

import com.typesafe.config.Config;

import java.io.IOException;
import java.util.Set;
import java.util.regex.Pattern;

import org.reflections.Reflections;
import org.reflections.scanners.Scanners;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;

public final class ReflectionBasedConfigLoader implements ConfigLoader {

	private final Reflections reflections;

	public ReflectionBasedConfigLoader() {
		// The resource index is built here, so the getters only query it and do not scan again.
		this.reflections = new Reflections(
				ConfigurationBuilder.build().addScanners(Scanners.Resources).addUrls(ClasspathHelper.forJavaClassPath()));
	}

	@Override
	public ConfigWrapper getSchemaConfiguration() {
		Set<String> componentSchemaFileNames = reflections.getResources(Pattern.compile(".*\\.ys"));
		Config inputSchemaConfig;
		try {
			inputSchemaConfig = ConfigUtil.getConfigFromResourceFiles(componentSchemaFileNames).resolve();
		} catch (IOException e) {
			// Read failures are rethrown unchecked, because the ConfigLoader methods declare no
			// checked exceptions.
			throw new RuntimeException(e);
		}
		return ConfigWrapperFactory.parse(inputSchemaConfig);
	}

	@Override
	public ConfigWrapper getProductConfiguration() {
		Set<String> configFileNames = reflections.getResources(Pattern.compile(".*\\.yc"));
		Config inputConfig;
		try {
			inputConfig = ConfigUtil.getConfigFromResourceFiles(configFileNames).resolve();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return ConfigWrapperFactory.parse(inputConfig);
	}

}
