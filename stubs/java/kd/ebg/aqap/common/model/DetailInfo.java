// Stand-in for the platform: one transaction detail.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class DetailInfo {
    private String accNo;
    private String currency;
    private BigDecimal debitAmount;
    private BigDecimal creditAmount;
    private BigDecimal balance;
    private String oppAccNo;
    private String oppAccName;
    private String oppBankName;
    private String explanation;
    private String payBankDetailSeqID;
    private LocalDate transDate;
    private LocalDateTime transTime;
    private String jsonMap;
    private String receiptNo;
    private String bankDetailNo;
    /** Platform fields set through DetailSysFiled. */
    private Map<String, String> sysFields = new HashMap<>();
}
