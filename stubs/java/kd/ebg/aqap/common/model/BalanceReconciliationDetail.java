// Stand-in for the platform: one month's balance statement of an account, and its feedback.
package kd.ebg.aqap.common.model;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class BalanceReconciliationDetail {
    private String accNo;
    /** yyyyMM. */
    private String month;
    private String balance;
    private String currency;
    private String statementNo;
    private String reconciliationState;
    private String bankCode;
    private String bankMsg;
    private Map<String, String> biz = new HashMap<>();

    public String getBiz(String key) {
        return biz.get(key);
    }

    public void setBiz(String key, String value) {
        biz.put(key, value);
    }
}
