// Stand-in for the platform: a balance statement query for an account over months given as yyyyMM.
package kd.ebg.aqap.business.balancereconciliation.bank;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankBalanceStatementRequest {
    private String accNo;
    private String startMonth;
    private String endMonth;
    private String currency;
}
