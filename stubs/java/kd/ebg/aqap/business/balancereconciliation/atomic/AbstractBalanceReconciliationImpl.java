// Stand-in for the platform: base of the statement feedback service.
package kd.ebg.aqap.business.balancereconciliation.atomic;

import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceReconciliationResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankService;

public abstract class AbstractBalanceReconciliationImpl extends AbstractBankService<BankBalanceReconciliationRequest, EBBankBalanceReconciliationResponse> {
}
