/*
 * Static helpers that this bank's request builders use for batch IDs, XML headers, timestamps,
 * payment-use text, customer numbers and front-machine URIs. Batch IDs join an identifier,
 * DateHelper's current date and a Sequence value. Customer numbers prefer an account-specific
 * value from BankBusinessConfig and fall back to the "CifNo" bank parameter. The only shared
 * mutable state is USECN_MAP, filled once when the class loads.
 */
package kd.ebg.aqap.banks.ceb.dc.utils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.BankBusinessConfig;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.services.usekeyword.UseKeyWordService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;

public class BankUtils {
    /**
     * Scale 2, so it compares equal under equals only to amounts that also carry two decimals.
     */
    public final static BigDecimal ZERO = new BigDecimal("0.00");
    /**
     * Maps localized use texts to a default use; both keys filled below map to the same localized
     * travel-expense text.
     */
    public static Map<String, String> USECN_MAP = new HashMap<String, String>(16);

    static {
        USECN_MAP.put(ResManager.loadKDString("网上报销", "BankUtils_0", "ebg-aqap-banks-ceb-dc", new Object[0]), ResManager.loadKDString("差旅费", "BankUtils_1", "ebg-aqap-banks-ceb-dc", new Object[0]));
        USECN_MAP.put(ResManager.loadKDString("报销", "BankUtils_2", "ebg-aqap-banks-ceb-dc", new Object[0]), ResManager.loadKDString("差旅费", "BankUtils_1", "ebg-aqap-banks-ceb-dc", new Object[0]));
    }

    public static String createBatchID() throws EBServiceException {
        String userID = RequestContextUtils.getBankParameterValue("UserID");
        // Plain concatenation, for example "U01" + date + sequence; a missing UserID parameter
        // gives the prefix "null".
        return userID + DateHelper.currentDate() + Sequence.genSequence();
    }

    public static boolean isCashPoolAcnt(String accNo) throws EBServiceException {
        // Case-insensitive match on the account type; a null type gives false.
        return "cashpool".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    public static void createSystemHead(Element root, String reqAccNo) throws EBServiceException {
        // The CifNo element gets the account-specific number when configured, otherwise the
        // bank-wide parameter.
        String cifNo = getExclusiveCifNo(reqAccNo);
        String operatorID = RequestContextUtils.getBankParameterValue("OperatorID");
        Element systemHead = new Element("SystemHead");
        JDomUtils.addChild(systemHead, "Language", "zh_CN");
        // Empty elements are still written so the header always holds the full set of tags.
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
        // The header is appended to the caller's root, so callers should call this once per root.
        JDomUtils.addChild(root, systemHead);
    }

    /**
     * Returned unattached; the caller decides where it goes in the document.
     */
    public static Element createTransHead(String transCode, String batchID) throws EBServiceException {
        Element transHead = new Element("TransHead");
        JDomUtils.addChild(transHead, "TransCode", transCode);
        JDomUtils.addChild(transHead, "BatchID", batchID);
        JDomUtils.addChild(transHead, "JnlDate", DateHelper.currentDate());
        JDomUtils.addChild(transHead, "JnlTime", DateHelper.currentTime());
        return transHead;
    }


    public static String createClientPatchID(String batchID, int index) {
        String indexText = index + "";
        // Left-pads the index with zeros to four digits: batchID "B" and index 7 give "B0007"; an
        // index of 10000 or more is appended with no padding.
        for (int i = 4 - indexText.length(); i > 0; i--) {
            indexText = "0" + indexText;
        }
        return batchID + indexText;
    }

    public static String createClientTime() {
        LocalDateTime dateTime = LocalDateTime.now();
        // Local time with a literal 'T', no zone or fractional seconds.
        return dateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    public static String convert(PaymentInfo info) {
        // Starts from the default travel-expense text and replaces it only when USECN_MAP has a
        // non-empty value for the payment's Chinese use.
        String use = ResManager.loadKDString("差旅费", "BankUtils_1", "ebg-aqap-banks-ceb-dc", new Object[0]);
        if (!StringUtils.isEmpty(USECN_MAP.get(info.getUseCN()))) {
            use = USECN_MAP.get(info.getUseCN());
        }
        String customId = EBContext.getContext().getCustomID();
        String interfaceName = "b2e004001";
        String bankVersion = "CEB_DC";
        // The lookup uses the fixed interface code "b2e004001" and bank version "CEB_DC", with the
        // mapped or default use passed as its fourth argument.
        return UseKeyWordService.getUseByKey(customId, info.getUseCN(), interfaceName, use, bankVersion);
    }

    public static String getExclusiveCifNo(String accNo) {
        String exclusiveCifNo = BankBusinessConfig.getExclusiveCifNo(accNo);
        // commons-lang3 isEmpty treats both null and "" as missing, so either falls back to the
        // "CifNo" parameter.
        return StringUtils.isEmpty(exclusiveCifNo) ? RequestContextUtils.getBankParameterValue("CifNo") : exclusiveCifNo;
    }

    public static String createBatchIDBy8ID(String acctNo) throws EBServiceException {
        String userID = getExclusiveCifNo(acctNo);
        // Unlike createBatchID, the prefix is the customer number for the account rather than
        // UserID, and the suffix comes from gen8Sequence.
        return userID + DateHelper.currentDate() + Sequence.gen8Sequence();
    }

    /**
     * The front machine's URI of a transaction, with the credentials as query parameters, e.g.
     * /ent/b2e005005.do?usrID=...&userPassword=...
     */
    public static String createEntUri(String transCode) {
        // Both credentials are read from the current request's bank parameters on every call and
        // are appended as given.
        return "/ent/" + transCode + BankBussinessConstant.URI_PIONT + "?usrID=" + RequestContextUtils.getBankParameterValue("UserID")
                + "&userPassword=" + RequestContextUtils.getBankParameterValue("UserPassword");
    }
}
