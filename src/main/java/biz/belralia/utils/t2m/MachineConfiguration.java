/*
 * Loads an INI machine configuration once at construction and looks up VPN endpoint addresses in
 * its "vpn" section, returning an empty string for absent keys.
 */
package biz.belralia.utils.t2m;

import java.io.FileReader;
import java.io.IOException;

import org.ini4j.Ini;

public class MachineConfiguration {

  private final static String defaultpath = "/etc/t2m/machine.conf";
  private final Ini machineConfIni;

  public static MachineConfiguration createInstance() {
    return new MachineConfiguration(defaultpath);
  }

  public static MachineConfiguration createInstance(String path) {
    return new MachineConfiguration(path);
  }
  
  private MachineConfiguration(String path) {
    Ini ini = new Ini();
    try (FileReader reader = new FileReader(path)) {
      ini = new Ini(reader);
    } catch (IOException e) {
      // an unreadable file leaves an empty configuration
      return;
    } finally {
      // Runs on both the success and failure paths, so an unreadable file leaves an empty Ini
      // whose lookups all return empty strings.
      machineConfIni = ini;
    }
  }

  public String getVpnEndPointPrivateIp(String type) {
    // Type "lan" reads key "lan_ip"; a null type throws NullPointerException.
    String result = machineConfIni.fetch("vpn", type.concat("_ip"));
    if (result == null) {
      return "";
    }
    return result;
  }

  public String getVpnEndPointPublicIp(String type) {
    String result = machineConfIni.fetch("vpn", "public_".concat(type).concat("_ip"));
    if (result == null) {
      return "";
    }
    return result;
  }
}
