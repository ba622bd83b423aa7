/*
 * Reads the bank's reply to a fund-allocation transfer and writes the outcome into the matching
 * PaymentInfo. If the reply has a top-level error element, every payment in the array is marked
 * UNKNOWN and parsing stops. Otherwise the single result in TransContent is matched by
 * ClientPatchID and marked SUCCESS for return code 0000, or UNKNOWN for any other code.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.allocation;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * 光大划拨支付_解包
 *
 **/
public class PayParser {

    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) {
        // All child lookups use the root's own namespace, so a reply is read the same way with or
        // without a default namespace.
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();

        //（报文错误）BEGIN
        String error = root.getChildTextTrim("error", namespace);
        //<Response>
        //    <error>交易处理异常！</error>
        //</Response>
        if (!StringUtils.isEmpty(error)) { //判断返回的报文中是否有错误
            String ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
            String ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);
            // An error reply may carry its own ReturnCode and ReturnMsg beside the error text.
            // When that code is empty, the error text becomes the message and the code is left
            // blank.
            if (StringUtils.isEmpty(ReturnCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", "", error);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", ReturnCode, ReturnMsg);
            }
            return;
        }
        //END

        //BEGIN:返回报文头
        Element TransHead = root.getChild("TransHead", namespace);
        String BatchID = TransHead.getChildTextTrim("BatchID", namespace);
        //END

        //BEGIN 返回交易内容
        Element TransContent = root.getChild("TransContent", namespace);
        String ReturnCode = TransContent.getChildTextTrim("ReturnCode", namespace);
        String ReturnMsg = TransContent.getChildTextTrim("ReturnMsg", namespace);
        String ClientPatchID = TransContent.getChildTextTrim("ClientPatchID", namespace);
        //END:

        PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, ClientPatchID);
        // A ClientPatchID that matches no payment in the request raises a service exception, and
        // no payment is updated.
        if (null == paymentInfo) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回了意外的付款顺序号:ClientPatchID=%s。", "PayParser_4", "ebg-aqap-banks-ceb-dc", new Object[0]), ClientPatchID));
        }

        // No result is recorded as failed here. A missing ReturnCode gives null, which never
        // equals 0000, so that case also ends as UNKNOWN.
        if ("0000".equals(ReturnCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "PayParser_2", "ebg-aqap-banks-ceb-dc", new Object[0]), ReturnCode, ReturnMsg);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), ReturnCode,
                    ReturnMsg);
        }

    }

}
