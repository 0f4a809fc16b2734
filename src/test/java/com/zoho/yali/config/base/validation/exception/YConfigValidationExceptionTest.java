/*
 * Checks that the exception message is the error code's template filled, in order, with the value,
 * the key and any limit, and that the constructor taking a cause keeps it as getCause.
 */
package com.zoho.yali.config.base.validation.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class YConfigValidationExceptionTest {

	@Test
	void messagesAreFormattedFromTheErrorCodes() {
		assertEquals("The value: \"ab\", for the key: \"name\", expects minimum length: 3",
				new YConfigValidationException(YCStringErrorCode.MIN_LENGTH, "ab", "name", 3).getMessage());
		// The braces in "x{" and in the pattern reach the message unchanged, since they are
		// arguments, not part of the template.
		assertEquals("The value: \"x{\", for the key: \"id\", does not conform to pattern: [a-z]{2}",
				new YConfigValidationException(YCStringErrorCode.PATTERN, "x{", "id", "[a-z]{2}").getMessage());
		assertEquals("The value: \"12\", for the key: \"size\", must be lesser than: 10",
				new YConfigValidationException(YCNumberErrorCode.EXCLUSIVE_MAXIMUM, "12", "size", 10).getMessage());
		IllegalStateException cause = new IllegalStateException();
		YConfigValidationException withCause = new YConfigValidationException(YCArrayErrorCode.UNIQUE_ITEMS, cause, "[1,1]", "ids");
		assertEquals("The value: \"[1,1]\", for the key: \"ids\", should have unique items.", withCause.getMessage());
		assertSame(cause, withCause.getCause());
	}
}
