/*
 * Immutable map that answers lookups of absent keys with a fallback value fixed at creation. A
 * YCMapBuilder, obtained from builder or toBuilder, is edited with put and remove, and build
 * copies its contents into a new unmodifiable map. Lombok derives equals and hashCode from both
 * fields.
 */
package com.zoho.yali.config.base;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public final class YCMap<K,V> implements Serializable {
  private final Map<K, V> valueMap;
  private final V nullConfig;

  private YCMap(Map<K, V> valueMap, V nullConfig) {
    // Copies the builder's map, so later put or remove calls on that builder never change this
    // instance.
    this.valueMap = Collections.unmodifiableMap(new HashMap<>(valueMap));
    this.nullConfig = nullConfig;
  }
  
  public Set<K> keySet() {
    return valueMap.keySet();
  }
  
  public V get(K key) {
    // An absent key yields nullConfig, but a key put with a null value yields null, because
    // HashMap's getOrDefault checks whether the key is present, not the value.
    return valueMap.getOrDefault(key, nullConfig);
  }

  public YCMapBuilder<K,V> toBuilder(){
    // The builder needs a mutable map of its own, since valueMap here is unmodifiable.
    return new YCMapBuilder<K,V>(nullConfig)
        .setValueMap(new HashMap<>(valueMap));
  }
  
  public static <K,V> YCMapBuilder<K,V> builder(V nullConfig){
    return new YCMapBuilder<>(nullConfig);
  }
  
  public static <K,V> YCMap<K, V> emptyMap(V nullConfig){
    return YCMap.<K, V>builder(nullConfig).build();
  }
  
  public static final class YCMapBuilder<K, V> {
    private Map<K, V> valueMap = Collections.emptyMap();
    private V nullConfig;

    YCMapBuilder(V nullConfig) {
      this.nullConfig = nullConfig;
    }

    public YCMapBuilder<K, V> put(K key, V value) {
      // The builder starts on the shared immutable empty map, detected here by identity, and swaps
      // in its own HashMap on the first put.
      if (valueMap == Collections.emptyMap()) {
        valueMap = new HashMap<>();
      }
      valueMap.put(key, value);

      return this;
    }

    public YCMapBuilder<K, V> remove(K key) {
      if (valueMap == Collections.emptyMap()) {
        return this;
      }
      valueMap.remove(key);
      return this;
    }

    YCMapBuilder<K, V> setValueMap(Map<K, V> valueMap) {
      this.valueMap = valueMap;
      return this;
    }

    public YCMap<K, V> build() {
      return new YCMap<K, V>(valueMap, nullConfig);
    }

  }
    
  
}
