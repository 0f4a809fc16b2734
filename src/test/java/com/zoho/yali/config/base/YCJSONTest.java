/*
 * Checks the read-only JSON wrappers: nested values come back as YCJSONObject or YCJSONArray
 * rather than raw org.json values, opt accessors give null for absent or mistyped entries, and
 * values keep equality, hashing and Java serialization.
 */
package com.zoho.yali.config.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class YCJSONTest {

	/**
	 * Writes the value to bytes and reads it back through a fresh stream, so equality after the
	 * call shows that serialization keeps the content; the cast assumes the object read has the
	 * type written.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T roundTrip(T value) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return (T) in.readObject();
		}
	}

	@Test
	void nestedObjectsAndArraysAreReadAsWrappers() {
		YCJSONObject object = new YCJSONObject("{\"a\":[1,[2,3]],\"c\":{\"d\":[5]},\"s\":\"x\"}");
		assertEquals(new YCJSONArray("[2,3]"), object.getJSONArray("a").get(1));
		assertEquals(new YCJSONArray("[1,[2,3]]"), object.get("a"));
		assertEquals(new YCJSONArray("[2,3]"), object.optJSONArray("a").getJSONArray(1));
		// The names are compared as sets, so the order of the unwrapped list does not matter.
		assertEquals(Set.of("a", "c", "s"), Set.copyOf(object.names().unwrapped().toList()));
		assertEquals(new YCJSONObject("{\"d\":[5]}"), object.get("c"));
		assertEquals(5, object.getJSONObject("c").getJSONArray("d").getInt(0));
		assertEquals("x", object.getString("s"));
		// toJSONArray picks the values of the listed names, so ["s"] gives ["x"].
		assertEquals(new YCJSONArray("[\"x\"]"), object.toJSONArray(new org.json.JSONArray(List.of("s"))));

		YCJSONArray array = new YCJSONArray("[{\"k\":1},[true]]");
		assertEquals(new YCJSONObject("{\"k\":1}"), array.get(0));
		assertEquals(new YCJSONArray("[true]"), array.get(1));

		assertNull(object.optJSONObject("missing"));
		// null comes back for a key that is present but holds a string, not only for an absent
		// key.
		assertNull(object.optJSONObject("s"));
		assertNull(object.optJSONArray("missing"));
		// Index 5 lies past the two-element array, so both opt calls give null.
		assertNull(array.optJSONObject(5));
		assertNull(array.optJSONArray(5));
	}

	@Test
	void readOnlyEqualityAndSerialization() throws Exception {
		YCJSONObject object = new YCJSONObject("{\"a\":[1,{\"b\":2}],\"s\":\"x\"}");
		assertThrows(UnsupportedOperationException.class, () -> object.keySet().remove("a"));
		// Changing the map from unwrapped() leaves the wrapper still reading "x", so that map is
		// detached from the wrapper's own content.
		object.unwrapped().put("s", "changed");
		assertEquals("x", object.getString("s"));
		assertNotEquals(new YCJSONObject("{\"s\":\"x\"}"), object);
		assertEquals(object, roundTrip(object));
		YCJSONArray array = object.getJSONArray("a");
		assertEquals(array, roundTrip(array));
		assertEquals(YCJSONObject.NULL, roundTrip(YCJSONObject.NULL));
		// Reparsing the toString output gives an equal value with the same hash, so each set keeps
		// one element.
		assertEquals(1, new HashSet<>(List.of(object, new YCJSONObject(object.toString()))).size());
		assertEquals(1, new HashSet<>(List.of(array, new YCJSONArray(array.toString()))).size());
	}
}
