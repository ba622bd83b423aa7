/*
 * Queries the result of a fund-allocation transfer, one payment per request. It reuses
 * CompanyQueryPayImpl both to build the request and to read the reply, and supplies only its own
 * connection URI and the business code b2e004003.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.allocation;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.services.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 光大划拨支付_查询 复用企业付款查询的打包与解析，只重写请求URI
 *
 **/
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        // The path is a fixed literal, not built from getBizCode, and only userPassword is
        // appended, unlike PaymentImpl, which also adds usrID and Sigdata.
        ConnectionFactory factory = super.getConnectionFactory();
        StringBuilder sb = new StringBuilder();
        sb.append("/ent/").append("b2e006021.do");
        sb.append("?");
        sb.append("userPassword=").append(RequestContextUtils.getBankParameterValue("UserPassword"));
        factory.setUri(sb.toString());
        return factory;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return new CompanyQueryPayImpl().pack(bankPayRequest);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        // The delegated parse sets states on the shared payment objects. Its own return value is
        // dropped, and a new response wraps the request's payments.
        new CompanyQueryPayImpl().parse(bankPayRequest, rspStr);
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }


    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "b2e004003";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询划拨结果", "QueryPayImpl_0", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

}
