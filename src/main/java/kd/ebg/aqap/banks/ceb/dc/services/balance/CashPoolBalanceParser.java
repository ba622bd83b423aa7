/*
 * Turns the cash-pool balance reply into a response with a single BalanceInfo. A reply without
 * TransContent is treated as an error reply, and its codes are read from the root. A ReturnCode
 * other than 0000, an account number that differs from the one queried, or empty balance fields
 * each raise a service exception. The current balance prefers upbalance over accountBalance. The
 * currency comes from the reply, and the timestamp is the local time of parsing.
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

public class CashPoolBalanceParser {

    public EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String rspStr) throws EBServiceException {
        // The root's namespace is reused for every lookup below, so all child elements are
        // expected to be in that namespace.
        Element rspXML = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace namespace = rspXML.getNamespace();
        BankAcnt bankAcnt = rqst.getAcnt();
        Element TransContent =
                rspXML.getChild("TransContent", namespace);
        if (null == TransContent) {
            // An error reply puts ReturnCode, ReturnMsg and error directly under the root; any of
            // them may be null and is formatted as the text "null".
            String ReturnCode = rspXML.getChildTextTrim("ReturnCode", namespace);
            String ReturnMsg = rspXML.getChildTextTrim("ReturnMsg", namespace);
            String error = rspXML.getChildTextTrim("error", namespace);
            throw EBExceiptionUtil
                    .serviceException(
                            String.format(ResManager.loadKDString("银行响应出错：[ReturnCode=%1$s,ReturnMsg=%2$s,error=%3$s]",
                                                                  "CashPoolBalanceParser_5","ebg-aqap-banks-ceb-dc",
                                                                  new Object[0]),
                                    ReturnCode, ReturnMsg, error));
        }
        String returnCode = TransContent.getChildTextTrim("ReturnCode", namespace);
        String returnMsg = TransContent.getChildTextTrim("ReturnMsg", namespace);
        // The code is compared ignoring case. A missing ReturnCode (null) also fails, and the
        // message joins the code and the text with a space.
        if (!"0000".equalsIgnoreCase(returnCode)) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("资金池余额查询失败 :%s。",
                                                                            "CashPoolBalanceParser_6","ebg-aqap-banks-ceb-dc",
                                                                            new Object[0]),
                            StringUtils.catWithSpace(returnCode, returnMsg)));
        }
        // RespData is dereferenced directly, so a reply that passes the code check must contain
        // it.
        Element RespData = TransContent
                .getChild("RespData", namespace);
        String accNo = RespData
                .getChildTextTrim("AcNo", namespace);
        String accountBalance = RespData
                .getChildTextTrim("accountBalance", namespace);
        String availableBalance = RespData
                .getChildTextTrim("availableBalance", namespace);
        String upbalance = RespData
                .getChildTextTrim("upbalance", namespace);
        String currency = RespData
                .getChildTextTrim("HUOBDH", namespace);
        // The account numbers are compared ignoring case. A missing AcNo (null) never matches and
        // raises the mismatch error.
        if (!(bankAcnt.getAccNo().equalsIgnoreCase(accNo))) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager
                                    .loadKDString("返回数据错误 :返回的账号%1$s不是查询账号%2$s。",
                                                  "CashPoolBalanceParser_7","ebg-aqap-banks-ceb-dc",
                                                  new Object[0]),
                            accNo, bankAcnt.getAccNo()));
        }

        BalanceInfo[] balances = new BalanceInfo[1];
        balances[0] = new BalanceInfo();
        balances[0].setBankAcnt(bankAcnt);

        // This fails only when both balance fields are empty. For example, upbalance "100.50" with
        // accountBalance "99" gives 100.50, and an empty upbalance with accountBalance "99" gives
        // 99. Text that is not numeric makes BigDecimal throw NumberFormatException.
        if (StringUtils.isEmpty(accountBalance) && StringUtils.isEmpty(upbalance)) {
            throw EBExceiptionUtil
                    .serviceException(ResManager
                            .loadKDString("银行返回的当前余额为空。", "CashPoolBalanceParser_4","ebg-aqap-banks-ceb-dc",
                                          new Object[0]));
        } else {
            if (!StringUtils.isEmpty(upbalance)) {
                 balances[0].setCurrentBalance(new BigDecimal(upbalance));
             } else {
                balances[0].setCurrentBalance(new BigDecimal(accountBalance));
            }
        }

        // The timestamp is the local clock at parse time; the reply carries no balance time.
        balances[0].setBalanceDateTime(LocalDateTime.now());
        // The currency is taken from the reply's HUOBDH, not from the request, so it is null if
        // the bank leaves it out.
        balances[0].setBankCurrency(currency);
        // The available balance stays unset when the bank leaves it empty.
        if (!StringUtils.isEmpty(availableBalance)) {
            balances[0].setAvailableBalance(new BigDecimal(availableBalance));
        }
        return new EBBankBalanceResponse(Lists.newArrayList(balances));
    }
}
