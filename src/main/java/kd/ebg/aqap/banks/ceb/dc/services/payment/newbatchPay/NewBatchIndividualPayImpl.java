/*
 * Sends an exclusive payroll batch. pack runs the write-off number query, copies its result onto
 * every payment, uploads the detail file and then packs the acceptance message with the bank's
 * file name. Only the business code, match and pack differ from the batch payroll, so the
 * connection URI follows the exclusive confirm code while the query and parsing stay those of the
 * parent.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.newbatchPay;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.BatchIndividualPayImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.PayPacker;
import kd.ebg.aqap.banks.ceb.dc.utils.BankBussinessConstant;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * 专属代发（b2e005026）：先查询待销账序号（b2e005025），以其为付款账号上传明细文件，再提交专属代发确认。
 * Batch size, result query and response parsing are those of the batch payroll.
 */
public class NewBatchIndividualPayImpl extends BatchIndividualPayImpl {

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
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Leaves the write-off number in the running parameter XZAccountNo, which the upload file
        // reads; the batch query reads it from each payment.
        new QueryInnerAccountNo().doBiz(request);
        String xzAccountNo = RequestContextUtils.getRunningParam("XZAccountNo");
        paymentInfos.forEach(paymentInfo -> paymentInfo.setBiz("xzAccountNo", xzAccountNo));

        // The upload runs inside pack, so the file reaches the bank before the acceptance message,
        // and the returned bank file name ties the two together.
        String bankFileName = PayPacker.uploadFile(paymentInfos, paymentInfos.get(0).getBankBatchSeqId());
        // The payroll mode of the first payment's account sets the last flag, which is true only
        // when the mode equals PAYLLO_MODE_SALARY.
        String payllo = BankBusinessConfig.getPaylloMode(paymentInfos.get(0).getAccNo());
        return PayPacker.packBatchPayAccept(paymentInfos, bankFileName, BankBussinessConstant.EXCLUSIVE_PAYMENT_CONFIRM,
                BankBusinessConfig.PAYLLO_MODE_SALARY.equals(payllo));
    }
}
