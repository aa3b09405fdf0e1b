/*
 * Models a TCP or UDP port or port range written as an optional U or T prefix, a start number and
 * an optional colon-separated stop, such as "U53:60" or "80". decodeRange parses that text and
 * toString writes it back. isValidPortSyntax checks a comma-separated list of entries, and
 * includes compares two ports of one protocol by their numeric span.
 */
package biz.belralia.utils.t2m.devicefiltering.portSyntax;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.math.IntRange;

public class Port {
    public static final String PORT_SYNTAX_PATTERN = "(U|T)?[0-9]+(:[0-9]+)?";

    /**
     * Equal only with the same protocol, start and stop, so "80" and "80:80" differ here although
     * includes still matches them.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Port)) {
            return false;
        }
        Port rhs = (Port) obj;
        return new EqualsBuilder()
                .append(protocol, rhs.protocol)
                .append(start, rhs.start)
                .append(stop, rhs.stop)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31)
                .append(protocol)
                .append(start)
                .append(stop)
                .toHashCode();
    }

    /**
     * toString writes the initial only for UDP, since parsing defaults to TCP.
     */
    public enum Protocol {
        TCP("T"), UDP("U");

        private final String initial;

        Protocol(String initial) {
            this.initial = initial;
        }

        String getInitial() {
            return initial;
        }
    }

    private final Protocol protocol;
    private final Integer start;
    private final Integer stop;

    public Port(Protocol protocol, Integer start, Integer stop) {
        this.protocol = protocol;
        this.start = start;
        this.stop = stop;
    }

    public static Port decodeRange(String range) {
        if (range == null || range.isEmpty()) {
            return null;
        }
        // Any leading letter is dropped, but only U selects UDP; every other letter, or none,
        // gives TCP.
        Protocol protocol = Protocol.TCP;
        if (range.charAt(0) == 'U') {
            protocol = Protocol.UDP;
        }
        if (Character.isLetter(range.charAt(0))) {
            range = range.substring(1);
        }

        // split drops trailing empty strings, so "5:" decodes as port 5 with no stop, while
        // "1:2:3" gives three parts and throws; a non-numeric part throws NumberFormatException
        // from parseInt.
        String[] startStop = range.split(":");
        if (startStop.length == 2) {
            return new Port(protocol, Integer.parseInt(startStop[0]), Integer.parseInt(startStop[1]));
        } else if (startStop.length == 1) {
            return new Port(protocol, Integer.parseInt(startStop[0]), null);
        } else {
            throw new NumberFormatException("Invalid Port syntax : " + range);
        }
    }

    public Integer getStart() {
        return start;
    }

    public Integer getStop() {
        return stop;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        if (protocol.equals(Protocol.UDP)) {
            result.append(protocol.getInitial());
        }
        result.append(start);
        if (stop != null) {
            result.append(":" + stop);
        }
        return result.toString();
    }

    @SuppressFBWarnings(value = "REDOS", justification = "regex verified")
    public static boolean isValidPortSyntax(String portSyntax) {
        // An empty string counts as valid; otherwise a list such as "T80,U53:60" must match as a
        // whole.
        if (portSyntax.isEmpty()) {
            return true;
        }
        Pattern portPattern = Pattern.compile(PORT_SYNTAX_PATTERN);
        Pattern portsPattern = Pattern.compile("((U|T)?[0-9]+(:[0-9]+)?(,(U|T)?[0-9]+(:[0-9]+)?)*)");

        Matcher portMatcher = portPattern.matcher(portSyntax);
        Matcher portsMatcher = portsPattern.matcher(portSyntax);

        return portMatcher.matches() || portsMatcher.matches();
    }

    /**
     * Returns true when the two numeric spans share at least one port, not only when one contains
     * the other: 80:90 against 85:100 gives true, and a single port is treated as the span start
     * to start.
     */
    public boolean includes(Port otherPort) {
        if (otherPort == null) {
            return false;
        }
        if (this.equals(otherPort)) {
            return true;
        }
        if (!this.protocol.equals(otherPort.protocol)) {
            return false;
        }
        IntRange thisRange = new IntRange(start, stop == null ? start : stop);
        IntRange otherRange = new IntRange(otherPort.start, otherPort.stop == null ? otherPort.start : otherPort.stop);

        return thisRange.overlapsRange(otherRange);
    }
}
