package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * NumberUtils.
 */
final class NumberUtils {

    /**
     * Constructor.
     */
    private NumberUtils() {

    }

    /**
     * Parse the leading digits of the value into an Integer. Returns -1 if they cannot be parsed.
     * @param pageNum The given String.
     * @return The Integer value after parsing.
     */
    public static int parsePageNumber(final String pageNum) {

        // -1 is returned for null, for input without leading digits, and for digit runs too long
        // for an int.
        int intPageNum = -1;
        if (pageNum != null) {
            char[] digits = pageNum.toCharArray();
            StringBuffer strBuf = new StringBuffer();
            // Scanning stops at the first non-ASCII-digit. "12abc" gives 12; "abc12" and "-5" give
            // -1 because the buffer stays empty.
            for (int i = 0; i < digits.length; i++) {

                if (!(digits[i] >= '0' && digits[i] <= '9')) {
                    break;
                }

                strBuf.append(digits[i]);
            }

            // An empty buffer, or an overflow such as "99999999999", throws here and leaves -1.
            try {
                intPageNum = Integer.parseInt(strBuf.toString());
            } catch (NumberFormatException e) {
                // keep -1
            }
        }

        return intPageNum;
    }

    /**
     * Function to check whether the given float is near to Zero.
     * @param input The given float.
     * @return True if input is near to Zero.
     */
    public static boolean isNearZero(final float input) {

        // Only values in [0, 1e-7] count; any negative, however small, returns false.
        if (input < 0) {
            return false;
        } else if (input <= 1e-07F) {
            return true;
        }

        return false;

    }

    /**
     * Function to evaluate whether the given floats are nearly equal.
     *
     * @param number1 First number.
     * @param number2 Second number.
     * @return Returns true if the two numbers are equal.
     */
    public static boolean isNearlyEqual(final float number1, final float number2) {

        // The tolerance is absolute. Near 1.0f one ulp is about 1.19e-7, so from 1.0 upward only
        // exactly equal values pass. NaN always gives false.
        if (Math.abs(number1 - number2) < 1e-07F) {
            return true;
        }

        return false;
    }

}
