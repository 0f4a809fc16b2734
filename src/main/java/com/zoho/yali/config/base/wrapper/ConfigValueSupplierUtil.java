/*
 * Rewrites a product config so that each value the schema marks with a supplier block becomes a
 * marker map naming the handler class, the collected parameter values and the original value.
 * getSupplierContexts walks the schema depth-first and builds one ValueSupplierContext per
 * supplier block, keyed by the input path it targets. updateSupplierContexts then applies the
 * contexts one after another. Each pass takes the immutable Config returned by the previous pass.
 * For each context, injectSupplierInfo follows the key down the input, fanning out over every
 * child object at CUSTOM_KEY segments and every list element at ARRAY_KEY segments. Along the way
 * it fills parameter values into fresh copies of the context.
 */
package com.zoho.yali.config.base.wrapper;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigList;
import com.typesafe.config.ConfigObject;
import com.typesafe.config.ConfigValue;
import com.typesafe.config.ConfigValueFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.ToString;

class ConfigValueSupplierUtil {
	
	/**
	 * Keys read from a schema's supplier block.
	 */
	private static final String SUPPLIER_SCHEMA = "supplier";
	private static final String SUPPLIER_CLASS = "class";
	private static final String SUPPLIER_PARAMS = "params";
	/**
	 * Keys of the marker map written into the input config in place of a supplied value.
	 */
	static final String SUPPLIER_CONTEXT_CLASS = "handler";
	static final String SUPPLIER_CONTEXT_FLAG = "_supplier";
	static final String SUPPLIER_CONTEXT_PARAMS = "params";
	static final String SUPPLIER_CONTEXT_ORIG_VALUE = "originalvalue";
	private static final String SUPPLIER_PARAM_ALIAS_SEPARATOR = "::";
	
