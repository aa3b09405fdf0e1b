/*
 * Checks, through the file target/secure.log, that the "secure" logger cuts long messages and
 * keeps each one on a single line.
 */
package se.pelrozo.logger;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.junit.Test;

public class SecurePatternLayoutTest {

	@Test
	public void cutsMessagesAndKeepsThemOnOneLine() throws Exception {
		final Logger logger = Logger.getLogger("secure");
		logger.warn("user=admin\r\nforged entry that goes on");
		logger.info("short");
		// The first message is cut after 20 characters: "user=admin", CR, LF and "forged e". Each
		// break becomes a space, and since the whole file is compared it must hold only these two
		// lines.
		assertEquals(Arrays.asList("WARN user=admin  forged e", "INFO short"),
				Files.readAllLines(Paths.get("target/secure.log"), StandardCharsets.UTF_8));
	}
}
