// Stand-in for the platform: plain text resources, no translation tables.
package kd.bos.dataentity.resource;

public class ResManager {
    /** Returns the default text; the platform would look the key up in the current language. */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
