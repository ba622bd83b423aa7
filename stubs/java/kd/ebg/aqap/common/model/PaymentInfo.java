// Stand-in for the platform: one payment, as the platform hands it to a payment service.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class PaymentInfo {
    private String id;
    private String accNo;
    private String accName;
    private BigDecimal amount;
    private String currency;
    private String bankBatchSeqId;
    private String bankDetailSeqId;
    private String insertBatchSeq;
    private String explanation;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeBankName;
    private String incomeCnaps;
    private String mobiles;
    private String useCN;
    /** pay, pay_for_salary, pay_for_capital_allocation, pay_for_linkPay. */
    private String subBizType;
    private boolean individual;
    private boolean sameBank;
    private boolean urgent;
    private LocalDateTime submitSuccessTime;
    private String implClassName;
    private String payRouteTrace;
    private String kdFlagID;
    private int status;
    private String statusName;
    private String statusMsg;
    private String bankStatus;
    private String bankMsg;
    private String backStatusMsg;
    private Map<String, String> biz = new HashMap<>();

    @JSONField(serialize = false)
    public boolean is2Individual() {
        return individual;
    }

    @JSONField(serialize = false)
    public boolean is2SameBank() {
        return sameBank;
    }

    @JSONField(serialize = false)
    public boolean is2Urgent() {
        return urgent;
    }

    public String getBiz(String key) {
        return biz.get(key);
    }

    public void setBiz(String key, String value) {
        biz.put(key, value);
    }
}
