/*
 * Parses the real-time balance reply from the balance/balanceRespond schema into a response with a
 * single BalanceInfo. Non-empty text in the root-level error element is checked first and raises a
 * service exception. The code then walks the fixed path down to balanceRespondRecord and reads its
 * fields. The record's returnCode must be 0000, and its account number must equal the queried one.
 * accountBalance is required and availableBalance is optional. The currency comes from the
 * request, and the timestamp is the local time of parsing.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class TodayBalanceParser {

    /**
     * This only forwards to parseBalanceResp, which is public as well and can be called directly.
     */
    public EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String rspStr) throws EBServiceException {
        return parseBalanceResp(rqst, rspStr);
    }

    /**
     * 实时余额响应报文解析
     *
     * @param rspStr Http相应报文
     * @return responseData 响应余额
     * @throws EBServiceException
     */
    public EBBankBalanceResponse parseBalanceResp(BankBalanceRequest rqst, String rspStr) throws EBServiceException {

        // The request's account is used both for the account-number check and as the account
        // attached to the result.
        BankAcnt acnt = rqst.getAcnt();

        Element rspXML = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());   //获取响应报文的解析后的根对象
        Namespace namespace = rspXML.getNamespace();//获取默认命名空间
        // An error reply is recognised only by non-empty text in the error element. A root-level
        // ReturnCode with an empty error element goes on to the normal path.
        String subErrorMsg = rspXML.getChildTextTrim("error", namespace);
        if (!StringUtils.isEmpty(subErrorMsg)) {
            String subErrorCode = rspXML.getChildTextTrim("ReturnCode", namespace);
            String subReturnMsg = rspXML.getChildTextTrim("ReturnMsg", namespace);
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("余额查询出现异常,银行返回错误码:%1$s,错误信息:%2$s",
                                                                            "TodayBalanceParser_6","ebg-aqap-banks-ceb-dc",
                                                                            new Object[0]),
                            subErrorCode, subReturnMsg));
        }

        // The root namespace is used for the nested path down to the record; each getChild result
        // is used without a null check, so a missing level throws NullPointerException.
        //获取balance子节点
        Element balance = rspXML.getChild("balance", namespace);
        //获取balanceRespond子节点
        Element balanceRespond = balance.getChild("balanceRespond", namespace);
        //获取balanceRespondBody子节点
        Element balanceRespondBody = balanceRespond.getChild("balanceRespondBody", namespace);
        //获取balanceRespondRecord子节点
        Element balanceRespondRecord = balanceRespondBody.getChild("balanceRespondRecord", namespace);
        //重新获取balanceRespondRecord命名空间
        Namespace recordNamespace = balanceRespondRecord.getNamespace();

        // The fields are looked up in the namespace of the record element itself.
        String accountNo = balanceRespondRecord.getChildTextTrim("accountNo", recordNamespace);
        String returnCode = balanceRespondRecord.getChildTextTrim("returnCode", recordNamespace);
        String returnInfo = balanceRespondRecord.getChildTextTrim("returnInfo", recordNamespace);
        String accountBalance = balanceRespondRecord.getChildTextTrim("accountBalance", recordNamespace);
        String avaBal = balanceRespondRecord.getChildTextTrim("availableBalance", recordNamespace);

        // The success code is taken from the record, not the root, and is compared ignoring case.
        // A missing code (null) fails, and the message joins the code and returnInfo with a space.
        if (!"0000".equalsIgnoreCase(returnCode)) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("余额查询失败 :%s。",
                                                                            "TodayBalanceParser_7","ebg-aqap-banks-ceb-dc",
                                                                            new Object[0]),
                            StringUtils.catWithSpace(returnCode, returnInfo)));
        }
        // The account numbers are compared ignoring case, and a missing accountNo never matches.
        if (!(acnt.getAccNo().equalsIgnoreCase(accountNo))) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager
                                                            .loadKDString("返回数据错误 :返回的账号%1$s不是查询账号%2$s。",
                                                                          "TodayBalanceParser_8","ebg-aqap-banks-ceb-dc",
                                                                          new Object[0]),
                            accountNo, acnt.getAccNo()));
        }

        BalanceInfo[] balances = new BalanceInfo[1];
        balances[0] = new BalanceInfo();
        balances[0].setBankAcnt(acnt);
        // An empty accountBalance raises an error. Text that is not numeric makes BigDecimal throw
        // NumberFormatException.
        if (StringUtils.isEmpty(accountBalance)) {
            throw EBExceiptionUtil
                    .serviceException(ResManager
                                              .loadKDString("银行返回的当前余额为空。", "TodayBalanceParser_5","ebg-aqap-banks-ceb-dc",
                                                            new Object[0]));
        } else {
            balances[0].setCurrentBalance(new BigDecimal(accountBalance));
        }
        // The timestamp is the local clock at parse time, not a value from the bank.
        balances[0].setBalanceDateTime(LocalDateTime.now());
        // Unlike the cash-pool parser, the currency is copied from the request rather than read
        // from the reply.
        balances[0].setBankCurrency(rqst.getBankCurrency());
        // The available balance is set only when the bank returns a value; otherwise it stays
        // unset.
        if (!StringUtils.isEmpty(avaBal)) {
            balances[0].setAvailableBalance(new BigDecimal(avaBal));
        }
        // The single entry is wrapped in a list to build the response.
        return new EBBankBalanceResponse(Lists.newArrayList(balances));
    }
}
