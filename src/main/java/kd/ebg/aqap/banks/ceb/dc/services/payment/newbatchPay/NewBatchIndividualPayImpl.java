package kd.ebg.aqap.banks.ceb.dc.services.payment.newbatchPay;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.BatchIndividualPayImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.BatchIndividualQueryPayImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.PayPacker;
import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.PayParser;
import kd.ebg.aqap.banks.ceb.dc.utils.BankBussinessConstant;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 专属代发（b2e005026）：先查询待销账序号（b2e005025），以其为付款账号上传明细文件，再提交专属代发确认。
 */
public class NewBatchIndividualPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        return BatchIndividualPayImpl.BATCH_SIZE;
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
        return BankBussinessConstant.EXCLUSIVE_PAYMENT_CONFIRM;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("专属代发", "NewBatchIndividualPayImpl_0", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return BankBussinessConstant.EXCLUSIVE_PAYMENT_CONFIRM.equals(BankBusinessConfig.getBatchPayInterface());
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        factory.setUri(BankUtils.createEntUri(BankBussinessConstant.EXCLUSIVE_PAYMENT_CONFIRM));
        return factory;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Leaves the write-off number in the running parameter XZAccountNo, which the upload file
        // reads; the batch query reads it from each payment.
        new QueryInnerAccountNo().doBiz(request);
        String xzAccountNo = RequestContextUtils.getRunningParam("XZAccountNo");
        paymentInfos.forEach(paymentInfo -> paymentInfo.setBiz("xzAccountNo", xzAccountNo));

        String bankFileName = PayPacker.uploadFile(paymentInfos, paymentInfos.get(0).getBankBatchSeqId());
        String payllo = BankBusinessConfig.getPaylloMode(paymentInfos.get(0).getAccNo());
        return PayPacker.packBatchPayAccept(paymentInfos, bankFileName, BankBussinessConstant.EXCLUSIVE_PAYMENT_CONFIRM,
                BankBusinessConfig.PAYLLO_MODE_SALARY.equals(payllo));
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return PayParser.parsePay(request.getPaymentInfos(), responseStr);
    }
}
