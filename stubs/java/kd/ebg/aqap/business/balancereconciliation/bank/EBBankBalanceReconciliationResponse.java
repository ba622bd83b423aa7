// Stand-in for the platform: the statement detail with the bank's feedback.
package kd.ebg.aqap.business.balancereconciliation.bank;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class EBBankBalanceReconciliationResponse {
    private BalanceReconciliationDetail detail;
}
