// Stand-in for the platform: base of the balance statement service.
package kd.ebg.aqap.business.balancereconciliation.atomic;

import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceStatementRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceStatementResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankService;

public abstract class AbstractBalanceStatementImpl extends AbstractBankService<BankBalanceStatementRequest, EBBankBalanceStatementResponse> {
    /** The most months one call may cover. */
    public abstract int getMonthSpan();
}
