// Stand-in for the platform: base of the balance services, with the helpers that fill a BalanceInfo.
package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public abstract class AbstractBalanceImpl extends AbstractBankService<BankBalanceRequest, EBBankBalanceResponse> {
    /** The account of the list with that number, or a new one when the list lacks it. */
    protected void setBankAcnt(BalanceInfo info, List<BankAcnt> acnts, String accNo) {
        info.setBankAcnt(acnts == null ? new BankAcnt(accNo, null) : acnts.stream().filter(acnt -> accNo != null && accNo.equals(acnt.getAccNo()))
                .findFirst().orElse(new BankAcnt(accNo, null)));
    }

    /** The bank's currency where it gave one, else the request's. */
    protected void setBankCurrency(BalanceInfo info, String requestCurrency, String bankCurrency) {
        info.setBankCurrency(StringUtils.isEmpty(bankCurrency) ? requestCurrency : bankCurrency);
    }

    protected void setCurrentBalance(BalanceInfo info, String balance) {
        info.setCurrentBalance(new BigDecimal(balance.trim()));
    }

    protected void setAvailableBalance(BalanceInfo info, String balance) {
        info.setAvailableBalance(new BigDecimal(balance.trim()));
    }
}
