/*
 * Turns the bank's XML reply to a same-day account detail query into a list of DetailInfo records.
 * parseTodayDetail first checks the root. A reply without TransContent yields an empty list when
 * EGG0521 is reported, and otherwise fails. Inside TransContent, ReturnCode must be 0000 before
 * each RespData under BatchRespList is read. Each entry gets amounts by its debit/credit flag,
 * counterparty, explanation, date-time, balance and a JSON map for matching. A receipt number is
 * then made unique within the reply through a shared counter map. The login config is read for
 * every entry to see whether the OFD receipt format rewrites the JSON.
 */
package kd.ebg.aqap.banks.ceb.dc.services.detail;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;
import kd.ebg.egf.common.utils.string.StringFormater;
import kd.ebg.egf.common.utils.string.StringLength;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

class TodayDetailParser {

    public List<DetailInfo> parseTodayDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        List<DetailInfo> detailList = new ArrayList<>(16);
        // The charset comes from the current request context, so the reply is decoded with the
        // same encoding the request used.
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        Element transContent = root.getChild("TransContent", namespace);
        if (null == transContent) {
            String ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
            if (StringUtils.isEmpty(ReturnCode)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行响应出错：未返回ReturnCode。", "TodayDetailParser_0", "ebg-aqap-banks-ceb-dc", new Object[0]));
            }
            final String ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);
            String error = root.getChildTextTrim("error", namespace);
            // EGG0521 means no detail data, not a failure. The code is compared ignoring case,
            // while the message only needs to contain it.
            if ("EGG0521".equalsIgnoreCase(ReturnCode) || (null != ReturnMsg && -1 != ReturnMsg.indexOf("EGG0521"))) {
                return detailList;
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行响应出错：[ReturnCode=%1$s,ReturnMsg=%2$s,error=%3$s]", "TodayDetailParser_5", "ebg-aqap-banks-ceb-dc", new Object[0]), ReturnCode, ReturnMsg, error));
            }
        }

        final String returnCode = transContent.getChildTextTrim("ReturnCode", namespace);
        final String returnMsg = transContent.getChildTextTrim("ReturnMsg", namespace);
        final String cur = transContent.getChildTextTrim("HUOBDH", namespace);

        // Any code other than 0000 (ignoring case) fails the whole reply, so no partial list is
        // returned.
        if (!"0000".equalsIgnoreCase(returnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败:%s。", "TodayDetailParser_6", "ebg-aqap-banks-ceb-dc", new Object[0]), StringUtils.catWithSpace(returnCode, returnMsg)));
        }
        Element BatchRespList = transContent.getChild("BatchRespList", namespace);
        List<Element> respDataList = BatchRespList.getChildren("RespData", namespace);
        // Counts how many times each receipt number has repeated in this reply; the first
        // occurrence is stored as 0.
        Map<String, Integer> countMap = new HashMap<>(16);
        for (final Element RespData : respDataList) {
            final String acntNo = RespData.getChildTextTrim("ZHANGH", namespace);
            String amoutStr = RespData.getChildTextTrim("JIO1JE", namespace);
            // An empty amount aborts the whole parse. A non-numeric amount throws from the
            // BigDecimal constructor on the next line.
            if (StringUtils.isEmpty(amoutStr)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的交易金额为空,JIO1JE=%s", "TodayDetailParser_7", "ebg-aqap-banks-ceb-dc", new Object[0]),
                        amoutStr));
            }
            BigDecimal amout = new BigDecimal(amoutStr.trim());
            DetailInfo detail = new DetailInfo();
            // HUOBDH is read once at the TransContent level and applies to every entry; when it is
            // empty the request's bank currency is used.
            detail.setCurrency(StringUtils.isEmpty(cur) ? rqst.getBankCurrency() : cur);
            String debitOrCredit = RespData.getChildTextTrim("JIEDBZ", namespace);
            // JIEDBZ "1" makes a credit and "0" a debit, with the other side set to zero. Any
            // other value, including a missing flag, fails the parse.
            if ("1".equalsIgnoreCase(debitOrCredit)) {
                detail.setDebitAmount(BankUtils.ZERO);
                detail.setCreditAmount(amout);
            } else if ("0".equalsIgnoreCase(debitOrCredit)) {
                detail.setDebitAmount(amout);
                detail.setCreditAmount(BankUtils.ZERO);
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回了未知的借贷标志JIEDBZ=%s。", "TodayDetailParser_8", "ebg-aqap-banks-ceb-dc", new Object[0]),
                        debitOrCredit));
            }
            detail.setAccNo(acntNo);
            final String toAccountNo = RespData.getChildTextTrim("DUIFZH", namespace);
            final String toAccountName = RespData.getChildTextTrim("DUIFMC", namespace);
            final String oppAcntBankName = RespData.getChildTextTrim("respond3", namespace);
            detail.setOppAccNo(toAccountNo);
            detail.setOppAccName(toAccountName);
            detail.setOppBankName(StringUtils.isEmpty(oppAcntBankName) ? "" : oppAcntBankName);

            final String summary = RespData.getChildTextTrim("ZHYODM", namespace);
            detail.setExplanation(BizNoUtil.getMsgNullAsBlank(summary));

            // Keeps only the last 13 characters of the id taken from the summary. For example, a
            // 20-character id becomes substring(7).
            String KDRetFlag = BizNoUtil.getIdNullAsBlank(summary);
            if (KDRetFlag.length() > 13) {
                KDRetFlag = KDRetFlag.substring(KDRetFlag.length() - 13);

            }
            DetailSysFiled.set(detail, "KDRetFlag", KDRetFlag);
            detail.setPayBankDetailSeqID(KDRetFlag);
            final String transDate = RespData.getChildTextTrim("JIOYRQ", namespace);
            String transTime = RespData.getChildTextTrim("JIOYSJ", namespace);
            // Keeps the raw time before padding, so the JSON map carries the bank's own JIOYSJ
            // value.
            final String transTimeOld = RespData.getChildTextTrim("JIOYSJ", namespace);
            LocalDateTime transDateTime = null;
            // Date and time give the full moment, date alone gives midnight, time alone is put on
            // LocalDate.MIN, and neither leaves the value null.
            if (!StringUtils.isEmpty(transDate)) {
                if (StringUtils.isEmpty(transTime)) {
                    transDateTime = LocalDate.parse(transDate, DateTimeFormatter.ofPattern("yyyyMMdd")).atStartOfDay();
                } else {
                    try {
                        // pad the time to 6 digits (HHmmss)
                        transTime = StringFormater.formatLen(transTime, 6, true, '0', "GBK");
                    } catch (UnsupportedEncodingException e) {
                        // If the GBK encoding is unsupported, the time falls back to 000000, which
                        // is midnight.
                        transTime = "000000";
                    }
                    transDateTime = LocalDateTime.parse(transDate + transTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                }
            } else {
                if (!StringUtils.isEmpty(transTime)) {
                    try {
                        // pad the time to 6 digits (HHmmss)
                        transTime = StringFormater.formatLen(transTime, 6, true, '0', "GBK");
                    } catch (UnsupportedEncodingException e) {
                        transTime = "000000";
                    }
                    // Without JIOYRQ the time is attached to LocalDate.MIN, so the transaction
                    // date set below becomes LocalDate.MIN.
                    transDateTime = LocalTime.parse(transTime, DateTimeFormatter.ofPattern("HHmmss")).atDate(LocalDate.MIN);
                }
            }

            detail.setTransTime(transDateTime);
            // The date is that of transDateTime, so without JIOYRQ it follows the time branch above.
            detail.setTransDate(null == transDateTime ? null : transDateTime.toLocalDate());

            final String balanceStr = RespData.getChildTextTrim("ZHHUYE", namespace);
            // The balance is set only when ZHHUYE is present. Otherwise the JSON entry for ZHHUYE
            // takes whatever getBalance returns.
            if (!StringUtils.isEmpty(balanceStr)) {
                detail.setBalance(new BigDecimal(balanceStr));
            }
            final String guiyls = RespData.getChildTextTrim("GUIYLS", namespace);
            final String cpznxh = RespData.getChildTextTrim("CPZNXH", namespace);
            // The JSON starts from the RespData element's structured content; the puts below then
            // override or add keys.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(RespData);
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            jsonObject.put("Amount", amout);
            jsonObject.put("transSeqNo", guiyls);
            // These fallbacks read the values just set on detail.
            jsonObject.put("JIOYRQ", StringUtils.isEmpty(transDate) ? detail.getTransDate().toString() : transDate);
            jsonObject.put("JIOYSJ", StringUtils.isEmpty(transTimeOld) ? detail.getTransTime().toString() : transTimeOld);
            jsonObject.put("GUIYLS", guiyls);
            jsonObject.put("ZHHUYE", detail.getBalance());
            jsonObject.put("CPZNXH", cpznxh);

            // The login, version and customer ids from the context form the key for the
            // receiptFileType setting, which is looked up once per entry.
            String bankLoginId = EBContext.getContext().getBankLoginID();
            String bankVersionId = EBContext.getContext().getBankVersionID();
            String customerId = EBContext.getContext().getCustomID();
            BankLoginConfigKey key = new BankLoginConfigKey();
            key.setBankLoginId(bankLoginId);
            key.setBankVersionId(bankVersionId);
            key.setCustomID(customerId);
            key.setBankConfigId("receiptFileType");
            String receiptFileType = BankLoginConfigService.getInstance().getBankLoginConfigValue(key);
            // For OFD receipts, Amount becomes "e". transSeqNo becomes transDate, then GUIYLS,
            // then CPZNXH fixed to 10 characters with "0", then the account number.
            if (Objects.equals(receiptFileType, "OFD")) {
                jsonObject.put("Amount", "e");
                StringBuilder transSeqNo = new StringBuilder();
                transSeqNo.append(transDate).append(guiyls);
                String seq = StringLength.fixed(cpznxh, "0", 10, false);
                transSeqNo.append(seq).append(acntNo);
                jsonObject.put("transSeqNo", transSeqNo.toString());
            }
            // The JSON is stored before the receipt number is derived from that same JSON text.
            detail.setJsonMap(jsonObject.toJSONString());

            String receiptNo = MatchRule.getInstance().getReceiptNo(acntNo, transDate, jsonObject.toJSONString());
            // Repeats get a four-digit suffix. The first occurrence keeps the base number and
            // stores 0. The second raises the count to 1 and gets "-0001", and the third gets
            // "-0002".
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo, count);
                receiptNo = receiptNo + "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            detail.setReceiptNo(receiptNo);
            // The bank detail number is the GUIYLS value, which is also written into the JSON as
            // transSeqNo unless OFD rewrote it.
            detail.setBankDetailNo(guiyls);

            detailList.add(detail);
        }
        return detailList;
    }
}
