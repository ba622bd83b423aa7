// Stand-in for the platform: account-level settings.
package kd.ebg.aqap.common.framework.properties;

import java.util.Map;

import kd.ebg.egf.common.context.EBContext;

public class BankAcntPropertyConfig {
    /** The account's "bank_accType" setting, or null when it has none. */
    public static String getAccType(String accNo) {
        Map<String, String> values = EBContext.getContext().getAccountSettings().get(accNo);
        return values == null ? null : values.get("bank_accType");
    }
}
