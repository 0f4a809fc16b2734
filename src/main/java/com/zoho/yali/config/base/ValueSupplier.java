/*
 * Produces an output from an input plus a map of named context values.
 */
package com.zoho.yali.config.base;

import java.util.Map;

public interface ValueSupplier<Input,Output> {
  Output getValue(Input input, Map<String,Object> contextValues);
}
