// Stand-in for the platform: its usage keyword table per customer, which is empty here, so the
// bank's fallback usage is sent.
package kd.ebg.aqap.common.framework.services.usekeyword;

public class UseKeyWordService {
    public static String getUseByKey(String customId, String use, String interfaceName, String defaultUse, String bankVersion) {
        return defaultUse;
    }
}
