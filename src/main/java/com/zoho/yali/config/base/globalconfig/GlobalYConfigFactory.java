/*
 * Builds the process-wide configuration once and caches it. It loads yali-product.conf and
 * yali.conf from the classpath, lays the product values over the base ones, then resolves
 * substitutions across the merged tree.
 */
package com.zoho.yali.config.base.globalconfig;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigParseOptions;
import com.typesafe.config.ConfigResolveOptions;

public class GlobalYConfigFactory
{
	private static GlobalYConfig globalConfig = null;
	private static final String GLOBAL_CONFIG_BASENAME = "yali.conf";
    private static final String GLOBAL_PRODUCT_CONFIG_BASENAME = "yali-product.conf";
    
    public static GlobalYConfig getGlobalConfig()
    {
        // Lazy initialisation: the first call loads and merges both files, and every later call
        // returns the same cached instance.
        if(globalConfig == null)
        {
            // Unresolved substitutions are allowed here because product values may refer to keys
            // that only yali.conf defines; those references are resolved after the merge.
            ConfigResolveOptions yaliProductResolveOps = ConfigResolveOptions.defaults().setAllowUnresolved(true);
            Config yaliProductConfig = ConfigFactory.load(GLOBAL_PRODUCT_CONFIG_BASENAME, ConfigParseOptions.defaults(), yaliProductResolveOps);
            Config yaliConfig = ConfigFactory.load(GLOBAL_CONFIG_BASENAME);
            // withFallback makes yali-product.conf win on conflicting keys, with yali.conf filling
            // the gaps. For example, if both set a.b, the product value is kept.
            globalConfig = new GlobalYConfigImpl(yaliProductConfig.withFallback(yaliConfig).resolve());
        }
        return globalConfig;
    }
}
