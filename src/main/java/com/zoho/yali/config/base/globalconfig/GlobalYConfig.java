/*
 * Read-only access to merged configuration by key path, with one typed getter per value type plus
 * a list form of each, a listing of top-level keys and a presence check. The implementation below
 * returns null for an absent key.
 */
package com.zoho.yali.config.base.globalconfig;

import java.util.List;
import java.util.Set;

public interface GlobalYConfig
{
	public String getString(String key);
	public List<String> getStringList(String key);
	public Boolean getBoolean(String key);
	public List<Boolean> getBooleanList(String key);
	public Long getLong(String key);
	public List<Long> getLongList(String key);
	public Double getDouble(String key);
	public List<Double> getDoubleList(String key);
	public Integer getInt(String key);
	public List<Integer> getIntList(String key);
	public Object getObject(String key);
	public List<?> getObjectList(String key);
	public Set<String> keySet();
	public boolean has(String key);
}
