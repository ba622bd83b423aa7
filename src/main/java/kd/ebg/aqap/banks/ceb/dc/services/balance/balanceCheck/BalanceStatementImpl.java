/*
 * Queries the bank's balance statements for an account over a month range (transaction b2e004010)
 * and turns each returned record into a BalanceReconciliationDetail. pack widens the month range
 * to whole days, from the first of the start month to the last day of the end month. It asks for
 * up to 99 records, starting at record 1, in one message. parse rejects a failed reply, then maps
 * every RespData entry to a detail. It stores the entry's ServiceNum under the biz key that
 * BalanceReconciliationImpl later sends back when giving feedback on that statement.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance.balanceCheck;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.balancereconciliation.atomic.AbstractBalanceStatementImpl;
import kd.ebg.aqap.business.balancereconciliation.atomic.IBalanceStatement;
import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceStatementRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceStatementResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class BalanceStatementImpl extends AbstractBalanceStatementImpl implements IBalanceStatement {
    
    public int getMonthSpan() {
        return 3;
    }

    public String pack(BankBalanceStatementRequest bankBalanceStatementRequest) {
        String accNo = bankBalanceStatementRequest.getAccNo();
        Element root = JDomUtils.createRoot("Transaction");
        BankUtils.createSystemHead(root, accNo);
        Element transHead = JDomUtils.addChild(root, "TransHead");
        JDomUtils.addChild(transHead, "TransCode", "b2e004010");
        JDomUtils.addChild(transHead, "BatchID", BankUtils.createBatchIDBy8ID(accNo));
        LocalDateTime now = LocalDateTime.now();
        JDomUtils.addChild(transHead, "JnlDate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(transHead, "JnlTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));

        Element transContent = JDomUtils.addChild(root, "TransContent");
        // The request fields sit in a single ReqData element directly under TransContent, unlike
        // the feedback message, which puts a RequestNum first and wraps its entry in BatchReqList.
        Element reqData = JDomUtils.addChild(transContent, "ReqData");//以下不能重复
        JDomUtils.addChild(reqData, "ClientPatchID", Sequence.gen18Sequence());
        JDomUtils.addChild(reqData, "AcNo", accNo);
        // The start month in yyyyMM form plus "01" gives the first day, e.g. "202401" becomes
        // "20240101".
        JDomUtils.addChild(reqData, "BeginDate", bankBalanceStatementRequest.getStartMonth()+"01");
        // The last day is computed, so month lengths and leap years come out right: "202402" gives
        // 2024-02-29 and EndDate "20240229"; a value not in yyyyMM form throws
        // DateTimeParseException.
        LocalDate lastdays = YearMonth.parse(bankBalanceStatementRequest.getEndMonth(), DateTimeFormatter.ofPattern("yyyyMM")).atEndOfMonth();
        JDomUtils.addChild(reqData, "EndDate", lastdays.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(reqData, "CheckFlag", "1");//标识（1-不对账文件；2-对账文件，默认为1）
        // Only one window of at most 99 records starting at record 1 is requested; this class
        // issues no follow-up request for further records.
        JDomUtils.addChild(reqData, "StartNum", "1");
        JDomUtils.addChild(reqData, "RequestNum", "99");
        JDomUtils.addChild(reqData, "RedeemType", "");
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    public EBBankBalanceStatementResponse parse(BankBalanceStatementRequest bankBalanceStatementRequest, String responseStr) {

        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        Element transContent = root.getChild("TransContent", namespace);
        // 获取响应报文状态
        String returnCode = transContent.getChildTextTrim("ReturnCode", namespace);
        String returnMsg = transContent.getChildTextTrim("ReturnMsg", namespace);

        // Any top-level code other than 0000, including a missing one, aborts the whole query with
        // ReturnMsg in the exception.
        if(!"0000".equals(returnCode)){//全局失败
            throw EBExceiptionUtil.serviceException("bankResponse is failed,reason-->" + returnMsg);
        }
        Element batchRespList = transContent.getChild("BatchRespList",namespace);
        List<Element> respData = batchRespList.getChildren("RespData", namespace);
        List<BalanceReconciliationDetail> detailList = new ArrayList<>(16);
        // An empty RespData list yields an empty detail list rather than an error.
        for (Element element : respData) {
            BalanceReconciliationDetail detail = new BalanceReconciliationDetail();
            String acctNo = element.getChildText("AcNo", namespace);//分户账号
            String year = element.getChildText("Year", namespace);//年
            String month = element.getChildText("Month", namespace);//月
            String currency = element.getChildText("Currency", namespace);//币种
            String balance = element.getChildText("Amount", namespace);//余额
            String serviceNum = element.getChildText("ServiceNum", namespace);//流水号
            detail.setBalance(balance);
            detail.setAccNo(acctNo);
            // An empty currency in the reply falls back to the currency of the original request.
            detail.setCurrency(StringUtils.isEmpty(currency) ? bankBalanceStatementRequest.getCurrency() : currency);
            // Year and month are joined as returned, e.g. "2024" and "03" give "202403", the
            // yyyyMM form that BalanceReconciliationImpl.pack splits back at fixed offsets.
            detail.setMonth(year+month);
            detail.setStatementNo(serviceNum);
            // The serial number is kept both as the statement number and under the biz key
            // "serviceNum"; BalanceReconciliationImpl.pack reads that exact key, so renaming it
            // here breaks the feedback message.
            detail.setBiz("serviceNum" ,serviceNum);
            detailList.add(detail);
        }
        return new EBBankBalanceStatementResponse(detailList);
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "b2e004010";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("余额对账查询","BalanceStatementImpl_0","ebg-aqap-banks-ceb-dc",new Object[0]);
    }
    
    @Override
    public boolean match(BankBalanceStatementRequest bankBalanceStatementRequest) {
        return true;
    }

    
    @Override
    public ConnectionFactory getConnectionFactory() {
        // Uses the same URI scheme as the feedback service, with b2e004010 as the path segment.
        ConnectionFactory factory = super.getConnectionFactory();
        final StringBuilder sb = new StringBuilder();
        sb.append("/ent/");
        sb.append("b2e004010").append(".do?");
        sb.append("usrID=").append(RequestContextUtils.getBankParameterValue("UserID"));
        sb.append("&userPassword=").append(RequestContextUtils.getBankParameterValue("UserPassword"));
        factory.setUri(sb.toString());
        return factory;
    }
}
