/*
 * Sends the balance reconciliation feedback (transaction b2e004011) for one statement and records
 * the bank's verdict on it. pack turns the request's detail into an XML Transaction message. It
 * reuses the account number, the month and the "serviceNum" biz value that
 * BalanceStatementImpl.parse stored on each detail. parse reads the reply and marks that same
 * detail object SUCCESS or FAIL. getConnectionFactory points the base connection at this
 * transaction's own path.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance.balanceCheck;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.balancereconciliation.atomic.AbstractBalanceReconciliationImpl;
import kd.ebg.aqap.business.balancereconciliation.atomic.IBalanceReconciliation;
import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceReconciliationResponse;
import kd.ebg.aqap.business.balancereconciliation.utils.BalanceReconciliationState;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationBusinessUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * @description 余额对账反馈
 */
public class BalanceReconciliationImpl extends AbstractBalanceReconciliationImpl implements IBalanceReconciliation{

    public String pack(BankBalanceReconciliationRequest bankBalanceReconciliationRequest) {
        String accNo = bankBalanceReconciliationRequest.getDetail().getAccNo();
        Element root = JDomUtils.createRoot("Transaction");
        BankUtils.createSystemHead(root, accNo);
        Element transHead = JDomUtils.addChild(root, "TransHead");
        JDomUtils.addChild(transHead, "TransCode", "b2e004011");
        JDomUtils.addChild(transHead, "BatchID", BankUtils.createBatchIDBy8ID(accNo));
        // One timestamp is captured so JnlDate and JnlTime describe the same instant, e.g.
        // 20240305 and 142530, rather than two clock reads that could straddle midnight.
        LocalDateTime now = LocalDateTime.now();
        JDomUtils.addChild(transHead, "JnlDate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(transHead, "JnlTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));

        Element transContent = JDomUtils.addChild(root, "TransContent");
        JDomUtils.addChild(transContent, "RequestNum", "1");
        Element batchReqList = JDomUtils.addChild(transContent, "BatchReqList");//以下不能重复
        JDomUtils.addChild(batchReqList, "ClientPatchID", Sequence.gen18Sequence());
        JDomUtils.addChild(batchReqList, "AcNo", accNo);
        BalanceReconciliationDetail detail = bankBalanceReconciliationRequest.getDetail();
        // The bank-side serial number is read from the biz map under the key "serviceNum", which
        // BalanceStatementImpl.parse fills for each statement record.
        JDomUtils.addChild(batchReqList, "ServiceNum", detail.getBiz("serviceNum"));//流水号serviceNum
        // Month is expected as yyyyMM: "202403" gives Year "2024" and Month "03"; a value shorter
        // than six characters makes substring throw StringIndexOutOfBoundsException.
        JDomUtils.addChild(batchReqList, "Year", detail.getMonth().substring(0,4));//对账月份
        JDomUtils.addChild(batchReqList, "Month", detail.getMonth().substring(4,6));
        // Always reports the balance as matching; nothing in this class sends 1.
        JDomUtils.addChild(batchReqList, "IsAccord", "0");//对账标识（0-相符 1-不符，默认0）

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    public EBBankBalanceReconciliationResponse parse(BankBalanceReconciliationRequest bankBalanceReconciliationRequest, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        Element transContent = root.getChild("TransContent", namespace);
        // 获取响应报文状态
        String returnCode = transContent.getChildTextTrim("ReturnCode", namespace);
        String returnMsg = transContent.getChildTextTrim("ReturnMsg", namespace);

        // A missing ReturnCode is null and also fails this check, so any reply without an explicit
        // 0000 at the TransContent level aborts with ReturnMsg in the exception.
        if(!"0000".equals(returnCode)){//全局失败
            throw EBExceiptionUtil.serviceException("bankResponse is failed,reason-->" + returnMsg);
        }
        Element batchRespList = transContent.getChild("BatchRespList",namespace);
        List<Element> respData = batchRespList.getChildren("RespData", namespace);
        // Only the first RespData entry is read, matching the single entry pack sends; an empty
        // list makes get(0) throw IndexOutOfBoundsException.
        Element element = respData.get(0);
        String status = element.getChildText("ReturnCode", namespace);
        String msg = element.getChildText("ReturnMsg", namespace);
        BalanceReconciliationDetail detail = bankBalanceReconciliationRequest.getDetail();
        // The per-entry code decides the outcome on its own, and the code and message are copied
        // onto the detail in either state.
        if ("0000".equals(status)){
            ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.SUCCESS,status,msg);
        }else {
            ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.FAIL,status,msg);
        }
        // Wraps the request's own detail instance, now carrying the state set above.
        return new EBBankBalanceReconciliationResponse(detail);
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "b2e004011";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("余额对账反馈","BalanceReconciliationImpl_0","ebg-aqap-banks-ceb-dc",new Object[0]);
    }

    @Override
    public boolean match(BankBalanceReconciliationRequest bankBalanceReconciliationRequest) {
        // Accepts every request.
        return true;
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        // Keeps the base factory and replaces only its URI with /ent/b2e004011.do, with the UserID
        // and UserPassword bank parameters of the current request context appended as query
        // values.
        ConnectionFactory factory = super.getConnectionFactory();
        final StringBuilder sb = new StringBuilder();
        sb.append("/ent/");
        sb.append("b2e004011").append(".do?");
        sb.append("usrID=").append(RequestContextUtils.getBankParameterValue("UserID"));
        sb.append("&userPassword=").append(RequestContextUtils.getBankParameterValue("UserPassword"));
        factory.setUri(sb.toString());
        return factory;
    }
}
