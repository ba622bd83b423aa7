/*
 * Reads the bank's reply to the acceptance message and sets one shared state on every payment in
 * the batch. Only a ReturnCode of "0000" gives SUBMITED; every other outcome, including a gateway
 * error, gives UNKNOWN and never a failed state. The same list, now updated, is wrapped in the
 * response.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import java.util.List;

import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class PayParser {

    public static EBBankPayResponse parsePay(List<PaymentInfo> paymentInfos, String rspStr) throws EBServiceException {
        parserBatchPayAcceptInfo(paymentInfos, rspStr);
        return new EBBankPayResponse(paymentInfos);
    }

    private static void parserBatchPayAcceptInfo(List<PaymentInfo> paymentInfos, String rspStr) throws EBServiceException{
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        // A non-empty error element takes priority over everything else; if ReturnCode is empty as
        // well, the error text becomes the message.
        String error = root.getChildTextTrim("error", namespace);
        if (!StringUtils.isEmpty(error)) {
            String ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
            String ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);
            if (StringUtils.isEmpty(ReturnCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", "", error);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", ReturnCode, ReturnMsg);
            }
            return;
        }


            // The return code is read under TransContent when that element exists, and from the
            // root otherwise.
            Element TransContent = root.getChild("TransContent", namespace);
            String ReturnCode = "";
            String ReturnMsg = "";
            if (null == TransContent) {
                ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
                ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);
            } else {
                ReturnCode = TransContent.getChildTextTrim("ReturnCode", namespace);
                ReturnMsg = TransContent.getChildTextTrim("ReturnMsg", namespace);
            }
            // A null or missing ReturnCode fails this case-insensitive check, so the payments end
            // up UNKNOWN.
            if ("0000".equalsIgnoreCase(ReturnCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", ReturnCode, ReturnMsg);
            } else  {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), ReturnCode, ReturnMsg);
            }

    }

}
