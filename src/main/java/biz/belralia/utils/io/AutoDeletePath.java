/*
 * Creates an empty temporary file on construction and deletes it, if still present, on close,
 * suiting try-with-resources.
 */
package biz.belralia.utils.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class AutoDeletePath implements AutoCloseable {

	private final Path path;

	public AutoDeletePath() throws IOException {
		this.path = Files.createTempFile("", "");
	}

	public Path getPath() {
		return path;
	}

	@Override
	public void close() throws IOException {
		Files.deleteIfExists(path);
	}

}
