/*
 * Wraps an org.json JSONArray and offers read-only access to it. Typed getters, opt methods and
 * writers pass through to the inner array. get, getJSONArray, getJSONObject and their opt forms
 * return nested containers as YCJSONArray or YCJSONObject wrappers rather than raw library types.
 * No method adds, removes or replaces elements. Equality goes through similar(), and Java
 * serialization carries the array as JSON text through writeObject and readObject.
 */
package com.zoho.yali.config.base;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YCJSONArray implements Serializable {

  private static final long serialVersionUID = 1L;
  
  public static final YCJSONArray NULL = new YCJSONArray();

  /**
   * Transient because writeObject and readObject carry it as JSON text rather than through default
   * serialization.
   */
  private transient JSONArray json;

  public YCJSONArray() {
    this.json = new JSONArray();
  }

  /**
   * Shares the other wrapper's inner array rather than copying it, so both wrappers read the same
   * elements.
   */
  public YCJSONArray(final YCJSONArray jsonArray) {
    this.json = jsonArray.json;
  }
  
  /**
   * Wraps the given array directly, with no copy; callable only inside this package.
   */
  YCJSONArray(final JSONArray json) {
    this.json = json;
  }

  public YCJSONArray(final Collection<?> collection) {
    this.json = new JSONArray(collection);
  }

  public YCJSONArray(final String source) throws JSONException {
    this.json = new JSONArray(source);
  }

  public YCJSONArray(final Object array) throws JSONException {
    this.json = new JSONArray(array);
  }

  /**
   * Nested containers are wrapped before return. For [{"a":1},[2],3], index 0 gives a YCJSONObject
   * rebuilt from the nested object, index 1 gives a YCJSONArray sharing the nested array, and
   * index 2 gives the stored Integer 3. A bad index throws JSONException.
   */
  public Object get(final int index) throws JSONException {
    Object value = json.get(index);
    if(value instanceof JSONObject) {
      return new YCJSONObject((JSONObject)value);
    }
    if(value instanceof JSONArray) {
      return new YCJSONArray((JSONArray) value);
    }
    return value;
  }

  /**
   * This and the typed getters below rely on the library, which throws JSONException when the
   * index is out of range or the element cannot be converted to the requested type.
   */
  public boolean getBoolean(final int index) throws JSONException {
    return json.getBoolean(index);
  }

  public double getDouble(final int index) throws JSONException {
    return json.getDouble(index);
  }

  public float getFloat(final int index) throws JSONException {
    return json.getFloat(index);
  }

  public Number getNumber(final int index) throws JSONException {
    return json.getNumber(index);
  }

  public <E extends Enum<E>> E getEnum(final Class<E> clazz, final int index) throws JSONException {
    return json.getEnum(clazz, index);
  }

  public BigDecimal getBigDecimal(final int index) throws JSONException {
    return json.getBigDecimal(index);
  }

  public BigInteger getBigInteger(final int index) throws JSONException {
    return json.getBigInteger(index);
  }

  public int getInt(final int index) throws JSONException {
    return json.getInt(index);
  }

  /**
   * Wraps the nested array without copying it, so the result shares elements with this array.
   */
  public YCJSONArray getJSONArray(final int index) throws JSONException {
    return new YCJSONArray(json.getJSONArray(index));
  }

  /**
   * Goes through the public YCJSONObject constructor, which rebuilds the nested object from its
   * toMap() result instead of keeping the element itself.
   */
  public YCJSONObject getJSONObject(final int index) throws JSONException {
    return new YCJSONObject(json.getJSONObject(index));
  }

  public long getLong(final int index) throws JSONException {
    return json.getLong(index);
  }

  public String getString(final int index) throws JSONException {
    return json.getString(index);
  }

  /**
   * Also true for an index past the end, not only for an explicit JSON null.
   */
  public boolean isNull(final int index) {
    return json.isNull(index);
  }

  public String join(final String separator) throws JSONException {
    return json.join(separator);
  }

  public int length() {
    return json.length();
  }

  /**
   * The opt methods return a default instead of throwing for a missing or unconvertible element.
   * The one-argument forms use the library's defaults, such as false, 0 or NaN, and the
   * two-argument forms use the given default.
   */
  public boolean optBoolean(final int index) {
    return json.optBoolean(index);
  }

  public boolean optBoolean(final int index, final boolean defaultValue) {
    return json.optBoolean(index, defaultValue);
  }

  public double optDouble(final int index) {
    return json.optDouble(index);
  }

  public double optDouble(final int index, final double defaultValue) {
    return json.optDouble(index, defaultValue);
  }

  public float optFloat(final int index) {
    return json.optFloat(index);
  }

  public float optFloat(final int index, final float defaultValue) {
    return json.optFloat(index, defaultValue);
  }

  public int optInt(final int index) {
    return json.optInt(index);
  }

  public int optInt(final int index, final int defaultValue) {
    return json.optInt(index, defaultValue);
  }

  public <E extends Enum<E>> E optEnum(final Class<E> clazz, final int index) {
    return json.optEnum(clazz, index);
  }

  public <E extends Enum<E>> E optEnum(final Class<E> clazz, final int index, final E defaultValue) {
    return json.optEnum(clazz, index, defaultValue);
  }

  public BigInteger optBigInteger(final int index, final BigInteger defaultValue) {
    return json.optBigInteger(index, defaultValue);
  }

  public BigDecimal optBigDecimal(final int index, final BigDecimal defaultValue) {
    return json.optBigDecimal(index, defaultValue);
  }

  /**
   * Null when the index is out of range or the element is not an array; otherwise the array is
   * wrapped without a copy.
   */
  public YCJSONArray optJSONArray(final int index) {
    JSONArray value = json.optJSONArray(index);
    return value == null ? null : new YCJSONArray(value);
  }

  public YCJSONObject optJSONObject(final int index) {
    JSONObject value = json.optJSONObject(index);
    return value == null ? null : new YCJSONObject(value);
  }

  public long optLong(final int index) {
    return json.optLong(index);
  }

  public long optLong(final int index, final long defaultValue) {
    return json.optLong(index, defaultValue);
  }

  public Number optNumber(final int index) {
    return json.optNumber(index);
  }

  public Number optNumber(final int index, final Number defaultValue) {
    return json.optNumber(index, defaultValue);
  }

  public String optString(final int index) {
    return json.optString(index);
  }

  public String optString(final int index, final String defaultValue) {
    return json.optString(index, defaultValue);
  }

  /**
   * A YCJSONArray argument is unwrapped so the two inner arrays are compared by content. Any other
   * argument, such as a plain JSONArray, goes to the library's similar unchanged.
   */
  public boolean similar(final Object other) {
    
    if(other instanceof YCJSONArray) {
      return json.similar(((YCJSONArray) other).json);
    }
    return json.similar(other);    
  }

  public YCJSONObject toJSONObject(final JSONArray names) throws JSONException {
    return new YCJSONObject(json.toJSONObject(names));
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

  private List<Object> toList() {
    return json.toList();
  }
  
  /**
   * Builds a new JSONArray from toList(), which turns nested containers into plain lists and maps,
   * so the caller gets an array of its own rather than the wrapped one.
   */
  public JSONArray unwrapped() {
    return new JSONArray(json.toList());
  }
  
  /**
   * Built from the length, which similar() compares first, so equal wrappers hash alike.
   */
  @Override
  public int hashCode() {
    return json.length();
  }
  
  @Override
  public boolean equals(Object obj) {
    return similar(obj);
  }
  
  /**
   * defaultWriteObject keeps the standard stream layout first. The array then goes out as one
   * writeUTF string, which throws an IOException once its modified UTF-8 form passes 65535 bytes.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.defaultWriteObject();
    oos.writeUTF(json.toString());
  }
  
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException{
    // Reads in the order writeObject wrote and parses the text into a new array, so a deserialized
    // wrapper shares its array with no other wrapper.
    ois.defaultReadObject();
    json = new JSONArray(ois.readUTF());
  }
  
  
}
