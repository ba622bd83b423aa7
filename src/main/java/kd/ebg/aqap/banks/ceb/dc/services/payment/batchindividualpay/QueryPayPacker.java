/*
 * Builds the status query for a batch from its first payment alone. Each query gets a fresh
 * ClientPatchID from BankUtils.createBatchID, while the original batch sequence id goes into both
 * ClientBchID and ClientPchID to identify the batch being asked about.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import java.util.List;

import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayPacker {

    public static String packQueryPay(List<PaymentInfo> paymentInfos) throws EBServiceException {
        return packBatchPayDetailUpload(paymentInfos.get(0));
    }

    private static String packBatchPayDetailUpload(PaymentInfo paymentInfo)throws EBServiceException {
        Element rootElement=BatchPayerInfos.createSysHeader(paymentInfo,"b2e005010",true);
        Element transContentElement= JDomUtils.addChild(rootElement,"TransContent");
        Element reqDataElement=JDomUtils.addChild(transContentElement,"ReqData");
        JDomUtils.addChild(reqDataElement,"ClientPatchID", BankUtils.createBatchID());
        JDomUtils.addChild(reqDataElement,"ClientBchID",paymentInfo.getBankBatchSeqId());
        JDomUtils.addChild(reqDataElement,"ClientPchID",paymentInfo.getBankBatchSeqId());
        // A non-empty xzAccountNo biz value replaces the payer account as AcNo.
        String xzAccountNo=paymentInfo.getBiz("xzAccountNo");
        if (StringUtils.isEmpty(xzAccountNo)) {
            JDomUtils.addChild(reqDataElement,"AcNo",paymentInfo.getAccNo());
        } else {
            JDomUtils.addChild(reqDataElement,"AcNo", xzAccountNo);
        }
        // This message is always encoded as GBK, unlike the other messages, which use the request
        // charset.
        return JDomUtils.root2String(rootElement, "GBK");
    }
}
