/*
 * Starts one child JVM per config-loader setting and reads the schema it prints or the error it
 * dies with; a single class name selects one loader, a list selects a pipeline, and malformed
 * settings must stop the child.
 */
package com.zoho.yali.config.base.wrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The global config is read once per JVM, so each config-loader setting runs in a JVM of its own
 * whose class path starts with a yali.conf holding that setting.
 */
class ConfigLoaderChoiceTest {

	/**
	 * Entry point of the child JVM.
	 */
	public static void main(String[] args) {
		System.out.print(ConfigWrapperFactory.getConfigSchema());
	}

	/**
	 * succeeds is compared with a zero exit code, and the child's combined output is the failure
	 * message, so a refused setting has to make the child exit non-zero.
	 */
	private static String run(String configLoader, boolean succeeds) throws Exception {
		Path dir = Files.createTempDirectory("yali");
		Files.writeString(dir.resolve("yali.conf"), "config-loader = " + configLoader);
		// With dir first on the class path, its yali.conf is found before any other copy.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				dir + File.pathSeparator + System.getProperty("java.class.path"), ConfigLoaderChoiceTest.class.getName())
				.redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so the child cannot block on a full pipe.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(succeeds, process.waitFor() == 0, output);
		return output;
	}

	@Test
	void classNameAndListChooseTheirLoaders() throws Exception {
		String fixed = "\"" + FixedConfigLoader.class.getName() + "\"";
		String single = run(fixed, true);
		assertTrue(single.contains("\"fixed\":{\"type\":\"object\"}"), single);
		assertFalse(single.contains("owner"), single);
		// Listing both loaders yields the fixed block and the reflection loader's owner property
		// together, with the fixed description winning.
		String pipeline = run("[" + fixed + ", \"" + ReflectionBasedConfigLoader.class.getName() + "\"]", true);
		assertTrue(pipeline.contains("\"fixed\":{\"type\":\"object\"}") && pipeline.contains("\"owner\""), pipeline);
		assertTrue(pipeline.contains("\"description\":\"fixed\""), pipeline);
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"5 | must either be a string or list of strings",
		"'\"\"' | must either be a string or list of strings",
		"'[\"com.zoho.yali.config.base.wrapper.PipelineConfigLoader\"]' | cannot be included in the list",
		"'[\"com.zoho.yali.config.base.wrapper.FixedConfigLoader\", 5]' | found non String element" })
	void refusedSettings(String configLoader, String message) throws Exception {
		String output = run(configLoader, false);
		assertTrue(output.contains(message), output);
	}
}
