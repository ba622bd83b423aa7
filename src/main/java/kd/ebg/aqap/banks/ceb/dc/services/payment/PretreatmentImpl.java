/*
 * Picks the payment implementation class for each payment by its business type and records the
 * route. Capital allocation goes to PaymentImpl. Salary payments are marked individual and use a
 * batch implementation chosen by the SALARY_SELECT config when isSalaryUseCN holds, or
 * IndividualPaymentImpl when it does not. Link pay goes to the company implementation, and plain
 * pay to the individual or company one. The remaining IPretreat members return null or false.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.services.payment.allocation.PaymentImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.BatchIndividualPayImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.individual.IndividualPaymentImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.newbatchPay.NewBatchIndividualPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {
    /**
     * The returned BusiImplInfo is left empty; the choice is stored on paymentInfo through
     * setImplClassName.
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        if (isPay_for_capital_allocation(paymentInfo)) {
            setImplClassName(paymentInfo, PaymentImpl.class.getName());
        } else if (isPay_for_salary(paymentInfo)) {
            paymentInfo.setIndividual(true);
            // b2e005026 is checked before b2e005005. If SALARY_SELECT matches neither, no class is
            // set and no exception is thrown.
            if(isSalaryUseCN(paymentInfo)) {
                if(isExclusivePaymentConfirm()) {
                    setImplClassName(paymentInfo, NewBatchIndividualPayImpl.class.getName());
                } else {
                    if(isBatchPaymentConfirm()) {
                        setImplClassName(paymentInfo, BatchIndividualPayImpl.class.getName());
                    }
                }
            } else {
                setImplClassName(paymentInfo, IndividualPaymentImpl.class.getName());
            }
        } else if (isPay_for_linkPay(paymentInfo)) {
            setImplClassName(paymentInfo, CompanyPaymentImpl.class.getName());
        } else if (isPay(paymentInfo)) {
            if (isIndividual(paymentInfo)) {
                setImplClassName(paymentInfo, IndividualPaymentImpl.class.getName());
            } else {
                setImplClassName(paymentInfo, CompanyPaymentImpl.class.getName());
            }
        } else {
            // Any payment matching none of the four business types fails with an unsupported-type
            // error.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持的业务类型", "PretreatmentImpl_0", "ebg-aqap-banks-ceb-dc", new Object[0]));
        }
        return busiImplInfo;
    }

    public void appendData(PaymentInfo paymentInfo) {
        // The returned object is ignored here; selection runs first, then the route trace is
        // recorded.
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }

    private boolean isExclusivePaymentConfirm() {
        return assertBusinessConfig("SALARY_SELECT", "b2e005026");
    }

    private boolean isBatchPaymentConfirm() {
        return assertBusinessConfig("SALARY_SELECT", "b2e005005");
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
