// Stand-in for the platform: feedback on one balance statement.
package kd.ebg.aqap.business.balancereconciliation.bank;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankBalanceReconciliationRequest {
    private BalanceReconciliationDetail detail;
}
