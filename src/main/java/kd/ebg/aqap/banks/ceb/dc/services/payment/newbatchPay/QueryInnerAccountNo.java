/*
 * Asks the bank for the pending write-off sequence number of one payment's account and keeps it
 * for later steps in the same request context. pack builds a GBK XML request from the first
 * payment: a system header carrying the query transaction code, plus TransContent/ReqData with a
 * client batch ID, the issuing account and a fixed range of records. getConnectionFactory points
 * the call at the transaction's URI, with the user password as a query parameter. parse accepts
 * only return code "0000" with exactly one RespData entry that has a non-empty XIOZXH value. It
 * stores that value as the running parameter "XZAccountNo" and returns an empty response; every
 * other case throws EBServiceException.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.newbatchPay;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.BatchPayerInfos;
import kd.ebg.aqap.banks.ceb.dc.utils.BankBussinessConstant;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * 查询待销账序号
 */
public class QueryInnerAccountNo extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One payment per request, since pack reads only the first PaymentInfo of the list.
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element sysHead = BatchPayerInfos.createSysHeader(paymentInfos.get(0), BankBussinessConstant.QUERY_INNER_ACCOUNT_NO, false, BankUtils.createBatchID());
        Element transContent = JDomUtils.addChild(sysHead, "TransContent");
        Element reqData = JDomUtils.addChild(transContent, "ReqData");
        // createBatchID is called again here instead of reusing the header's value.
        JDomUtils.addChild(reqData, "ClientPatchID", BankUtils.createBatchID());
        JDomUtils.addChild(reqData, "IssuAcNo", paymentInfos.get(0).getAccNo());
        // Asks for records starting at 1, at most 10; parse still rejects any answer that does not
        // hold exactly one entry.
        JDomUtils.addChild(reqData, "StartNum", "1");
        JDomUtils.addChild(reqData, "QueryNum", "10");
        return JDomUtils.root2String(sysHead, "GBK");
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        // The reply is decoded with the request context's charset, while the request is always
        // serialized as GBK.
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        Element transContent = root.getChild("TransContent", namespace);

        String returnCode = transContent.getChildTextTrim("ReturnCode", namespace);
        String returnMsg = transContent.getChildTextTrim("ReturnMsg", namespace);

        if ("0000".equals(returnCode)) {
            Element batchResp = transContent.getChild("BatchRespList", namespace);
            List<Element> respDataList = batchResp.getChildren("RespData", namespace);
            // An empty list also takes the else branch, so zero entries get the same "multiple
            // numbers" error as two or more.
            if (respDataList.size() == 1) {
                Element element = respDataList.get(0);
                String accountNo = element.getChildText("XIOZXH", namespace);
                if (StringUtils.isEmpty(accountNo)) {
                    throw new EBServiceException(ResManager.loadKDString("待销账序号为空。", "QueryInnerAccountNo_0",
                            "ebg-aqap-banks-ceb-dc", new Object[0]));
                }
                // Stored in the running parameters of the current request context rather than in
                // the returned response, which carries no data.
                RequestContextUtils.setRunningParam("XZAccountNo", accountNo);
                return new EBBankPayResponse();
            } else {
                throw new EBServiceException(ResManager.loadKDString("查询多个待销账序号，请联系银行工作人员注销，生成唯一新的待销账序号。", "QueryInnerAccountNo_1",
                        "ebg-aqap-banks-ceb-dc", new Object[0]));
            }
        } else {
            // The bank's ReturnMsg is placed into the localized message through its %1$s slot.
            throw new EBServiceException(String.format(ResManager.loadKDString("查询待销账序号失败:%1$s", "QueryInnerAccountNo_2", "ebg-aqap-banks-ceb-dc", new Object[0]), returnMsg));
        }
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return BankBussinessConstant.QUERY_INNER_ACCOUNT_NO;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询待销账序号。", "QueryInnerAccountNo_3", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        StringBuilder builder = new StringBuilder();
        // Yields for example "/ent/b2e005025.do?userPassword=<UserPassword>&Sigdata=1"; unlike
        // BankUtils.createEntUri there is no usrID parameter.
        builder.append("/ent/").append(BankBussinessConstant.QUERY_INNER_ACCOUNT_NO).append(BankBussinessConstant.URI_PIONT)
                .append("?userPassword=").append(RequestContextUtils.getBankParameterValue("UserPassword"))
                .append("&Sigdata=").append("1");

        factory.setUri(builder.toString());
        return factory;
    }
}
