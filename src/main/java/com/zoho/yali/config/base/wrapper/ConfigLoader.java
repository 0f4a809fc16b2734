/*
 * Declares two accessors returning the schema and product configurations as wrappers.
 */
package com.zoho.yali.config.base.wrapper;

public interface ConfigLoader {

    public ConfigWrapper getSchemaConfiguration();

    public ConfigWrapper getProductConfiguration();

}
