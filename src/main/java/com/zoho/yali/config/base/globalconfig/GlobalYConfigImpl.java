/*
 * Wraps a Typesafe Config tree behind GlobalYConfig. Each getter first checks hasPath and returns
 * null when the key is absent, so callers test for null rather than catch a missing-key exception.
 * Instances come from GlobalYConfigFactory through the package-private constructor.
 */
package com.zoho.yali.config.base.globalconfig;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigRenderOptions;

import java.util.List;
import java.util.Set;

public class GlobalYConfigImpl implements GlobalYConfig
{
    /**
     * Already merged and resolved by the factory; this class only reads from it.
     */
    private final Config config;

    /**
     * A key that is present but holds an incompatible type still makes the Typesafe getter throw
     * ConfigException.WrongType; only absence is mapped to null.
     */
    public String getString(String key)
    {
        return config.hasPath(key)? config.getString(key): null;
    }

    public Boolean getBoolean(String key)
    {
        return config.hasPath(key)? config.getBoolean(key): null;
    }

    public Long getLong(String key)
    {
        return config.hasPath(key)? config.getLong(key): null;
    }

    public Double getDouble(String key)
    {
        return config.hasPath(key)? config.getDouble(key): null;
    }

    public Integer getInt(String key)
    {
        return config.hasPath(key)? config.getInt(key): null;
    }

    public Object getObject(String key)
    {
        // getAnyRef unwraps to plain Java values, such as Map for objects and List for arrays,
        // instead of Config types.
        return config.hasPath(key)? config.getAnyRef(key): null;
    }

    public List<String> getStringList(String key)
    {
        return config.hasPath(key)? config.getStringList(key): null;
    }

    public List<Boolean> getBooleanList(String key)
    {
        return config.hasPath(key)? config.getBooleanList(key): null;
    }

    public List<Long> getLongList(String key)
    {
        return config.hasPath(key)? config.getLongList(key): null;
    }

    public List<Double> getDoubleList(String key)
    {
        return config.hasPath(key)? config.getDoubleList(key): null;
    }

    public List<Integer> getIntList(String key)
    {
        return config.hasPath(key)? config.getIntList(key): null;
    }

    public List<?> getObjectList(String key)
    {
        return config.hasPath(key)? config.getAnyRefList(key): null;
    }
    
    public String toString()
    {
    	// Renders the whole tree as compact JSON with no comments or origin details.
    	return config.root().render(ConfigRenderOptions.concise());
    }

	@Override
	public Set<String> keySet()
	{
		// Returns only top-level keys, so for a.b.c it yields a, while has and the getters accept
		// full dotted paths.
		return this.config.root().keySet();
	}
    
    public boolean has(String key)
    {
        return config.hasPath(key);
    }

    /**
     * Package-private, so code outside this package obtains instances only through the factory.
     */
    GlobalYConfigImpl(Config config)
    {
        this.config = config;
    }
}
