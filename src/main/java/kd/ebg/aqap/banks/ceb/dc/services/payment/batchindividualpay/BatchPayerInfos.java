/*
 * Holds code constants for batch individual payments and builds the common request header for
 * them. The constants cover processing states, business types, payer account types, result file
 * kinds and payment states, each kept as the string or number written in their declarations. The
 * two createSysHeader methods return a detached Transaction element with a SystemHead and a
 * TransHead, to which callers add their own body before serializing it. The two methods differ
 * only in where BatchID comes from: the payment's bank batch sequence id, or an explicit batchId
 * argument.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import java.time.LocalDateTime;

import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.banks.ceb.dc.utils.DateHelper;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BatchPayerInfos {
    public static final String DEALMODE_DAY = "1";
    public static final String DEALMODE_NIGHT = "0";
    /**
     * The processing state codes are strings from 0 to 8, so they must be compared with equals
     * rather than ==.
     */
    public static final String PROCESSSTATE_PENDING = "0"; // 未处理
    public static final String PROCESSSTATE_PROCESSINGDATA = "1"; // 正在校验数据
    public static final String PROCESSSTATE_PROCESSEDDATA = "2"; // 已处理数据
    public static final String PROCESSSTATE_PROCESSDATA_ERRO = "3"; // 处理数据时出错
    public static final String PROCESSSTATE_PROCESSINGBUSINESS = "4"; // 正在处理业务
    public static final String PROCESSSTATE_FINISHED_OK = "5"; // 正常结束
    public static final String PROCESSSTATE_FINISHED_ABNORMAL = "6"; // 业务异常结束
    public static final String PROCESSSTATE_CANCLEED = "7"; // 已撤销
    public static final String PROCESSSTATE_FINISHED_CONTAINSFAILED = "8"; // 部分成功


    public static final String BUSSINESSTYPE_PAYROLLCREDIT = "0008"; // 银讯通业务
    public static final String BUSSINESSTYPE_PAYROLLOTHERS = "0092"; // 代发他行
    public static final String BUSSINESSTYPE_PAYROLLBATCH = "0169"; // 批量代发业务

    public static final String CUSTOMERACCOUNT_TYPE_PUBLIC = "0"; // 公司客户,从公司账户转出
    public static final String CUSTOMERACCOUNT_TYPE_ONCE = "A"; // 个人客户,从一次性借记卡支付
    public static final String CUSTOMERACCOUNT_TYPE_OTHERS = "B"; // 个人客户,从他行借记卡支付

    public static final int DELAYBATCHQUERYTIME = 2;

    public static final int FILEFLAGNAME_SUCCESS = 1; // 成功文件
    public static final int FILEFLAGNAME_FAILED = 2; // 错误文件
    public static final int FILEFLAGNAME_BATCHFILE = 3; // 批文件

    public static final int PAYMENTINFO_STATE_SUCCESS = 12; // 支付成功
    public static final int PAYMENTINFO_STATE_FAILED = 13; // 支付失败
    public static final String BANK_STATE_SUCCESS = "AAAAAAA"; // [批量]成功


    /**
     * Builds the header with BatchID taken from the payment's bank batch sequence id. When
     * checkDate is true and a submit success time is recorded, JnlDate and JnlTime repeat that
     * time, so a later message for the same payment carries its original submission moment.
     * Otherwise, including when that time is null, the current time is used. With checkDate false,
     * the current time is used even if a submit time exists.
     */
    public static Element createSysHeader(PaymentInfo paymentInfo, String transCode, boolean checkDate) throws EBServiceException {
        // The element is returned without being serialized, so the caller adds the body and
        // converts it to text.
        Element rootElement = new Element("Transaction");
        Element sysHeadElement = JDomUtils.addChild(rootElement, "SystemHead");
        JDomUtils.addChild(sysHeadElement, "Language", "zh_CN");
        JDomUtils.addChild(sysHeadElement, "Encodeing", "");
        JDomUtils.addChild(sysHeadElement, "Version", "");
        JDomUtils.addChild(sysHeadElement, "ServiceName", "");
        // CifNo depends on the payer account and UserID on the OperatorID bank parameter, so the
        // request context must hold bank parameters when this runs.
        JDomUtils.addChild(sysHeadElement, "CifNo", BankUtils.getExclusiveCifNo(paymentInfo.getAccNo()));
        JDomUtils.addChild(sysHeadElement, "UserID", RequestContextUtils.getBankParameterValue("OperatorID"));
        JDomUtils.addChild(sysHeadElement, "SyMacFlag", "");
        JDomUtils.addChild(sysHeadElement, "MAC", "");
        JDomUtils.addChild(sysHeadElement, "SyPinFlag", "");
        JDomUtils.addChild(sysHeadElement, "PinSeed", "");
        JDomUtils.addChild(sysHeadElement, "LicenseId", "");
        JDomUtils.addChild(sysHeadElement, "Flag", "");
        JDomUtils.addChild(sysHeadElement, "Note", "");
        Element transHeadElement = JDomUtils.addChild(rootElement, "TransHead");
        JDomUtils.addChild(transHeadElement, "TransCode", transCode);
        JDomUtils.addChild(transHeadElement, "BatchID", paymentInfo.getBankBatchSeqId());
        LocalDateTime now;
        // Both time fields come from one LocalDateTime value, so the date and time always agree,
        // even across midnight.
        if (checkDate && null != paymentInfo.getSubmitSuccessTime()) {
            now = paymentInfo.getSubmitSuccessTime();
        } else {
            now = LocalDateTime.now();
        }
        JDomUtils.addChild(transHeadElement, "JnlDate", DateHelper.formatDate(now.toLocalDate()));
        JDomUtils.addChild(transHeadElement, "JnlTime", DateHelper.formatTime(now.toLocalTime()));
        return rootElement;
    }

    /**
     * Produces the same header as the three-argument overload, except that BatchID is the given
     * batchId, so a caller can send a batch id other than the payment's own. The date rule is
     * identical.
     */
    public static Element createSysHeader(PaymentInfo paymentInfo, String transCode, boolean checkDate, String batchId) throws EBServiceException {
        Element rootElement = new Element("Transaction");
        Element sysHeadElement = JDomUtils.addChild(rootElement, "SystemHead");
        JDomUtils.addChild(sysHeadElement, "Language", "zh_CN");
        JDomUtils.addChild(sysHeadElement, "Encodeing", "");
        JDomUtils.addChild(sysHeadElement, "Version", "");
        JDomUtils.addChild(sysHeadElement, "ServiceName", "");
        JDomUtils.addChild(sysHeadElement, "CifNo", BankUtils.getExclusiveCifNo(paymentInfo.getAccNo()));
        JDomUtils.addChild(sysHeadElement, "UserID", RequestContextUtils.getBankParameterValue("OperatorID"));
        JDomUtils.addChild(sysHeadElement, "SyMacFlag", "");
        JDomUtils.addChild(sysHeadElement, "MAC", "");
        JDomUtils.addChild(sysHeadElement, "SyPinFlag", "");
        JDomUtils.addChild(sysHeadElement, "PinSeed", "");
        JDomUtils.addChild(sysHeadElement, "LicenseId", "");
        JDomUtils.addChild(sysHeadElement, "Flag", "");
        JDomUtils.addChild(sysHeadElement, "Note", "");
        Element transHeadElement = JDomUtils.addChild(rootElement, "TransHead");
        JDomUtils.addChild(transHeadElement, "TransCode", transCode);
        JDomUtils.addChild(transHeadElement, "BatchID", batchId);
        LocalDateTime now;
        if (checkDate && null != paymentInfo.getSubmitSuccessTime()) {
            now = paymentInfo.getSubmitSuccessTime();
        } else {
            now = LocalDateTime.now();
        }
        JDomUtils.addChild(transHeadElement, "JnlDate", DateHelper.formatDate(now.toLocalDate()));
        JDomUtils.addChild(transHeadElement, "JnlTime", DateHelper.formatTime(now.toLocalTime()));
        return rootElement;
    }


}
