/*
 * Builds the XML request for a single fund-allocation transfer (transaction code b2e006021) from
 * the first payment of the given array. The message has a Transaction root with three parts: a
 * SystemHead of mostly empty fields, a TransHead holding the code, batch id and current date and
 * time, and a TransContent/ReqData body with the accounts, direction type, currency, amount and
 * memo. Only element 0 is read, so an empty array fails with an index exception and any further
 * payments are ignored. The tree is serialized with the request context's charset.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.allocation;

import kd.ebg.aqap.banks.ceb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.banks.ceb.dc.utils.DateHelper;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 光大划拨支付_打包
 *
 **/
public class PayPacker {

    public String packPay(PaymentInfo[] paymentInfos) {
        Element root = JDomUtils.createRoot("Transaction");

        //BEGIN :报文头
        Element SystemHead = JDomUtils.addChild(root, "SystemHead");
        JDomUtils.addChild(SystemHead, "Language", "zh_CN");
        JDomUtils.addChild(SystemHead, "Encodeing", "");
        JDomUtils.addChild(SystemHead, "Version", "");
        JDomUtils.addChild(SystemHead, "ServiceName", "");
        JDomUtils.addChild(SystemHead, "CifNo", BankUtils.getExclusiveCifNo(paymentInfos[0].getAccNo()));
        JDomUtils.addChild(SystemHead, "UserID", RequestContextUtils.getBankParameterValue("OperatorID"));
        JDomUtils.addChild(SystemHead, "SyMacFlag", "");
        JDomUtils.addChild(SystemHead, "MAC", "");
        JDomUtils.addChild(SystemHead, "SyPinFlag", "");
        JDomUtils.addChild(SystemHead, "PinSeed", "");
        JDomUtils.addChild(SystemHead, "LicenseId", "");
        JDomUtils.addChild(SystemHead, "Flag", "");
        JDomUtils.addChild(SystemHead, "Note", "");
        //END

        //BEGIN:交易控制头
        Element TransHead = JDomUtils.addChild(root, "TransHead");
        JDomUtils.addChild(TransHead, "TransCode", "b2e006021");
        JDomUtils.addChild(TransHead, "BatchID", paymentInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(TransHead, "JnlDate", DateHelper.currentDate());
        JDomUtils.addChild(TransHead, "JnlTime", DateHelper.currentTime());
        //END:

        //begin 交易内容
        Element TransContent = JDomUtils.addChild(root, "TransContent");
        Element ReqData = JDomUtils.addChild(TransContent, "ReqData");
        PaymentInfo paymentInfo = paymentInfos[0];
        String type = "";
        // The direction decides which side is the parent. For an upward transfer the payee is the
        // parent and the payer the child (type a); for a downward transfer it is the reverse (type
        // b). If the payment is not a transfer, or matches neither direction, no account elements
        // are written and type is sent empty.
        if (UseConvertor.isTransfer(paymentInfo)) {
            if (UseConvertor.isTransUp(paymentInfo)) {
                type = "a";
                JDomUtils.addChild(ReqData, "parentAccountNo", paymentInfo.getIncomeAccNo());
                JDomUtils.addChild(ReqData, "childAccountNo", paymentInfo.getAccNo());
            } else if (UseConvertor.isTransDown(paymentInfo)) {
                type = "b";
                JDomUtils.addChild(ReqData, "parentAccountNo", paymentInfo.getAccNo());
                JDomUtils.addChild(ReqData, "childAccountNo", paymentInfo.getIncomeAccNo());
            }
        }
        // ClientPatchID carries the detail sequence id; PayParser uses the value returned under
        // this name to find the payment again.
        JDomUtils.addChild(ReqData, "ClientPatchID", paymentInfo.getBankDetailSeqId());
        JDomUtils.addChild(ReqData, "type", type);
        JDomUtils.addChild(ReqData, "Montype", paymentInfo.getCurrency());
        JDomUtils.addChild(ReqData, "amount", paymentInfo.getAmount().toString());
        // When the KD flag option is on, the payment's flag id is first set from its detail
        // sequence id, and the memo is then built from that id and the explanation. When the
        // option is off, the memo is the explanation alone.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            // 根据明细流水号设置可识别的企业流水号，并写入摘要：
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
            JDomUtils.addChild(ReqData, "memo", BizNoUtil.cont(paymentInfo.getBankDetailSeqId(), paymentInfo.getExplanation()));
        } else {
            JDomUtils.addChild(ReqData, "memo", paymentInfo.getExplanation());
        }
        //end

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }


}
