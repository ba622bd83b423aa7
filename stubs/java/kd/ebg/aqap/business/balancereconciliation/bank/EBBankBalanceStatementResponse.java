// Stand-in for the platform: the statements a statement query returns.
package kd.ebg.aqap.business.balancereconciliation.bank;

import java.util.List;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class EBBankBalanceStatementResponse {
    private List<BalanceReconciliationDetail> details;
}
