/*
 * Runs each static check in YConfigValidationUtil at its limit and just past it, and shows that a
 * null value passes every check, so null never fails on its own.
 */
package com.zoho.yali.config.base.validation;

import static com.zoho.yali.config.base.validation.YConfigValidationUtil.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.yali.config.base.YCJSONArray;

import java.util.List;

import org.junit.jupiter.api.Test;

class YConfigValidationUtilTest {

	@Test
	void eachCheck() {
		// Both length limits are inclusive: a length of exactly 3 passes the minimum and the
		// maximum.
		assertTrue(validateMinLength("abc", 3));
		assertFalse(validateMinLength("ab", 3));
		assertTrue(validateMaxLength("abc", 3));
		assertFalse(validateMaxLength("abcd", 3));
		// The whole string must match, so "xa1" fails although it contains "a1".
		assertTrue(validatePattern("a1", "[a-z]\\d"));
		assertFalse(validatePattern("xa1", "[a-z]\\d"));

		assertTrue(validateMultipleOfInt(9, 3));
		assertFalse(validateMultipleOfInt(10, 3));
		// The boolean chooses an exclusive bound: 10 against a maximum of 10 passes when inclusive
		// and fails when exclusive.
		assertTrue(validateMaximumInt(10, 10, false));
		assertFalse(validateMaximumInt(10, 10, true));
		assertTrue(validateMinimumInt(0, 0, false));
		assertFalse(validateMinimumInt(0, 0, true));
		assertTrue(validateMultipleOfNum(1.5, 0.5));
		assertFalse(validateMultipleOfNum(1.2, 0.5));
		// In double arithmetic 0.3 % 0.1 is close to 0.1, not 0, so this passing shows the check
		// allows for floating-point error, while 1.2 against 0.5 still fails.
		assertTrue(validateMultipleOfNum(0.3, 0.1));
		assertTrue(validateMaximumNum(2.5, 2.5, false));
		assertFalse(validateMaximumNum(2.5, 2.5, true));
		assertTrue(validateMinimumNum(2.5, 2.5, false));
		assertFalse(validateMinimumNum(2.5, 2.5, true));

		// Item limits are inclusive as well: two items pass both a maximum and a minimum of 2.
		assertTrue(validateMaxItems(List.of(1, 2), 2));
		assertFalse(validateMaxItems(List.of(1, 2, 3), 2));
		assertTrue(validateMinItems(List.of(1, 2), 2));
		assertFalse(validateMinItems(List.of(1), 2));
		assertTrue(validateMaxItemsJson(new YCJSONArray("[1,2]"), 2));
		assertFalse(validateMaxItemsJson(new YCJSONArray("[1,2,3]"), 2));
		assertTrue(validateMinItemsJson(new YCJSONArray("[1,2]"), 2));
		assertFalse(validateMinItemsJson(new YCJSONArray("[1]"), 2));
		assertTrue(validateUniqueItems(List.of("a", "b")));
		assertFalse(validateUniqueItems(List.of("a", "a")));
		// The number 1 and the string "1" count as distinct items.
		assertTrue(validateUniqueItemsJson(new YCJSONArray("[1,\"1\"]")));
		assertFalse(validateUniqueItemsJson(new YCJSONArray("[\"a\",\"a\"]")));
	}

	@Test
	void nullPassesEveryCheck() {
		// Even a zero maximum or an exclusive bound of 0 accepts null.
		assertTrue(validateMinLength(null, 1) && validateMaxLength(null, 0) && validatePattern(null, "x"));
		assertTrue(validateMultipleOfInt(null, 3) && validateMaximumInt(null, 0, true) && validateMinimumInt(null, 0, true));
		assertTrue(validateMultipleOfNum(null, 3) && validateMaximumNum(null, 0, true) && validateMinimumNum(null, 0, true));
		assertTrue(validateMaxItems(null, 0) && validateMinItems(null, 1) && validateUniqueItems(null));
		assertTrue(validateMaxItemsJson(null, 0) && validateMinItemsJson(null, 1) && validateUniqueItemsJson(null));
	}
}
