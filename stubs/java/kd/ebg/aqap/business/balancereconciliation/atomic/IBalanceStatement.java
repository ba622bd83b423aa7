// Stand-in for the platform: balance statements by month.
package kd.ebg.aqap.business.balancereconciliation.atomic;

import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceStatementRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceStatementResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IBalanceStatement extends IBankService {
    EBBankBalanceStatementResponse doBiz(BankBalanceStatementRequest request);

    boolean match(BankBalanceStatementRequest request);

    int getMonthSpan();
}
