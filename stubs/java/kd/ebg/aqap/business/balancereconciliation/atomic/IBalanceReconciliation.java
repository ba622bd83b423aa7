// Stand-in for the platform: feedback on a balance statement.
package kd.ebg.aqap.business.balancereconciliation.atomic;

import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceReconciliationResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IBalanceReconciliation extends IBankService {
    EBBankBalanceReconciliationResponse doBiz(BankBalanceReconciliationRequest request);

    boolean match(BankBalanceReconciliationRequest request);
}
