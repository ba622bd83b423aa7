// Stand-in for the platform: pads text to a length counted in bytes of a charset.
package kd.ebg.egf.common.utils.string;

import java.io.UnsupportedEncodingException;

public class StringFormater {
    public static String formatLen(String text, int length, boolean padLeft, char pad, String charset) throws UnsupportedEncodingException {
        StringBuilder padding = new StringBuilder();
        for (int i = text.getBytes(charset).length; i < length; i++) {
            padding.append(pad);
        }
        return padLeft ? padding + text : text + padding;
    }
}
