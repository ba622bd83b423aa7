/*
 * Queries current-day balances for up to 10 accounts in one b2e004031 request. pack builds an XML
 * Transaction made of a SystemHead, a TransHead with a fresh batch ID and timestamp, and a
 * TransContent listing each account with its own client ID. parse checks the batch result, then
 * turns each RespData into a BalanceInfo and matches it to the requested account by number,
 * recording per-account errors instead of failing the batch. Selection depends on
 * BankBusinessConfig.isUseBalance_b2e004031 being on and the account not being a cash-pool
 * account.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ceb.dc.CEBDCMetaDataImpl;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.ITodayBatchBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class BatchBalanceImpl extends AbstractBalanceImpl implements ITodayBatchBalance {

    EBGLogger logger = EBGLogger.getInstance().getLogger(BatchBalanceImpl.class);


    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {

        List<BankAcnt> bankAcntList = bankBalanceRequest.getBankAcntList();

        Element root = JDomUtils.createRoot("Transaction");

        // 1. SystemHead报文头
        createSystemHead(root, bankBalanceRequest.getAcnt().getAccNo());

        // 2. TransHead交易头
        Element transHead = JDomUtils.addChild(root, "TransHead");

        JDomUtils.addChild(transHead, "TransCode", "b2e004031");
        // Each call generates a new 18-character sequence for the batch, separate from the
        // per-account ClientPatchID values below.
        JDomUtils.addChild(transHead, "BatchID", Sequence.gen18Sequence());

        // JnlDate and JnlTime are formatted from one captured instant, so the two cannot disagree
        // across a midnight boundary.
        LocalDateTime now = LocalDateTime.now();
        JDomUtils.addChild(transHead, "JnlDate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(transHead, "JnlTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));

        // 3. TransContent 交易报文体
        Element transContent = JDomUtils.addChild(root, "TransContent");

        // 4. ReqData

        Element outerReqData = JDomUtils.addChild(transContent, "ReqData");

        // TotalNum is taken from the same list the loop iterates, so it always equals the number
        // of inner ReqData entries.
        JDomUtils.addChild(outerReqData, "TotalNum", String.valueOf(bankAcntList.size()));

        Element BatchReqList = JDomUtils.addChild(outerReqData, "BatchReqList");
        // 5. BatchReqList
        for (BankAcnt acnt : bankAcntList) {
            String accNo = acnt.getAccNo();
            Element reqData = JDomUtils.addChild(BatchReqList, "ReqData");
            JDomUtils.addChild(reqData, "ClientPatchID", Sequence.gen18Sequence());

            JDomUtils.addChild(reqData, "AcNo", accNo);

        }

        // Serialized with the request context's charset, the same one parse uses to read the
        // response.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }


    /**
     * The CifNo element is resolved per account through BankUtils.getExclusiveCifNo. The UserID
     * element carries the OPERATOR_ID parameter, while USER_ID goes into the URI instead. Unused
     * head fields are still emitted as empty elements.
     */
    public void createSystemHead(Element root, String reqAccNo) {

        String cifNo = BankUtils.getExclusiveCifNo(reqAccNo);
        String operatorID = RequestContextUtils.getBankParameterValue(CEBDCMetaDataImpl.OPERATOR_ID);

        Element systemHead = new Element("SystemHead");

        JDomUtils.addChild(systemHead, "Language", "zh_CN");
        JDomUtils.addChild(systemHead, "Encodeing", "");
        JDomUtils.addChild(systemHead, "Version", "");
        JDomUtils.addChild(systemHead, "ServiceName", "");
        JDomUtils.addChild(systemHead, "CifNo", cifNo);
        JDomUtils.addChild(systemHead, "UserID", operatorID);
        JDomUtils.addChild(systemHead, "MAC", "");
        JDomUtils.addChild(systemHead, "SyPinFlag", "");
        JDomUtils.addChild(systemHead, "PinSeed", "");
        JDomUtils.addChild(systemHead, "LicenseId", "");
        JDomUtils.addChild(systemHead, "Flag", "");
        JDomUtils.addChild(systemHead, "Note", "");

        JDomUtils.addChild(root, systemHead);
    }


    /**
     * Indexes the requested accounts by account number so response rows can be matched back. A
     * null or empty list yields an empty map, and for a duplicated number the later account wins.
     */
    private Map<String, BankAcnt> transMap(List<BankAcnt> bankAcntList) {
        Map<String, BankAcnt> map = new HashMap<>(16);

        if (bankAcntList != null && bankAcntList.size() > 0) {
            for (BankAcnt bankAcnt : bankAcntList) {
                map.put(bankAcnt.getAccNo(), bankAcnt);
            }
        }

        return map;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {

        EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfoList = new ArrayList<>(16);
        // The list is attached before it is filled, so entries added in the loop appear in the
        // response even if a later row throws.
        bankBalanceResponse.setBalances(balanceInfoList);

        List<BankAcnt> bankAcntList = bankBalanceRequest.getBankAcntList();
        Map<String, BankAcnt> bankAcntMap = transMap(bankAcntList);

        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        Element transContent = root.getChild("TransContent", namespace);

        // 无TransContent时视为银行响应出错
        if (null == transContent) {
            // These texts come from the root when TransContent is absent; a missing element shows
            // as null in the exception message.
            String ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
            String ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);
            String error = root.getChildTextTrim("error", namespace);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行响应出错：[ReturnCode=%1$s,ReturnMsg=%2$s,error=%3$s]",
                    "BatchBalanceImpl_7", "ebg-aqap-banks-ceb-dc", new Object[0]),
                    ReturnCode, ReturnMsg, error));
        }

        String returnCode = transContent.getChildTextTrim("ReturnCode", namespace);
        String returnMsg = transContent.getChildTextTrim("ReturnMsg", namespace);

        Element BatchRespList = transContent.getChild("BatchRespList", namespace);

        // A batch code other than "0000" is logged and kept in extData. The whole batch fails only
        // when BatchRespList is also missing; otherwise the rows are still parsed and extData
        // keeps the batch message.
        if (!"0000".equals(returnCode)) {
            logger.info("余额查询存在异常:" + StringUtils.catWithSpace(returnCode, returnMsg));
            bankBalanceResponse.setExtData(String.format(ResManager.loadKDString("本批次余额查询存在异常:%s。", "BatchBalanceImpl_8",
                    "ebg-aqap-banks-ceb-dc", new Object[0]), StringUtils.catWithSpace(returnCode, returnMsg)));
            // 无BatchRespList时整批失败
            if (null == BatchRespList) {
                throw EBExceiptionUtil.serviceException(bankBalanceResponse.getExtData());
            }
        }

        List<Element> list = BatchRespList.getChildren("RespData", namespace);

        for (int i = 0; i < list.size(); i++) {
            BalanceInfo balanceInfo = new BalanceInfo();
            // The entry is added before it is filled, so every RespData produces exactly one
            // BalanceInfo, either with balances or with an error.
            balanceInfoList.add(balanceInfo);
            Element data = list.get(i);

            String accountNo = data.getChildTextTrim("accountNo", namespace);

            // accountNo为空时取AcNo
            if (StringUtils.isEmpty(accountNo)) { accountNo = data.getChildTextTrim("AcNo", namespace); }

            // This placeholder account holds the returned number and is replaced by the requested
            // account object when a match is found.
            BankAcnt bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(accountNo);
            balanceInfo.setBankAcnt(bankAcnt);
            String returnInnerCode = data.getChildTextTrim("returnCode", namespace);
            String returnInnerInfo = data.getChildTextTrim("returnInfo", namespace);

            String currency = data.getChildTextTrim("HUOBDH", namespace);
            // When HUOBDH is empty, the currency falls back to the request's currency.
            balanceInfo.setBankCurrency(StringUtils.isEmpty(currency)?bankBalanceRequest.getBankCurrency(): currency);

            String balance = data.getChildTextTrim("accountBalance", namespace);
            String availableBalance = data.getChildTextTrim("availableBalance", namespace);
            String SRZ1YE = data.getChildTextTrim("SRZ1YE", namespace);

            // Checks run in this order: row return code, then empty account number, then
            // membership in the request. Example: a row with returnCode "0000" and an accountNo
            // absent from the request falls through to the final branch and is marked as not
            // existing.
            if (!"0000".equals(returnInnerCode)) {
                balanceInfo.setError(String.format(ResManager.loadKDString("余额查询异常 :%s。", "BatchBalanceImpl_9",
                        "ebg-aqap-banks-ceb-dc", new Object[0]), StringUtils.catWithSpace(returnInnerCode, returnInnerInfo)));
            } else if (StringUtils.isEmpty(accountNo)) {
                balanceInfo.setError(ResManager.loadKDString("解析银行响应报文账号为空。", "BatchBalanceImpl_3",
                        "ebg-aqap-banks-ceb-dc", new Object[0]));
            }

            else if (bankAcntMap.containsKey(accountNo)) {

                balanceInfo.setBankAcnt(bankAcntMap.get(accountNo));

                // An empty balance becomes a per-row error rather than zero.
                if (StringUtils.isEmpty(balance)) {
                    balanceInfo.setError(ResManager.loadKDString("银行返回的当前余额为空。", "BatchBalanceImpl_4", "ebg-aqap-banks-ceb-dc", new Object[0]));
                } else {
                    // Balance text that is not numeric makes BigDecimal throw, which aborts the
                    // whole parse. The balance time is the local clock at parse time, not a
                    // bank-supplied time.
                    balanceInfo.setCurrentBalance(new BigDecimal(balance));
                    balanceInfo.setBalanceDateTime(LocalDateTime.now());

                    // Available balance and SRZ1YE are optional; when empty they are left unset
                    // rather than zeroed.
                    if (StringUtils.isNotEmpty(availableBalance)) {
                        balanceInfo.setAvailableBalance(new BigDecimal(availableBalance));
                    }
                    if (StringUtils.isNotEmpty(SRZ1YE)) {
                        balanceInfo.setLastDayAvlBalance(new BigDecimal(SRZ1YE));
                    }
                }
            } else {
                balanceInfo.setError(String.format(ResManager.loadKDString("解析银行响应报文账号[%s]不存在。", "BatchBalanceImpl_10", "ebg-aqap-banks-ceb-dc", new Object[0]), accountNo));
            }
        }
        return bankBalanceResponse;
    }

    @Override
    public String getDeveloper() {
        return "sk";
    }
    @Override
    public String getBizCode() {
        // The business code and description are both the transaction code written into TransCode.
        return "b2e004031";
    }

    @Override
    public String getBizDesc() {
        return "b2e004031";
    }

    @Override
    public int limit() {
        // 最大支持10账号
        return 10;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // True only when the flag is on and the main account is not a cash-pool account, which is
        // the exact complement of BalanceImpl.match for non-cash-pool accounts.
        return BankBusinessConfig.isUseBalance_b2e004031() && !BankUtils.isCashPoolAcnt(request.getAcnt().getAccNo());
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        // Resulting URI: /ent/b2e004031.do?usrID=<USER_ID value>&userPassword=<USER_PD value>,
        // both read from the current request context.
        ConnectionFactory factory = super.getConnectionFactory();
        StringBuilder sb = new StringBuilder();
        sb.append("/ent/b2e004031.do?usrID=");
        sb.append(RequestContextUtils.getBankParameterValue(CEBDCMetaDataImpl.USER_ID));
        sb.append("&userPassword=");
        sb.append(RequestContextUtils.getBankParameterValue(CEBDCMetaDataImpl.USER_PD));
        factory.setUri(sb.toString());
        return factory;
    }

}
