/*
 * Checks that AutoDeletePath provides a file that exists inside the try-with-resources block and
 * is gone once the block closes it.
 */
package biz.belralia.utils.io;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class AutoDeletePathTest {

	@Test
	public void deletesTheFileOnClose() throws Exception {
		final Path path;
		try (AutoDeletePath temp = new AutoDeletePath()) {
			path = temp.getPath();
			assertTrue(Files.exists(path));
		}
		assertFalse(Files.exists(path));

		// A file already gone closes quietly.
		try (AutoDeletePath temp = new AutoDeletePath()) {
			Files.delete(temp.getPath());
		}
	}
}
