// Stand-in for the platform: base of a bank's payment routing: reads a payment's business type, individual flag and usage,
// records the chosen class on the payment and compares bank settings.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public abstract class PretreatmentTrace implements IBankService {
    public abstract EBBankPayResponse doBiz(BankPayRequest request);

    public abstract boolean match(PaymentInfo info);

    protected boolean isPay_for_capital_allocation(PaymentInfo info) {
        return "pay_for_capital_allocation".equals(info.getSubBizType());
    }

    protected boolean isPay_for_salary(PaymentInfo info) {
        return "pay_for_salary".equals(info.getSubBizType());
    }

    protected boolean isPay_for_linkPay(PaymentInfo info) {
        return "pay_for_linkPay".equals(info.getSubBizType());
    }

    protected boolean isPay(PaymentInfo info) {
        return "pay".equals(info.getSubBizType());
    }

    protected boolean isIndividual(PaymentInfo info) {
        return info.is2Individual();
    }

    /** The usage names a payroll, wages or another disbursement, that goes through the bank's payroll channel. */
    protected boolean isSalaryUseCN(PaymentInfo info) {
        return UseConvertor.isSalary(info) || (info.getUseCN() != null && info.getUseCN().contains("代发"));
    }

    protected void setImplClassName(PaymentInfo info, String className) {
        info.setImplClassName(className);
    }

    protected void setPayRouteTrace(PaymentInfo info) {
        info.setPayRouteTrace(info.getSubBizType() + (info.is2Individual() ? "/individual" : "") + " -> " + info.getImplClassName());
    }

    /** Whether the bank-wide setting has that value. */
    protected boolean assertBusinessConfig(String key, String value) {
        return value != null && value.equals(EBContext.getContext().getSettings().get(key));
    }
}
