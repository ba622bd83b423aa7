// Stand-in for the platform: pads text to a fixed number of characters.
package kd.ebg.egf.common.utils.string;

public class StringLength {
    public static String fixed(String text, String pad, int length, boolean padRight) {
        StringBuilder result = new StringBuilder(text == null ? "" : text);
        while (result.length() < length) {
            if (padRight) {
                result.append(pad);
            } else {
                result.insert(0, pad);
            }
        }
        return result.toString();
    }
}
