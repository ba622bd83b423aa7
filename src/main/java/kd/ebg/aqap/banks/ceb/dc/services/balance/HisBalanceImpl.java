/*
 * Handles the b2e001014 historical balance query. pack builds a Transaction with the system head,
 * a transaction head carrying the code, batch ID and current date and time, and ReqData with the
 * account and the start and end dates. parse requires ReturnCode 0000 inside TransContent, then
 * turns each RespData under BatchRespList into one dated BalanceInfo through the inherited setter
 * helpers. getConnectionFactory sends the request to b2e001014.do with the user credentials in the
 * query string.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    /**
     * @param request 历史余额查询请求参数
     * @return 返回历史余额查询请求报文
     */
    @Override
    public String pack(BankBalanceRequest request) {

        BankAcnt bankAcnt = request.getAcnt();

        // The query uses the request's single account, while parse maps the returned rows against
        // request.getBankAcntList().
        String AcctNo = bankAcnt.getAccNo();//获取账户的账号

        // One batch ID feeds both TransHead and ClientPatchID, so the two must come from the same
        // value.
        String BatchID = BankUtils.createBatchID();

        /*
         * ++++++++++++++++++ 2.开始拼接余额请求报文 ++++++++++++++++++
         */

        Element rootElement = JDomUtils.createRoot("Transaction"); //创建报文的根

        // 系统头部
        BankUtils.createSystemHead(rootElement,request.getAcnt().getAccNo());

        // 交易标志
        Element TransHead = JDomUtils.addChild(rootElement, "TransHead");
        // TransCode must match getBizCode and the URI path segment.
        JDomUtils.addChild(TransHead, "TransCode","b2e001014");
        JDomUtils.addChild(TransHead, "BatchID", BatchID);
        // JnlDate is an 8-digit yyyyMMdd date and JnlTime is a 6-digit HHmmss time; each is taken
        // from its own now() call.
        JDomUtils.addChild(TransHead, "JnlDate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(TransHead, "JnlTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));

        // 交易内容
        Element TransContent = JDomUtils.addChild(rootElement, "TransContent");
        Element ReqData = JDomUtils.addChild(TransContent, "ReqData");
        JDomUtils.addChild(ReqData, "ClientPatchID", BankUtils.createClientPatchID(BatchID, 0));
        JDomUtils.addChild(ReqData, "CXAcNo", AcctNo);
        // Both the start and end dates must be non-null and are sent as yyyyMMdd, so only the day
        // part of the range matters.
        JDomUtils.addChild(ReqData, "startTime", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(ReqData, "endTime",  request.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        String charset = RequestContextUtils.getCharset();
        /*
         * 获取请求报文的字符串
         */
        return JDomUtils.root2String(rootElement, charset);
    }

    /**
     * 解析历史余额查询响应报文信息
     *
     * @param request  历史余额查询请求参数
     * @param response 历史余额查询响应报文
     * @return 返回历史余额查询响应数据
     */
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String response) {
        Element rootElement =
                JDomUtils.string2Root(response, RequestContextUtils.getCharset());   //获取响应报文的根
        Namespace rootNameSpace = rootElement.getNamespace();
        Element TransContent = rootElement.getChild("TransContent", rootNameSpace);
        // A missing TransContent means the bank sent a root-level error. Its message and error
        // text are joined by string concatenation, so a null part shows up as "null".
        if (null == TransContent){
            String returnCode = rootElement.getChildTextTrim("ReturnCode", rootNameSpace);
            String returnMsg = rootElement.getChildTextTrim("ReturnMsg", rootNameSpace);
            String error = rootElement.getChildTextTrim("error", rootNameSpace);
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(returnCode, returnMsg + error));
        }

        String returnCode = TransContent.getChildTextTrim("ReturnCode",rootNameSpace);
        String returnMsg = TransContent.getChildTextTrim("ReturnMsg",rootNameSpace);
        // Unlike the cash-pool parser, this comparison is case-sensitive, and a null code fails.
        if (!"0000".equals(returnCode)) {
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(returnCode, returnMsg));
        }
        // BatchRespList must be present on success. If it has no RespData children, the response
        // has no entries.
        Element BatchRespList = TransContent.getChild("BatchRespList",rootNameSpace);
        List<Element> RespDataList = BatchRespList.getChildren("RespData",rootNameSpace);

        // The capacity of 1 is only a starting size; the list grows with each row.
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        Iterator<Element> iterator = RespDataList.iterator();
        while (iterator.hasNext()) {
            Element RespData = iterator.next();
            String acctNo = RespData.getChildTextTrim("AcNo",rootNameSpace);
            String balance = RespData.getChildTextTrim("balance",rootNameSpace);
            String currency = RespData.getChildTextTrim("montype",rootNameSpace);
            String availableBalance = RespData.getChildTextTrim("availableBalance",rootNameSpace);
            String date = RespData.getChildTextTrim("date",rootNameSpace);
            BalanceInfo balanceInfo = new BalanceInfo();

            // The inherited helper receives the request's account list and the AcNo returned for
            // this row.
            setBankAcnt(balanceInfo,request.getBankAcntList(),acctNo);//设置余额对象的账号
            setBankCurrency(balanceInfo,request.getBankCurrency(),currency); //设置余额对象的币种
            setCurrentBalance(balanceInfo,balance);//设置余额对象的当前余额
            // The bank's date is expected as yyyyMMdd. "000000" is appended to make it midnight,
            // so a date d becomes d+"000000" and parses as 00:00:00 on that day. Any other length
            // throws DateTimeParseException.
            balanceInfo.setBalanceDateTime(LocalDateTime.parse(date + "000000",
                            DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))); //余额日期时间
            // When availableBalance is empty, the row's balance is also used as the available
            // balance.
            if(StringUtils.isEmpty(availableBalance)){
                setAvailableBalance(balanceInfo,balance);//设置余额对象的可用余额
            }else {
                setAvailableBalance(balanceInfo,availableBalance);//设置余额对象的可用余额
            }

            balanceInfos.add(balanceInfo);

        }
        return new EBBankBalanceResponse(balanceInfos);
    }

    /**
     * 返回最近可查天数
     *
     * @return 返回null代表没有限制 返回给定日期表示限制，当前日期查询的话返回null
     */
    @Override
    public LocalDate limitDate() {
        // Null places no limit on how far back the query may go.
        return null;
    }

    @Override
    public String getDeveloper() {
        return "kingdee";
    }

    @Override
    public String getBizCode() {
        return "b2e001014";
    }

    @Override
    public String getBizDesc() {

        // The description is loaded as a localized resource string.
        return ResManager.loadKDString("历史余额","HisBalanceImpl_5", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory connectionFactory = super.getConnectionFactory();
        StringBuilder uri = new StringBuilder();
        // The path is the biz code plus ".do", followed by the same credential query string as the
        // cash-pool handler.
        uri.append("/ent").append("/").append("b2e001014.do");
        uri.append("?")
                .append("usrID=").append(RequestContextUtils.getBankParameterValue("UserID"))
                .append("&userPassword=").append(RequestContextUtils.getBankParameterValue("UserPassword"));
        connectionFactory.setUri(uri.toString());
        return connectionFactory;
    }
}
