/*
 * Builds and reads the bank's b2e004001 XML exchange for a single payment to a company payee.
 * getConnectionFactory points the inherited connection at the b2e004001 endpoint, with user
 * credentials from the bank parameters in the query string. pack turns the first PaymentInfo of
 * the request into a Transaction document with SystemHead, TransHead and TransContent/ReqData
 * sections, and parse reads the reply and sets that payment's state. Later status checks go
 * through CompanyQueryPayImpl, named by defaultQueryClass. getPerOrEnt and getNote are protected
 * hooks that a subclass can override to change the payee type flag and the note text.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.company;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.banks.ceb.dc.utils.DateHelper;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * 对公支付提交接口
 */
public class CompanyPaymentImpl extends AbstractPayImpl implements IPay, INativeLinkPayable {

    @Override
    public int getBatchSize() {
        // Each request carries one payment: pack reads only the first PaymentInfo of the request,
        // and parse updates the one payment matched by ClientPatchID.
        return 1;
    }


    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // A submitted payment's status is checked later with this class, which sends b2e004003 for
        // the same batch and detail sequences.
        return CompanyQueryPayImpl.class;
    }


    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "b2e004001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对公支付", "CompanyPaymentImpl_0", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts every payment whose payee is not an individual, so this implementation declines
        // payments to individuals.
        return !paymentInfo.is2Individual();
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        // UserID and UserPassword are read from the bank parameters of the current request context
        // each time the factory is requested.
        final String UserID = RequestContextUtils.getBankParameterValue("UserID"),
                UserPassword = RequestContextUtils.getBankParameterValue("UserPassword");
        StringBuilder builder = new StringBuilder();
        // Example: with UserID u1 and UserPassword p1 the URI becomes
        // /ent/b2e004001.do?usrID=u1&userPassword=p1&Sigdata=1; the values are appended as they
        // are, with no URL encoding.
        builder.append("/ent/b2e004001.do")
                .append("?usrID=").append(UserID)
                .append("&userPassword=").append(UserPassword)
                .append("&Sigdata").append("=").append('1');
        factory.setUri(builder.toString());
        return factory;
    }

    /**
     * "0" for a company payee.
     */
    protected String getPerOrEnt() {
        // pack writes this value into ReqData/perOrEnt, and a subclass can return another code to
        // send the same message for a different payee type.
        return "0";
    }

    protected String getNote(PaymentInfo paymentInfo) {
        // Supplies ReqData/note, which by default is the payment's explanation text; noteOther
        // also uses that text when the KD flag option is on.
        return paymentInfo.getExplanation();
    }

    @Override
    public String pack(BankPayRequest request) {
        Element root = JDomUtils.createRoot("Transaction");
        // Only the first payment is packed, in line with a batch size of one.
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);

        Element SystemHead = JDomUtils.addChild(root, "SystemHead");
        JDomUtils.addChild(SystemHead, "Language", "zh_CN");
        JDomUtils.addChild(SystemHead, "Encodeing", "");
        JDomUtils.addChild(SystemHead, "Version", "");
        JDomUtils.addChild(SystemHead, "ServiceName", "");
        // CifNo is looked up through BankUtils from the paying account number. UserID here is the
        // OperatorID bank parameter, not the UserID sent in the URI.
        JDomUtils.addChild(SystemHead, "CifNo", BankUtils.getExclusiveCifNo(paymentInfo.getAccNo()));
        JDomUtils.addChild(SystemHead, "UserID", RequestContextUtils.getBankParameterValue("OperatorID"));
        JDomUtils.addChild(SystemHead, "SyMacFlag", "");
        JDomUtils.addChild(SystemHead, "MAC", "");
        JDomUtils.addChild(SystemHead, "SyPinFlag", "");
        JDomUtils.addChild(SystemHead, "PinSeed", "");
        JDomUtils.addChild(SystemHead, "LicenseId", "");
        JDomUtils.addChild(SystemHead, "Flag", "");
        JDomUtils.addChild(SystemHead, "Note", "");

        Element TransHead = JDomUtils.addChild(root, "TransHead");
        JDomUtils.addChild(TransHead, "TransCode", "b2e004001");
        // BatchID carries the payment's bank batch sequence and ClientPatchID below carries its
        // detail sequence; the query class sends both back as ClientBchID and ClientPchID.
        JDomUtils.addChild(TransHead, "BatchID", paymentInfo.getBankBatchSeqId());
        // DateHelper supplies the journal date and time at the moment of packing.
        JDomUtils.addChild(TransHead, "JnlDate", DateHelper.currentDate());
        JDomUtils.addChild(TransHead, "JnlTime", DateHelper.currentTime());

        Element TransContent = JDomUtils.addChild(root, "TransContent");

        Element ReqData = JDomUtils.addChild(TransContent, "ReqData");
        JDomUtils.addChild(ReqData, "ClientPatchID", paymentInfo.getBankDetailSeqId());
        // Transfer type 2122 is sent when the payee is at the same bank and 2120 otherwise.
        JDomUtils.addChild(ReqData, "transferType", paymentInfo.is2SameBank() ? "2122" : "2120");
        JDomUtils.addChild(ReqData, "accountNo", paymentInfo.getAccNo());
        JDomUtils.addChild(ReqData, "toAccountName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(ReqData, "toAccountNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(ReqData, "toBank", paymentInfo.getIncomeBankName());
        // The amount is written in the toString form of the payment's amount value.
        JDomUtils.addChild(ReqData, "amount", paymentInfo.getAmount().toString());
        JDomUtils.addChild(ReqData, "toLocation", "");
        JDomUtils.addChild(ReqData, "clientSignature", "");
        JDomUtils.addChild(ReqData, "checkNo", "");
        JDomUtils.addChild(ReqData, "checkPassword", "");
        JDomUtils.addChild(ReqData, "bankNo", paymentInfo.getIncomeCnaps());
        // isUrgent is 1 for an urgent payment and 0 otherwise.
        JDomUtils.addChild(ReqData, "isUrgent", (paymentInfo.is2Urgent() ? "1" : "0"));
        JDomUtils.addChild(ReqData, "cellphone", paymentInfo.getMobiles());
        JDomUtils.addChild(ReqData, "note", getNote(paymentInfo));
        JDomUtils.addChild(ReqData, "perOrEnt", getPerOrEnt());

        // IsAudit follows the bank business configuration: 1 when audit pay is switched on, else
        // 0.
        if (BankBusinessConfig.isAuditPay()) {
            JDomUtils.addChild(ReqData, "IsAudit", "1");
        } else {
            JDomUtils.addChild(ReqData, "IsAudit", "0");
        }

        // When the KD flag option is on, noteOther combines the detail sequence and the
        // explanation through BizNoUtil.cont, and the payment's KD flag ID is set from its detail
        // sequence.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            JDomUtils.addChild(ReqData, "noteOther", BizNoUtil.cont(paymentInfo.getBankDetailSeqId(),
                    paymentInfo.getExplanation()));
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
        }

        // The document is serialised with the charset of the current request context, the same
        // charset parse uses to read the reply.
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Child lookups use the root's own namespace, so replies whose elements carry a namespace
        // still match.
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        Namespace namespace = root.getNamespace();
        String error = root.getChildTextTrim("error", namespace);
        // A non-empty top-level error element marks every payment in the request UNKNOWN. The
        // root's ReturnCode and ReturnMsg are recorded when a code is present; otherwise the error
        // text is the message.
        if (!StringUtils.isEmpty(error)) {
            String ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
            String ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);
            if (StringUtils.isEmpty(ReturnCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", "", error);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", ReturnCode, ReturnMsg);
            }
            return new EBBankPayResponse(paymentInfos);
        }


        Element TransHead = root.getChild("TransHead", namespace);
        TransHead.getChildTextTrim("BatchID", namespace);

        // In a normal reply ReturnCode and ReturnMsg sit under TransContent, not under the root as
        // in the error branch.
        Element TransContent = root.getChild("TransContent", namespace);

        String ReturnCode = TransContent.getChildTextTrim("ReturnCode", namespace),
                ReturnMsg = TransContent.getChildTextTrim("ReturnMsg", namespace);

        Element RespData = TransContent.getChild("RespData", namespace);
        String ClientPatchID = RespData.getChildTextTrim("ClientPatchID", namespace);

        // The echoed ClientPatchID must equal the detail sequence of a payment in the request. An
        // unknown value raises a service exception and no payment is updated.
        PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, ClientPatchID);
        if (null == paymentInfo) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回了意外的付款顺序号:ClientPatchID=%s。",
                    "CompanyPaymentImpl_4", "ebg-aqap-banks-ceb-dc", new Object[0]), ClientPatchID));
        }
        // Only code 0000, compared ignoring case, sets SUBMITED. Any other code, including a
        // missing one, leaves the payment UNKNOWN with the bank's code and message.
        if ("0000".equalsIgnoreCase(ReturnCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "CompanyPaymentImpl_2", "ebg-aqap-banks-ceb-dc", new Object[0]),
                    ReturnCode, ReturnMsg);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "CompanyPaymentImpl_3", "ebg-aqap-banks-ceb-dc", new Object[0]),
                    ReturnCode, ReturnMsg);
        }
        // The whole request list is returned, holding the payment updated above.
        return new EBBankPayResponse(paymentInfos);
    }

}
