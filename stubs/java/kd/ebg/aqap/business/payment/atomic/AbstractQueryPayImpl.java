// Stand-in for the platform: base of the payment result queries.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankService;

public abstract class AbstractQueryPayImpl extends AbstractBankService<BankPayRequest, EBBankPayResponse> {
    /** The most payments one call takes. */
    public int getBatchSize() {
        return 1;
    }
}
