// Stand-in for the platform: builds login parameter declarations.
package kd.ebg.egf.common.framework.conf;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc, String defaultValue) {
        return getMlBankLoginConfig(key, name, desc, defaultValue, false, false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue, boolean readOnly, boolean nullable, boolean unused) {
        return getMlBankLoginConfig(key, name, null, defaultValue, readOnly, nullable);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc, String defaultValue, boolean readOnly, boolean nullable) {
        return new BankLoginConfig().setKey(key).setName(name).setDesc(desc).setDefaultValue(defaultValue).setReadOnly(readOnly).setNullable(nullable);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue, boolean readOnly) {
        return getMlBankLoginConfig(key, name, null, defaultValue, readOnly, false);
    }
}
