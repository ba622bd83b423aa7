/*
 * Registers fund-allocation transfers with the payment framework. It claims payments whose
 * sub-business type is pay_for_capital_allocation and sends them one per request to the b2e006021
 * endpoint. Building the message is handed to PayPacker, reading the reply to PayParser, and
 * CompanyQueryPayImpl is named as the default status query.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.allocation;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.services.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 光大划拨支付
 *
 **/
public class PaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "b2e006021";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("划拨支付", "PaymentImpl_1", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        // The inherited factory keeps its other settings and only gets a new URI of the form
        // /ent/b2e006021.do?usrID=<UserID>&userPassword=<UserPassword>&Sigdata=1, with both values
        // read from bank parameters.
        ConnectionFactory factory = super.getConnectionFactory();
        StringBuilder sb = new StringBuilder();
        sb.append("/ent/").append(getBizCode() + ".do");
        sb.append('?');
        sb.append("usrID=").append(RequestContextUtils.getBankParameterValue("UserID"));
        sb.append("&userPassword=").append(RequestContextUtils.getBankParameterValue("UserPassword"));
        sb.append("&Sigdata=1");
        factory.setUri(sb.toString());
        return factory;
    }

    @Override
    public int getBatchSize() {
        // One payment per request fits PayPacker and PayParser, which each handle a single
        // payment.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return new PayPacker().packPay(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        // PayParser updates the payment objects in place, so the response simply wraps the
        // request's own list.
        new PayParser().parsePay(bankPayRequest.getPaymentInfoAsArray(), rspStr);
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return "pay_for_capital_allocation".equals(paymentInfo.getSubBizType());
    }

}
