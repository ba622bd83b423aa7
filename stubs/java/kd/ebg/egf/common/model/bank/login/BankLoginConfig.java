// Stand-in for the platform: one bank login or front proxy parameter as a bank declares it.
package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class BankLoginConfig {
    private String key;
    private MultiLangEnumBridge name;
    private MultiLangEnumBridge desc;
    private String defaultValue;
    private boolean readOnly;
    private boolean nullable;
    private boolean password;
    private boolean integerPort;
    private boolean hidden;

    public BankLoginConfig set2password() {
        return setPassword(true);
    }

    public BankLoginConfig set2IntegerPort() {
        return setIntegerPort(true);
    }
}
