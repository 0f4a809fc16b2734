/*
 * Checks the "class" format, which accepts a name only if the class loads, and the static
 * two-argument form, which also needs the class to be of the given base type; a name that does not
 * load gets the not-present message before any type check.
 */
package com.zoho.yali.config.base.schema.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class ClassNameFormatValidatorTest {

	@Test
	void classFormatAndBaseClassCheck() {
		ClassNameFormatValidator validator = new ClassNameFormatValidator();
		assertEquals("class", validator.formatName());
		assertEquals(Optional.empty(), validator.validate("java.lang.String"));
		assertEquals(Optional.of("configured class name [no.Such] is not present in classpath"), validator.validate("no.Such"));

		assertEquals(Optional.empty(), ClassNameFormatValidator.validate("java.lang.String", CharSequence.class));
		assertEquals(Optional.of("configured class name [java.lang.Integer] is not an instance of [java.lang.CharSequence]"),
				ClassNameFormatValidator.validate("java.lang.Integer", CharSequence.class));
		assertEquals(Optional.of("configured class name [no.Such] is not present in classpath"),
				ClassNameFormatValidator.validate("no.Such", CharSequence.class));
	}
}
