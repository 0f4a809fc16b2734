/*
 * Accepts a string only if upper-casing leaves it unchanged, so digits and symbols pass, and
 * otherwise reports the value in brackets.
 */
package com.zoho.yali.config.base.wrapper;

import java.util.Optional;

import org.everit.json.schema.FormatValidator;

/**
 * Test format "upper", listed twice under format-validators in the tests' yali.conf.
 */
public class UpperCaseFormatValidator implements FormatValidator {

	@Override
	public Optional<String> validate(String value) {
		return value.equals(value.toUpperCase()) ? Optional.empty() : Optional.of("[" + value + "] is not upper case");
	}

	@Override
	public String formatName() {
		return "upper";
	}
}
