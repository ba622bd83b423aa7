// Stand-in for the platform: base of the payment services.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.AbstractBankService;

public abstract class AbstractPayImpl extends AbstractBankService<BankPayRequest, EBBankPayResponse> {
    /** The most payments one call takes. */
    public int getBatchSize() {
        return 1;
    }

    /** The service that queries the results of this one's payments. */
    public abstract Class<? extends IQueryPay> defaultQueryClass();

    public boolean match(PaymentInfo info) {
        return true;
    }
}
