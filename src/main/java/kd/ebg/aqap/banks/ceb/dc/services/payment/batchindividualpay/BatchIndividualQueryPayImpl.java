/*
 * Queries the result of a payroll batch. pack builds one query from all payments of the request
 * through QueryPayPacker, and parse has QueryPayParser set each payment's state from the reply. It
 * is the default query class of BatchIndividualPayImpl and, by inheritance, of
 * NewBatchIndividualPayImpl, which does not override defaultQueryClass.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.utils.BankBussinessConstant;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 代发结果查询（b2e005010），批量代发与专属代发共用。
 */
public class BatchIndividualQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * The whole batch is queried at once, because the bank's totals are compared with it.
     */
    @Override
    public int getBatchSize() {
        return BatchIndividualPayImpl.BATCH_SIZE;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return BankBussinessConstant.PAYOLLCREDIT_SEARCH_PROTOCOL;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询代发结果", "BatchIndividualQueryPayImpl_0", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        // The URI carries this query's own business code, not the pay code, because getBizCode is
        // called on this class.
        factory.setUri(BankUtils.createEntUri(getBizCode()));
        return factory;
    }

    @Override
    public String pack(BankPayRequest request) {
        return QueryPayPacker.packQueryPay(request.getPaymentInfos());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // The parser updates the payments passed in, so callers read each result from those
        // payments; the batch state test checks exactly that.
        return QueryPayParser.parseQueryPay(request.getPaymentInfos(), responseStr);
    }
}
