/*
 * Sends a batch payroll as one bank message. pack hands every payment of the request, plus the
 * first payment's bank batch number, to PayPacker, and parse passes the reply and the same
 * payments to PayParser. The service is chosen only when the configured batch pay interface equals
 * its business code, and that code also builds its connection URI. BatchIndividualQueryPayImpl
 * fetches the results using the same batch size.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ceb.dc.utils.BankBussinessConstant;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 批量代发（b2e005005）：上传明细文件，取得银行文件名后提交代发受理。
 */
public class BatchIndividualPayImpl extends AbstractPayImpl implements IPay {
    /**
     * All payments of one batch go in one file, and the batch query takes the same number.
     */
    public static final int BATCH_SIZE = 1000;

    @Override
    public int getBatchSize() {
        return BATCH_SIZE;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return BatchIndividualQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return BankBussinessConstant.PAYROLLCREDIT_ACCEPT_CODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量代发", "BatchIndividualPayImpl_0", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The payment itself is never inspected, so the global setting makes every payment match
        // or none.
        return BankBussinessConstant.PAYROLLCREDIT_ACCEPT_CODE.equals(BankBusinessConfig.getBatchPayInterface());
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        // The URI is put on the parent's factory after it is made and carries getBizCode(), so a
        // subclass that overrides the code also gets its own URI here.
        factory.setUri(BankUtils.createEntUri(getBizCode()));
        return factory;
    }

    @Override
    public String pack(BankPayRequest request) {
        // get(0) needs a non-empty request, and the first payment's batch number stands for the
        // whole batch.
        return PayPacker.packPay(request.getPaymentInfos(), request.getPaymentInfos().get(0).getBankBatchSeqId());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return PayParser.parsePay(request.getPaymentInfos(), responseStr);
    }
}
