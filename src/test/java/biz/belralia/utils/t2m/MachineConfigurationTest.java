/*
 * Writes a machine.conf with a [vpn] section and checks the lookups. For the name "server", the
 * private address comes from the server_ip key and the public one from public_server_ip. An
 * endpoint with no keys, and a file that does not exist, both give empty strings instead of
 * failing.
 */
package biz.belralia.utils.t2m;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MachineConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsVpnAddresses() throws Exception {
		final File file = folder.newFile("machine.conf");
		Files.write(file.toPath(), "[vpn]\nserver_ip = 192.0.2.10\npublic_server_ip = 198.51.100.7\n".getBytes(StandardCharsets.UTF_8));

		final MachineConfiguration configuration = MachineConfiguration.createInstance(file.getPath());
		assertEquals("192.0.2.10", configuration.getVpnEndPointPrivateIp("server"));
		assertEquals("198.51.100.7", configuration.getVpnEndPointPublicIp("server"));
		assertEquals("", configuration.getVpnEndPointPrivateIp("client"));
		assertEquals("", configuration.getVpnEndPointPublicIp("client"));

		// createInstance on a missing file still returns an instance, and all its lookups are
		// empty.
		final MachineConfiguration missing = MachineConfiguration.createInstance(new File(folder.getRoot(), "none").getPath());
		assertEquals("", missing.getVpnEndPointPrivateIp("server"));
	}
}
