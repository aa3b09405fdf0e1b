package biz.belralia.utils.log;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import biz.belralia.talk2m.messaging.messages.IMessage;

public class ExecutionTimeAspectTest {

	public static class Target {
		@LogExecutionTime
		public String slow(final String plain, @Obfuscated final String secret, final Object[] items, final IMessage message)
				throws InterruptedException {
			Thread.sleep(250);
			return plain;
		}

		@LogExecutionTime
		public void fast() {
		}
	}

	@Test
	public void logsSlowCallsWithTheirParameters() throws Exception {
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("execution-time-context.xml")) {
			final Target target = context.getBean(Target.class);
			// The lambda serves as an IMessage, and its text appears as Parameter 3 in the log
			// line.
			assertEquals("a", target.slow("a", "password", new Object[] { "x", 2 }, () -> "message ***"));
			target.fast();
		}

		final List<String> lines = Files.readAllLines(Paths.get("target/execution-time.log"), StandardCharsets.UTF_8);
		assertEquals(1, lines.size());
		final String line = lines.get(0);
		// Adding 15, the length of "execution time ", cuts the line right after that phrase, so
		// the duration that varies between runs is never compared.
		assertEquals(Target.class.getName() + ".slow execution time ", line.substring(0, line.indexOf("execution time ") + 15));
		assertEquals(" ms. Parameter 0: a, OBFUSCATED, Parameter 2: [x,2], Parameter 3: message ***",
				line.substring(line.indexOf(" ms.")));
	}
}
