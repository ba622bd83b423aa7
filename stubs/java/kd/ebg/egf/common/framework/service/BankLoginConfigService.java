// Stand-in for the platform: reads a bank login's settings from the current context.
package kd.ebg.egf.common.framework.service;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;

public class BankLoginConfigService {
    private static final BankLoginConfigService INSTANCE = new BankLoginConfigService();

    public static BankLoginConfigService getInstance() {
        return INSTANCE;
    }

    public String getBankLoginConfigValue(BankLoginConfigKey key) {
        return EBContext.getContext().getBankParameters().get(key.getBankConfigId());
    }
}
