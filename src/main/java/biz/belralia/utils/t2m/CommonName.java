package biz.belralia.utils.t2m;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * ewon certificate CN forms
 * - <b>U23</b> or <b>D600124_2_</b> (pattern2 form, tried first)
 * - <b>A1D23</b> (pattern1 form)
 * fields order: agentId=1,isUser=2,Id=3
 * - any other CN starting with D or U (pattern3 form), kept as is.
 *
 */
@SuppressFBWarnings(value="REDOS", justification="input string come from certificate common name, this string is read after certificate check.")
public class CommonName {
	static final Pattern cnPat1 = Pattern.compile("A([0-9]*)(D|U)([0-9]*)");// A1D23
	static final Pattern cnPat2 = Pattern.compile("^(D|U)([0-9]*)(?:_([0-9]+)_)?");//U23
	static final Pattern cnPat3 = Pattern.compile("^(D|U).*");

	private boolean isUser = false;
	private Integer id;

	/**
	 * get isUser flag from parsed CN.
	 * 
	 * @return true if user cert
	 */
	public boolean isUser() {
		return isUser;
	}

	/**
	 * get the parsed dev/user ID from CN.
	 * 
	 * @return t2m Dev/user ID
	 */
	@Deprecated
	public Integer getId() {
		return id;
	}

	@Deprecated
	public void setId(int id) {
		this.id = id;
	}

	private String cnSerial = null;

	private String content = null;

	private boolean pattern3;

	@Deprecated
	public Long getCnSerial() {
		if (cnSerial == null)
			return null;
		// The serial digits are unbounded in the pattern, so a serial past long range throws
		// NumberFormatException here.
		return Long.parseLong(cnSerial);
	}

	@Deprecated
	public void setCnSerial(long cnSerial) {
		this.cnSerial = Long.toString(cnSerial);
	}

	/**
	 * create a normalised CN for a B2MQTT user.
	 * 
	 * @param userId target user id
	 * @return normalised CN
	 */
	@Deprecated
	public static CommonName createUserCn(int userId) {
		return new CommonName("U" + userId, true, userId, null);
	}

	/**
	 * create a normalised CN for a B2MQTT Device.
	 * 
	 * @param deviceId target Device Id
	 * @return normalised CN
	 */
	@Deprecated
	public static CommonName createDeviceCn(int deviceId) {
		return new CommonName("D" + deviceId, false, deviceId, null);
	}

	private CommonName(String content, boolean isUser, int id, String cnSerial) {
		this.content = content;
		this.cnSerial = cnSerial;
		this.isUser = isUser;
		this.id = id;
		this.pattern3 = false;
	}

	/**
	 * Pattern3 form: id and serial stay null, and content takes part in equals, hashCode and
	 * toString.
	 */
	private CommonName(String content, boolean isUser) {
		this.content = content;
		this.cnSerial = null;
		this.id = null;
		this.isUser = isUser;
		this.pattern3 = true;
	}

	/**
	 * parse a normalised CN for a B2MQTT Device or User.
	 * <br/>This parser is designed to handle different form: Pattern2, Pattern1 and pattern3
	 *
	 *
	 * @param cn te string to parse
	 * @return parsed CN
	 * @throws IllegalArgumentException if no form matches
	 */
	public static CommonName parse(String cn) {
		// A null cn throws NullPointerException from the matcher. Patterns are case-sensitive, so
		// "u23" matches no form and is rejected.
		Matcher m2 = cnPat2.matcher(cn);
		// Pattern2 is tried first. A bare "U" or "D" matches it with an empty id, and parseInt
		// then throws NumberFormatException. An id past int range throws the same way.
		if (m2.matches() && m2.groupCount() >= 2) {
			int id = Integer.parseInt(m2.group(2));
			boolean isUser = m2.group(1).equalsIgnoreCase("U");
			String cnSerial = null;
			if (m2.groupCount() > 2 && m2.group(3) != null) {
				cnSerial = m2.group(3);
			}
			return new CommonName(cn, isUser, id, cnSerial);
		}
		Matcher m1 = cnPat1.matcher(cn);
		// For "A1D23" only group 3 (23) becomes the id; the agent number in group 1 is not kept.
		if (m1.matches() && m1.groupCount() == 3) {
			int id = Integer.parseInt(m1.group(3));
			boolean isUser = m1.group(2).equalsIgnoreCase("U");
			return new CommonName(cn, isUser, id, null);
		} 
		//pattern3 is a fallback keeping the raw content
		Matcher m3 = cnPat3.matcher(cn);
		// Pattern3 names keep id and serial null and are compared through their raw content.
		if(m3.matches() && m3.groupCount()==1) {
			boolean isUser = m3.group(1).equalsIgnoreCase("U");
			return new CommonName(cn, isUser);
		}
		throw new IllegalArgumentException("Invalid CommonName :" + cn);
	}

	@Override
	public int hashCode() {
		// Content only counts for pattern3 names, so "D0023" and "D23" hash alike. Both parse to
		// id 23 with no serial.
		HashCodeBuilder hcb = new HashCodeBuilder(19, 31).append(id).append(isUser).append(cnSerial);
		if(this.isPattern3()) {
			hcb.append(content);
		}
		return hcb.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof CommonName)) {
			return false;
		}
		CommonName inst = (CommonName) obj;
		EqualsBuilder eb = new EqualsBuilder().append(id, inst.id).append(isUser, inst.isUser).append(cnSerial, inst.cnSerial);
		// Content is compared only for pattern3 names, matching hashCode.
		if(this.isPattern3()) {
			eb.append(content, inst.content);
		}
		return eb.isEquals();
	}

	@Override
	public String toString() {
		// Non-pattern3 names are rebuilt from their fields, so "D0023" prints "D23".
		// toOriginalString keeps the input.
		if(this.isPattern3()) {
			return content;
		}
		if (cnSerial == null) {
			return (isUser ? "U" : "D") + id;
		} else {
			return (isUser ? "U" : "D") + id + "_" + cnSerial + "_";
		}
	}
	
	private boolean isPattern3() {
		return pattern3;
	}

	/**
	 * compares two CN for equivalence
	 * @param lcN left CN
	 * @param rcN right CN
	 * @return true if CNs are equals ignoring the Serial
	 */
	@Deprecated
	public static boolean areEquivalent(CommonName lcN, CommonName rcN) {
		if(lcN==rcN) {
			return true;
		}
		// The serial is not compared, so "D23" and "D23_2_" are equivalent.
		EqualsBuilder eb = new EqualsBuilder().append(lcN.id, rcN.id).append(lcN.isUser, rcN.isUser);
		return  eb.isEquals();
	}

	/**
	 * tests if a CN carries a serial
	 * @param cN input
	 * @return true if the serial is set
	 */
	@Deprecated
	public static boolean isFullyQualified(CommonName cN) {
		return cN.cnSerial != null;
	}

	@Deprecated
	public boolean equalsIgnoreVersion(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof CommonName)) {
			return false;
		}
		CommonName inst = (CommonName) obj;
		EqualsBuilder eb = new EqualsBuilder().append(id, inst.id).append(isUser, inst.isUser);
		return  eb.isEquals();
	}
	
	/**
	 * Returns the exact string given to parse, leading zeros included.
	 */
	public String toOriginalString() {
		return this.content;
	}

}
