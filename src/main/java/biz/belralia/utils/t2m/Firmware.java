/*
 * Parses firmware code names such as "EW_3_2s2" into immutable major, minor and subversion numbers
 * plus any trailing text, and orders versions. fromCodeName checks the length before matching, and
 * after and before both delegate to the shared comparator. equals and hashCode also weigh the
 * trailing text, but the comparator ignores it, so two versions can compare as zero yet be
 * unequal.
 */
package biz.belralia.utils.t2m;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressFBWarnings(value="REDOS", justification = "we validate the size of input before matching the regex")
public class Firmware {

  public final short major;
  public final short minor;
  public final short subversion;
  public final String info;

  private static class FirmwareComparator implements Comparator<Firmware> {
    @Override
    public int compare(Firmware lhs, Firmware rhs) {
      if (lhs.major == rhs.major) {
        if (lhs.minor == rhs.minor) {
          // Shorts are subtracted as ints, so this cannot overflow; 3.2s1 against 3.2s4 gives -3.
          return lhs.subversion - rhs.subversion;
        }
        return lhs.minor - rhs.minor;
      }
      return lhs.major - rhs.major;
    }
  }
  /**
   * Group 1 is major, group 2 minor, group 3 an optional "s"-prefixed subversion and group 4 the
   * remaining text; "3.2s2-beta" gives 3, 2, "s2" and "-beta".
   */
  static final Pattern codenamePattern = Pattern.compile("(?:EW_)?([0-9]+)(?:[_\\.])([0-9]+)(?:(s[0-9]+))?(.*)");
  /**
   * Limits the input before the regex runs; longer code names are refused outright.
   */
  private static final int MAX_CODENAME_LENGTH = 20;

  private Firmware(short major, short minor, short subversion, String info) {
    this.major = major;
    this.minor = minor;
    this.info=info;
    this.subversion = subversion;
  }

  @Override
  public String toString() {
    // Prints, for example, 3.2s0 for build(3, 2); the trailing info is not printed.
    return String.format("%d.%ds%s", major, minor, subversion);
  }

  /*
   * format 3.2s2 -> major=3, minor=2, subv=2; 3_2, EW_3_2 -> major=3,
   * minor=2, subv=0
   */
  public static Firmware fromCodeName(String codeName) {
    // A null code name throws NullPointerException here.
    if (codeName.length() > MAX_CODENAME_LENGTH)
      throw new IllegalArgumentException("invalid ewon codeName: " + codeName);

    Matcher m = codenamePattern.matcher(codeName);
    if (m.matches()) {
    	String info = "";
    	if (m.groupCount()==4) {
    		info = m.group(4);
    	}
      short subversion = 0;
      if (m.groupCount() >= 3) {
        try {
          String subvStr = m.group(3);
          // Group 3 is null when no "s" part is present. substring(1) drops the "s", and a value
          // too large for a short, such as "s99999", leaves subversion at 0.
          if (subvStr != null && subvStr.length() >= 1)
            subversion = Short.parseShort(subvStr.substring(1));
        } catch (NumberFormatException pe) {
          // an invalid sub version is ignored
        }
      }
      // Major or minor above 32767, as in "40000_1", throws NumberFormatException here.
      return new Firmware(Short.parseShort(m.group(1)), Short.parseShort(m.group(2)), subversion,info);
    } else {
      throw new IllegalArgumentException("invalid ewon codeName: " + codeName);
    }
  }

  /**
   * Gives subversion 0 and empty info, so build(3, 2) equals a parsed "3_2" but not "3_2x".
   */
  public static Firmware build(short major, short minor) {
    return new Firmware(major, minor, (short) 0,"");
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((info == null) ? 0 : info.hashCode());
    result = prime * result + major;
    result = prime * result + minor;
    result = prime * result + subversion;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Firmware other = (Firmware) obj;
    if (info == null) {
      if (other.info != null)
        return false;
    } else if (!info.equals(other.info))
      return false;
    if (major != other.major)
      return false;
    if (minor != other.minor)
      return false;
    if (subversion != other.subversion)
      return false;
    return true;
  }

  /**
   * A null argument is neither before nor after. Only the numbers are compared, so 3.2s1-beta is
   * not after 3.2s1.
   */
  public boolean after(Firmware firmware) {
    if (firmware == null)
      return false;
    return comparator.compare(this, firmware) > 0;
  }

  public boolean before(Firmware firmware) {
    if (firmware == null)
      return false;
    return comparator.compare(this, firmware) < 0;
  }

  public static final FirmwareComparator comparator = new FirmwareComparator();
}
