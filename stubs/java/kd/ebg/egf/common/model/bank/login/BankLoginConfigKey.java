// Stand-in for the platform: names one login setting of one bank login.
package kd.ebg.egf.common.model.bank.login;

import lombok.Data;

@Data
public class BankLoginConfigKey {
    private String customID;
    private String bankLoginId;
    private String bankVersionId;
    private String bankConfigId;
}
