/*
 * Read-only view over a Typesafe Config whose getters return null instead of throwing when a path
 * is absent. Because hasPath is false for a path set to null, explicit nulls also come back as
 * null, while a value of the wrong type still raises the library's exception. Instances can only
 * be created inside the package, and getOriginalConfig unwraps them there.
 */
package com.zoho.yali.config.base.wrapper;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigRenderOptions;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class ConfigWrapper {

	private final Config config;

	public String getString(String key) {
		return config.hasPath(key) ? config.getString(key) : null;
	}

	public Boolean getBoolean(String key) {
		return config.hasPath(key) ? config.getBoolean(key) : null;
	}

	public Long getLong(String key) {
		return config.hasPath(key) ? config.getLong(key) : null;
	}

	public Double getDouble(String key) {
		return config.hasPath(key) ? config.getDouble(key) : null;
	}

	public Integer getInt(String key) {
		return config.hasPath(key) ? config.getInt(key) : null;
	}

	public Object getObject(String key) {
		return config.hasPath(key) ? config.getAnyRef(key) : null;
	}

	public ConfigWrapper getConfig(String key) {
		return config.hasPath(key) ? new ConfigWrapper(config.getConfig(key)) : null;
	}

	public List<String> getStringList(String key) {
		return config.hasPath(key) ? config.getStringList(key) : null;
	}

	public List<Boolean> getBooleanList(String key) {
		return config.hasPath(key) ? config.getBooleanList(key) : null;
	}

	public List<Long> getLongList(String key) {
		return config.hasPath(key) ? config.getLongList(key) : null;
	}

	public List<Double> getDoubleList(String key) {
		return config.hasPath(key) ? config.getDoubleList(key) : null;
	}

	public List<Integer> getIntList(String key) {
		return config.hasPath(key) ? config.getIntList(key) : null;
	}

	public List<?> getObjectList(String key) {
		return config.hasPath(key) ? config.getAnyRefList(key) : null;
	}

	public List<ConfigWrapper> getConfigList(String key) {
		if (config.hasPath(key)) {
			// Each element of the list is wrapped in its own ConfigWrapper.
			return config.getConfigList(key).stream().map(ConfigWrapper::new).collect(Collectors.toList());
		}
		return null;
	}

	@Override
	public String toString() {
		// Renders the whole tree as compact JSON without comments or whitespace.
		return this.config.root().render(ConfigRenderOptions.concise());
		
	}

	/**
	 * Returns only the top-level keys, not nested paths.
	 */
	public Set<String> keySet() {
		return config.root().keySet();
	}

	Config getOriginalConfig() {
		return this.config;
	}

	ConfigWrapper(Config config) {
		this.config = config;
	}
	
	public boolean has(String key) {
		return config.hasPath(key);
	}

}
