package biz.belralia.utils.text;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public abstract class PhoneNumber {
    /**
     * Strict form: an optional leading +, then digits and spaces only. The empty alternative also
     * matches an empty string.
     */
    private static final Pattern strictPhoneNumberPattern = Pattern.compile("^(\\+?([0-9]|\\s)+|)$");
    /**
     * The loose form also allows / - ( ) . after the optional +.
     */
    private static final Pattern phoneNumberPattern = Pattern.compile("^\\+?([0-9\\s/\\-\\(\\)\\.])*$");
    /**
     * Normalized numbers have no leading zero, so this means at least 8 digits.
     */
    private static final Pattern phoneLengthPattern = Pattern.compile("^[1-9][0-9]{7,}$");

    /**
     * It removes every char that is not in {0..9} set, then strips the leading zeros
     * So "(0)041 999 99 99" becomes "419999999".
     *
     * @param number number to normalize
     * @return normalized phone number
     */
    public static String normalize(String number) {
        if (number == null) {
            return null;
        }

        Pattern p = Pattern.compile("([0-9]+)");
        Matcher m = p.matcher(number);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            result.append(m.group(0));
        }
        // Stripping leading zeros makes "0041 ..." and "41 ..." compare equal; an all-zero input
        // becomes empty.
        p = Pattern.compile("^0+");
        m = p.matcher(result.toString());
        return m.replaceAll("");
    }

    /**
     * It check if two phone numbers are equals.
     * Phone number are normalized and compared
     *
     * @param number1 first phone number
     * @param number2 second phone number
     * @return true if numbers are equals
     */
    public static boolean equals(String number1, String number2) {
        String n1 = normalize(number1);
        String n2 = normalize(number2);
        // Numbers with no significant digits (null, empty, "000") equal each other and nothing
        // else.
        if (StringUtils.isBlank(n1) && StringUtils.isBlank(n2)) {
            return true;
        }
        if (StringUtils.isBlank(n1) || StringUtils.isBlank(n2)) {
            return false;
        }
        return StringUtils.equals(n1, n2);
    }

    /**
     * It returns a {@link Comparator} to order phone numbers
     */
    public static Comparator<String> getComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (PhoneNumber.equals(o1, o2)) {
                    return 0;
                }
                // Ordering is by digit string, not numeric value: "9" sorts after "10".
                return PhoneNumber.normalize(o1 == null ? "" : o1).compareTo(PhoneNumber.normalize(o2 == null ? "" : o2));
            }
        };
    }

    /**
     * It checks that the normalized phone number has at least 8 digits.
     *
     * @param phone number to validate
     * @return true if the phone number is null, empty or long enough
     */
    public static boolean isLongEnough(String phone) {
        if (phone == null || phone.equals("")) {
            return true;
        }
        String phoneToTest = PhoneNumber.normalize(phone);
        return phoneLengthPattern.matcher(phoneToTest).matches();
    }

    /**
     * phone must not be null. An empty string passes both patterns and isLongEnough, so it is
     * valid.
     */
    public static boolean isValid(String phone, boolean strict) {
        boolean isValid;
        if (strict) {
            isValid = strictPhoneNumberPattern.matcher(phone).matches();
        } else {
            isValid = phoneNumberPattern.matcher(phone).matches();
        }
        return isValid && isLongEnough(phone);
    }
}
