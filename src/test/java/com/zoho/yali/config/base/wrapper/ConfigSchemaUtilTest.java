/*
 * Validates configs against the schema built from the class-path files and checks both the thrown
 * message, one line per violation as pointer and text, and the records logged on the way, which a
 * handler on two loggers collects.
 */
package com.zoho.yali.config.base.wrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.everit.json.schema.ValidationException;
import org.junit.jupiter.api.Test;

/**
 * Validation of product config against the assembled schema, with the tests' yali.conf listing
 * UpperCaseFormatValidator twice.
 */
class ConfigSchemaUtilTest {

	/**
	 * A copy-on-write list, so records published from any thread can be read while logged()
	 * streams them.
	 */
	private static final List<LogRecord> RECORDS = new CopyOnWriteArrayList<>();
	private static final List<Logger> LOGGERS = List.of(Logger.getLogger(ConfigSchemaUtil.class.getName()),
			Logger.getLogger(ValidationException.class.getName()));
	static {
		LOGGERS.forEach(logger -> logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				RECORDS.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		}));
	}

	private static ConfigWrapper schema() {
		return ConfigWrapperFactory.parse(ConfigWrapperFactory.getConfigSchema());
	}

	private static String errors(String config) {
		return assertThrows(RuntimeException.class,
				() -> ConfigSchemaUtil.validate(schema(), ConfigWrapperFactory.parse(config))).getMessage();
	}

	private static boolean logged(Level level, String text) {
		return RECORDS.stream().anyMatch(r -> r.getLevel().equals(level) && r.getMessage().contains(text));
	}

	@Test
	void goodConfigComesBackAndBadConfigGivesOneLinePerViolation() {
		ConfigWrapper product = new ReflectionBasedConfigLoader().getProductConfiguration();
		// A config that passes comes back with the same content, compared through toString.
		assertEquals(product.toString(), ConfigSchemaUtil.validate(schema(), product).toString());

		String message = errors("app { loader: no.such.Clazz, code: abc, port: 70000 }");
		// The lines are compared as a set, so their order does not matter.
		assertEquals(Set.of("#/app/loader: configured class name [no.such.Clazz] is not present in classpath",
				"#/app/code: [abc] is not upper case",
				"#/app/port: 70000 is not less or equal to 65535"), Set.of(message.split("\n")));
	}

	@Test
	void validatorListedTwiceIsRegisteredOnceAndWarned() {
		// The thrown message is ignored; the call is made only so that the warnings it logs can be
		// checked.
		errors("app.code = abc");
		assertTrue(logged(Level.WARNING,
				"the same format validator [" + UpperCaseFormatValidator.class.getName() + "] twice"), RECORDS::toString);
		// development.mode is on in the tests' yali.conf
		assertTrue(logged(Level.WARNING, "a jar being added to the classpath more than once"));
	}

	@Test
	void viewErrorsAreLoggedInReadableForm() {
		String message = errors("view { v1 { owner: me, uicontrol { mode { read { controller: C } } } } }");
		assertEquals("#/view/v1: required key [title] not found", message);
		// The message keeps the schema's pointer form, while the log holds a readable sentence
		// naming the view.
		assertTrue(logged(Level.SEVERE, "'title' is not configured for the view 'v1', in the file"), RECORDS::toString);
	}

	@Test
	void violationsInsideOneArrayItemAreAllListed() {
		// Both bad fields of the one item appear, so validation does not stop at the first
		// violation inside an array element.
		String message = errors("app.items = [ { id: 1, size: x } ]");
		assertEquals(Set.of("#/app/items/0/id: expected type: String, found: Integer",
				"#/app/items/0/size: expected type: Integer, found: String"), Set.of(message.split("\n")));
	}
}
