/*
 * Wraps an org.json JSONObject behind read-only accessors. Typed getters, opt methods, key queries
 * and writers pass through to the inner object, and nested containers come back as YCJSONObject or
 * YCJSONArray wrappers. Nested objects are rebuilt from their toMap() result by the public
 * constructor, while nested arrays are wrapped without copying. Nothing here adds, removes or
 * replaces a key. Equality goes through similar() and hashCode through the key set, and
 * serialization carries the object as JSON text.
 */
package com.zoho.yali.config.base;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YCJSONObject implements Serializable {

  private static final long serialVersionUID = 1L;
  
  public static final YCJSONObject NULL = new YCJSONObject();

  private transient JSONObject json;

  public YCJSONObject() {
    this.json = new JSONObject();
  }

  /**
   * Shares the other wrapper's inner object rather than copying it.
   */
  public YCJSONObject(final YCJSONObject jsonObject) {
    this.json = jsonObject.json; 
  }
  
  /**
   * Rebuilds from json.toMap() instead of keeping the argument, so later changes to the argument
   * are not seen here.
   */
  public YCJSONObject(final JSONObject json) {
    this.json = new JSONObject(json.toMap());
  }

  /**
   * Keeps only listed names that exist in jo, so names {"a","z"} over {"a":1,"b":2} give {"a":1}.
   */
  public YCJSONObject(final YCJSONObject jo, final String[] names) {
    this.json = new JSONObject(jo.json, names);
  }

  public YCJSONObject(final Map<?, ?> m) {
    this.json = new JSONObject(m);
  }

  /**
   * Malformed text throws JSONException, and so does a key that appears twice in the text.
   */
  public YCJSONObject(final String source) throws JSONException {
    this.json = new JSONObject(source);
  }

  public <E extends Enum<E>> E getEnum(final Class<E> clazz, final String key)
      throws JSONException {
    return json.getEnum(clazz, key);
  }

  /**
   * A nested object comes back as a rebuilt YCJSONObject, and a nested array as a YCJSONArray
   * sharing it. A missing key throws JSONException.
   */
  public Object get(final String key) throws JSONException {
    Object value =  json.get(key);
    if(value instanceof JSONObject) {
      return new YCJSONObject((JSONObject) value);
    }
    if(value instanceof JSONArray) {
      return new YCJSONArray((JSONArray) value);
    }
    return value;
  }

  /**
   * This and the typed getters below throw JSONException when the key is missing or its value
   * cannot be converted to the requested type.
   */
  public boolean getBoolean(final String key) throws JSONException {
    return json.getBoolean(key);
  }

  public BigInteger getBigInteger(final String key) throws JSONException {
    return json.getBigInteger(key);
  }

  public BigDecimal getBigDecimal(final String key) throws JSONException {
    return json.getBigDecimal(key);
  }

  public double getDouble(final String key) throws JSONException {
    return json.getDouble(key);
  }

  public float getFloat(final String key) throws JSONException {
    return json.getFloat(key);
  }

  public Number getNumber(final String key) throws JSONException {
    return json.getNumber(key);
  }

  public int getInt(final String key) throws JSONException {
    return json.getInt(key);
  }

  public YCJSONArray getJSONArray(final String key) throws JSONException {
    return new YCJSONArray(json.getJSONArray(key));
  }

  public YCJSONObject getJSONObject(final String key) throws JSONException {
    return new YCJSONObject(json.getJSONObject(key));
  }

  public long getLong(final String key) throws JSONException {
    return json.getLong(key);
  }

  public String getString(final String key) throws JSONException {
    return json.getString(key);
  }

  /**
   * True for a key whose value is JSON null. isNull below is true both for such a key and for a
   * missing one.
   */
  public boolean has(final String key) {
    return json.has(key);
  }

  public boolean isNull(final String key) {
    return json.isNull(key);
  }

  /**
   * A read-only view of the live key set, so callers cannot remove keys through it.
   */
  public Set<String> keySet() {
    return Collections.unmodifiableSet(json.keySet());
  }

  public int length() {
    return json.length();
  }

  public YCJSONArray names() {
    return new YCJSONArray(json.names());
  }

  public <E extends Enum<E>> E optEnum(final Class<E> clazz, final String key) {
    return json.optEnum(clazz, key);
  }

  public <E extends Enum<E>> E optEnum(final Class<E> clazz, final String key, final E defaultValue) {
    return json.optEnum(clazz, key, defaultValue);
  }

  /**
   * The opt methods return a default instead of throwing. The one-argument forms use the library's
   * defaults, such as false, 0 or NaN, and the two-argument forms use the given default.
   */
  public boolean optBoolean(final String key) {
    return json.optBoolean(key);
  }

  public boolean optBoolean(final String key, final boolean defaultValue) {
    return json.optBoolean(key, defaultValue);
  }

  public BigDecimal optBigDecimal(final String key, final BigDecimal defaultValue) {
    return json.optBigDecimal(key, defaultValue);
  }

  public BigInteger optBigInteger(final String key, final BigInteger defaultValue) {
    return json.optBigInteger(key, defaultValue);
  }

  public double optDouble(final String key) {
    return json.optDouble(key);
  }

  public double optDouble(final String key, final double defaultValue) {
    return json.optDouble(key, defaultValue);
  }

  public float optFloat(final String key) {
    return json.optFloat(key);
  }

  public float optFloat(final String key, final float defaultValue) {
    return json.optFloat(key, defaultValue);
  }

  public int optInt(final String key) {
    return json.optInt(key);
  }

  public int optInt(final String key, final int defaultValue) {
    return json.optInt(key, defaultValue);
  }

  /**
   * Null when the key is missing or its value is not an array; otherwise the array is wrapped
   * without a copy.
   */
  public YCJSONArray optJSONArray(final String key) {
    JSONArray value = json.optJSONArray(key);
    return value == null ? null : new YCJSONArray(value);
  }

  /**
   * Null when the key is missing or its value is not an object; otherwise the result is rebuilt
   * from the nested object's toMap().
   */
  public YCJSONObject optJSONObject(final String key) {
    JSONObject value = json.optJSONObject(key);
    return value == null ? null : new YCJSONObject(value);
  }

  public long optLong(final String key) {
    return json.optLong(key);
  }

  public long optLong(final String key, final long defaultValue) {
    return json.optLong(key, defaultValue);
  }

  public Number optNumber(final String key) {
    return json.optNumber(key);
  }

  public Number optNumber(final String key, final Number defaultValue) {
    return json.optNumber(key, defaultValue);
  }

  public String optString(final String key) {
    return json.optString(key);
  }

  public String optString(final String key, final String defaultValue) {
    return json.optString(key, defaultValue);
  }

  /**
   * A YCJSONObject argument is unwrapped so the two inner objects are compared by content. Any
   * other argument, such as a plain JSONObject, goes to the library's similar unchanged.
   */
  public boolean similar(final Object other) {
    if(other instanceof YCJSONObject) {
      return json.similar(((YCJSONObject) other).json);
    }
    return json.similar(other);
  }

  /**
   * Collects the values of the given names, in their order, and wraps the resulting array without
   * copying.
   */
  public YCJSONArray toJSONArray(final JSONArray names) throws JSONException {
    return new YCJSONArray(json.toJSONArray(names));
  }

  @Override
  public String toString() {
    return json.toString();
  }

  public String toString(final int indentFactor) throws JSONException {
    return json.toString(indentFactor);
  }

  public Writer write(final Writer writer) throws JSONException {
    return json.write(writer);
  }

  public Writer write(final Writer writer, final int indentFactor, final int indent)
      throws JSONException {
    return json.write(writer, indentFactor, indent);
  }

  private Map<String, Object> toMap() {
    return json.toMap();
  }

  /**
   * Builds a new JSONObject from toMap(), so the caller gets an object of its own rather than the
   * wrapped one.
   */
  public JSONObject unwrapped() {
    return new JSONObject(json.toMap());
  }
  
  public boolean isEmpty() {
    return json.length() == 0;
  }
  
  /**
   * Built from the key set, which similar() compares first, so equal wrappers hash alike.
   */
  @Override
  public int hashCode() {
    return json.keySet().hashCode();
  }
  
  @Override
  public boolean equals(Object obj) {
    // Two wrappers are equal whenever similar() holds, even when they are distinct objects.
    return similar(obj);
  }
  
  /**
   * Runs defaultWriteObject first, then writes the object as one writeUTF string, which throws an
   * IOException once its modified UTF-8 form passes 65535 bytes.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.defaultWriteObject();
    oos.writeUTF(json.toString());
  }
  
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException{
    // Reads in the order writeObject wrote and parses the text into a new object.
    ois.defaultReadObject();
    json = new JSONObject(ois.readUTF());
  }
  
  
}