	/**
	 * Returns a new Config with every supplier marker injected; inputConfig itself is never
	 * changed, since Config is immutable.
	 */
	static Config updateSupplierContexts(Config inputConfig, Config schemaConfig) {
		
		List<ValueSupplierContext> supplierContexts = getSupplierContexts(schemaConfig);
		// reverse key order puts nested keys before their parents
		supplierContexts.sort(Comparator.comparing(ValueSupplierContext::getKey).reversed());
		
		for(ValueSupplierContext context : supplierContexts) {
			// withValue declares CloneNotSupportedException; it is rethrown unchecked, so callers
			// see only runtime failures.
			try {
				// Each pass starts again at the root path "" on the output of the previous pass.
				// With children ordered first, a parent key "a" processed after "a.b" stores an
				// originalvalue that already holds the marker written at "b".
				inputConfig = injectSupplierInfo(inputConfig, "", context);
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}
		return inputConfig;
	}
	
	/**
	 * Works on the key relative to currentPath, and returns inputConfig with the marker placed at
	 * the matching value, or inputConfig unchanged when nothing in it matches. Nested objects and
	 * list elements are handled by recursive calls that receive the sub-config and the absolute
	 * path reached so far.
	 */
	private static Config injectSupplierInfo (Config inputConfig, String currentPath, ValueSupplierContext context) throws CloneNotSupportedException {
		
		Collection<String> params = context.getParams();
		// At the root the context key is used whole; deeper down only the part below currentPath
		// is matched against this sub-config.
		String localKeyName = currentPath != null && !currentPath.isEmpty() ? ConfigUtil.getRelativePath(context.getKey(), currentPath) : context.getKey();
		
		if(localKeyName.startsWith(ConfigUtil.CUSTOM_KEY)) {
			
			for(Map.Entry<String, ConfigValue> entry : inputConfig.root().entrySet()) {
				
				String additionalKeyName = entry.getKey();
				ConfigValue configValue = entry.getValue();
				// Only object children are descended into; scalar or list children under a
				// wildcard key are left as they are.
				if(configValue instanceof ConfigObject) {
					Config additionalKeyConfig = ((ConfigObject) configValue).toConfig();
					String currentCustomKey = ConfigUtil.appendPath(currentPath, ConfigUtil.CUSTOM_KEY);
					// If the supplier declared the wildcard path itself as a param, that param
					// takes the actual key name of this child. The reassigned context also carries
					// over to the children visited after it.
					if(params.contains(currentCustomKey)) {
						context = context.withValue(currentCustomKey, additionalKeyName);
					}
					// The rewritten child replaces the original one under the same key name.
					inputConfig = inputConfig.root().withValue(additionalKeyName, injectSupplierInfo(additionalKeyConfig, currentCustomKey, context).root()).toConfig();
				}
			}
			
		} else {
			String nextSolidPath = ConfigUtil.getNextSolidPath(localKeyName);
			
			if(inputConfig.hasPath(nextSolidPath)) {
				
				Object nextSolidValue = inputConfig.getValue(nextSolidPath);
				
				// Collects the declared params that lie under currentPath, rewritten relative to
				// it so that they can be looked up in this sub-config.
				List<String> subParamsInCurrentPath = params.stream()
						.filter(p -> p.startsWith(currentPath))
						.map(p -> {
							if(p.contains(".")) {
								// For example, currentPath "a.b" and param "a.b.c" give "c", and
								// at the root "x.y" stays "x.y". A param equal to currentPath
								// gives "" and is dropped by the next filter.
								return p.substring(currentPath.length() + (p.equals(currentPath) || currentPath.isEmpty() ? 0 : 1));
							} else {
								return p;
							}
						})
						.filter(p -> {
							// Wildcard params are excluded here because they are filled from key
							// names and list indexes instead of input values.
							return p != null && !p.isEmpty()
									&& !p.contains(ConfigUtil.ARRAY_KEY) && !p.contains(ConfigUtil.CUSTOM_KEY);
						})
						.collect(Collectors.toList());
				
				for(String param : subParamsInCurrentPath) {
					// Stored under the absolute path, which is the form setParam used. A param absent
					// from the input keeps its null value.
					if(inputConfig.hasPath(param)) {
						// withValue only updates a param that is already declared. It returns a
						// new context, so the values are seen by this call and by any recursion
						// below it.
						context = context.withValue(ConfigUtil.appendPath(currentPath, param), inputConfig.getAnyRef(param));
					}
				}
				
				// The full target path has been reached, so the value is replaced by the marker
				// map.
				if(context.getKey().equals(ConfigUtil.appendPath(currentPath, nextSolidPath))) {
					// replace the value with the supplier details, keeping the original value
					Map<String, Object> supplierInfo = new HashMap<>();
					// The stored value is the ConfigValue as found, whether object, list or
					// scalar.
					supplierInfo.put(SUPPLIER_CONTEXT_ORIG_VALUE, nextSolidValue);
					supplierInfo.put(SUPPLIER_CONTEXT_FLAG, true);
					supplierInfo.put(SUPPLIER_CONTEXT_CLASS, context.getHandlerClassName());
					// Maps each alias to its collected value; a param never found in the input
					// maps to null.
					supplierInfo.put(SUPPLIER_CONTEXT_PARAMS, context.getParamsAliasVsValues());
					inputConfig = inputConfig.withValue(nextSolidPath, ConfigValueFactory.fromMap(supplierInfo));
				} else if(nextSolidValue instanceof ConfigObject) {
					// The target lies deeper, so the call recurses into the object with the
					// extended path and puts the rewritten object back.
					inputConfig = inputConfig.withValue(nextSolidPath, injectSupplierInfo(((ConfigObject) nextSolidValue).toConfig(), ConfigUtil.appendPath(currentPath, nextSolidPath), context).root());
				} else if(nextSolidValue instanceof ConfigList){
					ConfigList valueArray = (ConfigList) nextSolidValue;
					ArrayList<ConfigValue> newValueArray = new ArrayList<>();
					for(int i=0;i<valueArray.size();i++) {
						// The same wildcard path is used for every element; only the index param
						// distinguishes them.
						String arrayIndexKey = ConfigUtil.appendPath(currentPath, nextSolidPath, ConfigUtil.ARRAY_KEY);
						if(params.contains(arrayIndexKey)) {
							// For example, the third element sets the declared index param to 2.
							context = context.withValue(arrayIndexKey, i);
						}
						ConfigValue value = valueArray.get(i);
						if(value instanceof ConfigObject) {
							Config arrayObject = ((ConfigObject) value).toConfig();
							newValueArray.add(injectSupplierInfo(arrayObject, arrayIndexKey, context).root());
						} else {
							// Non-object elements cannot contain the target and are copied
							// unchanged.
							newValueArray.add(value);
						}
					}
					// The list is rebuilt in its original order with the rewritten elements.
					inputConfig = inputConfig.withValue(nextSolidPath, ConfigValueFactory.fromIterable(newValueArray));
				}
			} else if(nextSolidPath.contains(".") ? localKeyName.equals(nextSolidPath) && inputConfig.hasPath(ConfigUtil.getPreviousPath(nextSolidPath)) : localKeyName.equals(nextSolidPath)) {
				// key is absent in the input, so only the supplier details are added
				Map<String, Object> supplierInfo = new HashMap<>();
				supplierInfo.put(SUPPLIER_CONTEXT_FLAG, true);
				supplierInfo.put(SUPPLIER_CONTEXT_CLASS, context.getHandlerClassName());
				supplierInfo.put(SUPPLIER_CONTEXT_PARAMS, context.getParamsAliasVsValues());
				inputConfig = inputConfig.withValue(nextSolidPath, ConfigValueFactory.fromMap(supplierInfo));
			}
		}
		
		return inputConfig;
	}
	
	/**
	 * One supplier declaration: the input key it targets, its handler class name, params keyed by
	 * absolute path with values filled in during injection, and an alias for each param.
	 */
	@ToString
	private static class ValueSupplierContext {
		
		@Getter
		String key;
		@Getter
		String handlerClassName;
		/**
		 * Keys are fixed when the schema is read; withValue only replaces values and never adds
		 * keys.
		 */
		HashMap<String, Object> params;
		/**
		 * Maps each param's absolute path to the alias under which its value is published in the
		 * marker.
		 */
		HashMap<String, String> paramAliases;
		
		ValueSupplierContext(String key, String handlerClassName) {
			this(key, handlerClassName, new HashMap<String, Object>(), new HashMap<String, String>());
		}
		
		void setParam(String param, String alias, Object value) {
			params.put(param, value);
			paramAliases.put(param, alias);
		}
		
		Collection<String> getParams() {
			return params.keySet();
		}
		
		/**
		 * For example, params {a.id=5} with aliases {a.id=userId} give {userId=5}. If two paths
		 * share an alias, one value overwrites the other in HashMap iteration order.
		 */
		Map<String, Object> getParamsAliasVsValues() {
			Map<String, Object> aliasVsValue = new HashMap<>();
			paramAliases.entrySet().forEach(entry -> {
				aliasVsValue.put(entry.getValue(), params.get(entry.getKey()));
			});
			return aliasVsValue;
		}
		
		@Override
		protected Object clone() {
			// Copies both maps shallowly, so puts on the copy never reach the original context;
			// the values themselves are shared.
			return new ValueSupplierContext(key, handlerClassName, (HashMap<String, Object>)params.clone(), (HashMap<String, String>)paramAliases.clone());
		}
		
		/**
		 * Returns a modified copy and leaves this context untouched; a param that was not declared
		 * is ignored.
		 */
		ValueSupplierContext withValue(String param, Object value) throws CloneNotSupportedException {
			ValueSupplierContext context = (ValueSupplierContext) clone();
			if(context.params.containsKey(param)) {
				context.params.put(param, value);
			}
			return context;
		}

		private ValueSupplierContext(String key, String handlerClassName, HashMap<String, Object> params,
				HashMap<String, String> paramAliases) {
			this.key = key;
			this.handlerClassName = handlerClassName;
			this.params = params;
			this.paramAliases = paramAliases;
		}
	}
	
	/**
	 * Contexts come out in depth-first schema order; updateSupplierContexts sorts them afterwards.
	 */
	private static List<ValueSupplierContext> getSupplierContexts(Config schemaConfig) {
		
		List<ValueSupplierContext> contexts = new ArrayList<>();
		populateSupplierContexts(schemaConfig, "", contexts);
		return contexts;
	}
	
	/**
	 * Recurses through the schema and appends a context for every level that has a supplier block,
	 * with currentPath tracking the matching input path.
	 */
	private static void populateSupplierContexts(Config schemaConfig, String currentPath, List<ValueSupplierContext> contexts) {
		
		if(schemaConfig.hasPath(SUPPLIER_SCHEMA)) {
			
			Config supplierConfig = schemaConfig.getConfig(SUPPLIER_SCHEMA);
			// getString throws if a supplier block has no class entry.
			String handlerName = supplierConfig.getString(SUPPLIER_CLASS);
			ValueSupplierContext pContext = new ValueSupplierContext(currentPath, handlerName);
			
			if(supplierConfig.hasPath(SUPPLIER_PARAMS)) {
				List<String> params = supplierConfig.getStringList(SUPPLIER_PARAMS);
				params.forEach(param -> {
					// "path::alias" form. The path part is made absolute against currentPath, and
					// the alias follows the separator. Without a separator the param is used
					// unchanged as both path and alias.
					if(param.contains(SUPPLIER_PARAM_ALIAS_SEPARATOR)) {
						String relativeParamName = param.substring(0, param.indexOf(SUPPLIER_PARAM_ALIAS_SEPARATOR));
						String paramName = ConfigUtil.getAbsoluteOverridingKey(currentPath, relativeParamName);
						String paramAlias = param.substring(param.indexOf(SUPPLIER_PARAM_ALIAS_SEPARATOR) + SUPPLIER_PARAM_ALIAS_SEPARATOR.length());
						pContext.setParam(paramName, paramAlias, null);
					} else {
						pContext.setParam(param, param, null);
					}
				});
			}
			
			contexts.add(pContext);
		}
		
		// additionalProperties is only followed when it is an object schema; other forms, such as
		// a boolean, are skipped.
		if(schemaConfig.hasPath(ConfigSchemaUtil.ADDL_PROPERTIES) && schemaConfig.getAnyRef(ConfigSchemaUtil.ADDL_PROPERTIES) instanceof Map) {
			populateSupplierContexts(schemaConfig.getConfig(ConfigSchemaUtil.ADDL_PROPERTIES), ConfigUtil.appendPath(currentPath, ConfigUtil.CUSTOM_KEY), contexts);
		}
		
		// The type name is compared case-insensitively, and items is followed only for array
		// types.
		if(schemaConfig.hasPath(ConfigSchemaUtil.TYPE) && schemaConfig.getString(ConfigSchemaUtil.TYPE).equalsIgnoreCase(ConfigSchemaUtil.TYPE_ARRAY) && schemaConfig.hasPath(ConfigSchemaUtil.ITEMS)) {
			populateSupplierContexts(schemaConfig.getConfig(ConfigSchemaUtil.ITEMS), ConfigUtil.appendPath(currentPath, ConfigUtil.ARRAY_KEY), contexts);
		}
		
		if(schemaConfig.hasPath(ConfigSchemaUtil.PROPERTIES)) {
			for(Map.Entry<String, ConfigValue> e : schemaConfig.getObject(ConfigSchemaUtil.PROPERTIES).entrySet()){
				String propName = e.getKey();
				ConfigValue innerSchemaConfigValue = e.getValue();
				// Property schemas that are not objects carry no supplier and are skipped.
				if(innerSchemaConfigValue instanceof ConfigObject) {
					Config innerSchemaConfig = ((ConfigObject)innerSchemaConfigValue).toConfig();
					populateSupplierContexts(innerSchemaConfig, ConfigUtil.appendPath(currentPath, propName), contexts);
				}
			}
		}
		
	}

}
