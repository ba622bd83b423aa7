/*
 * Reuses the company payment's packing and parsing for payments to a person, and changes only the
 * match, a person or enterprise flag and the note.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.services.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 对私支付：与对公支付同一接口（b2e004001）与报文，收款方为个人，附言为银行要求的用途。
 */
public class IndividualPaymentImpl extends CompanyPaymentImpl {

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私支付", "IndividualPaymentImpl_0", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return paymentInfo.is2Individual();
    }

    @Override
    protected String getPerOrEnt() {
        // The parent class packs this flag into the message.
        return "1";
    }

    @Override
    protected String getNote(PaymentInfo paymentInfo) {
        // BankUtils derives the note from the whole payment; in the payment test a usage of 报销
        // arrives at the payee as 差旅费.
        return BankUtils.convert(paymentInfo);
    }
}
