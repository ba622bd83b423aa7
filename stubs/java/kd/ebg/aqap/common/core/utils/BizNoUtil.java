// Stand-in for the platform: puts a payment id into a summary as "[id]summary" and takes it back.
package kd.ebg.aqap.common.core.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BizNoUtil {
    private static final Pattern ID_IN_SUMMARY = Pattern.compile("^\\[([^\\]]*)\\](.*)$", Pattern.DOTALL);

    public static String cont(String id, String summary) {
        return "[" + id + "]" + (summary == null ? "" : summary);
    }

    public static String getIdNullAsBlank(String summary) {
        Matcher matcher = ID_IN_SUMMARY.matcher(summary == null ? "" : summary);
        return matcher.matches() ? matcher.group(1) : "";
    }

    public static String getMsgNullAsBlank(String summary) {
        Matcher matcher = ID_IN_SUMMARY.matcher(summary == null ? "" : summary);
        return matcher.matches() ? matcher.group(2) : (summary == null ? "" : summary);
    }
}
