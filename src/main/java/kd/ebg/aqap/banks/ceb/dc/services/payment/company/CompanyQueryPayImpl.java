/*
 * Asks the bank, with transaction code b2e004003, for the status of one earlier company payment
 * and maps the answer onto that payment's state. pack builds the same
 * Transaction/SystemHead/TransHead layout as the submit message, but with a fresh BatchID and with
 * ReqData naming the original batch and detail sequences. getConnectionFactory points the
 * connection at the b2e004003 endpoint, with the user password in the query string. parse maps the
 * reply's TransferFlag to SUCCESS, FAIL, SUBMITED or UNKNOWN, and has a separate path for replies
 * that carry only an error.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.company;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.banks.ceb.dc.utils.DateHelper;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * 对公支付结果查询接口
 */

public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One payment per query, because pack and parse read and update only one PaymentInfo.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }


    @Override
    public String getBizCode() {
        return "b2e004003";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询对公支付结果", "CompanyQueryPayImpl_0", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();


        Element root = JDomUtils.createRoot("Transaction");

        Element SystemHead = JDomUtils.addChild(root, "SystemHead");
        JDomUtils.addChild(SystemHead, "Language", "zh_CN");
        JDomUtils.addChild(SystemHead, "Encodeing", "");
        JDomUtils.addChild(SystemHead, "Version", "");
        JDomUtils.addChild(SystemHead, "ServiceName", "");
        // CifNo and UserID are derived as in the submit message, from the paying account and the
        // OperatorID bank parameter.
        JDomUtils.addChild(SystemHead, "CifNo", BankUtils.getExclusiveCifNo(paymentInfos.get(0).getAccNo()));
        JDomUtils.addChild(SystemHead, "UserID", RequestContextUtils.getBankParameterValue("OperatorID"));
        JDomUtils.addChild(SystemHead, "SyMacFlag", "");
        JDomUtils.addChild(SystemHead, "MAC", "");
        JDomUtils.addChild(SystemHead, "SyPinFlag", "");
        JDomUtils.addChild(SystemHead, "PinSeed", "");
        JDomUtils.addChild(SystemHead, "LicenseId", "");
        JDomUtils.addChild(SystemHead, "Flag", "");
        JDomUtils.addChild(SystemHead, "Note", "");

        Element TransHead = JDomUtils.addChild(root, "TransHead");
        JDomUtils.addChild(TransHead, "TransCode", "b2e004003");
        // BatchID is a fresh sequence for each query; the original payment is identified by
        // ClientBchID and ClientPchID, and ClientPatchID, echoed in the reply, by its detail sequence.
        JDomUtils.addChild(TransHead, "BatchID", Sequence.genSequence());
        JDomUtils.addChild(TransHead, "JnlDate", DateHelper.currentDate());
        JDomUtils.addChild(TransHead, "JnlTime", DateHelper.currentTime());

        Element TransContent = JDomUtils.addChild(root, "TransContent");

        Element ReqData = JDomUtils.addChild(TransContent, "ReqData");
        // ClientPatchID and ClientPchID both carry the detail sequence. ClientBchID carries the
        // batch sequence that the submit message sent as BatchID.
        JDomUtils.addChild(ReqData, "ClientPatchID", paymentInfos.get(0).getBankDetailSeqId());
        JDomUtils.addChild(ReqData, "ClientBchID", paymentInfos.get(0).getBankBatchSeqId());
        JDomUtils.addChild(ReqData, "ClientPchID", paymentInfos.get(0).getBankDetailSeqId());


        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        // A non-empty top-level error element means the reply has no normal TransContent to read.
        String error = root.getChildTextTrim("error", namespace);
        if (!StringUtils.isEmpty(error)) {
            String ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
            String ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);
            // Without a ReturnCode, setPaymentsWithoutStauts records the error text as the message
            // with no PaymentState argument. With a code, the payments are marked UNKNOWN with the
            // bank's code and message.
            if (StringUtils.isEmpty(ReturnCode)) {
                EBGBusinessUtils.setPaymentsWithoutStauts(paymentInfos,
                        ResManager.loadKDString("交易状态未知   ", "CompanyQueryPayImpl_1", "ebg-aqap-banks-ceb-dc",
                                new Object[0]),
                        "", error);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认", "CompanyQueryPayImpl_2", "ebg-aqap-banks-ceb-dc", new Object[0]),
                        ReturnCode, ReturnMsg);
            }
        } else {
            Element TransContent = root.getChild("TransContent", namespace);

            Element RespData = TransContent.getChild("RespData", namespace);
            // ClientPatchID links the reply to a payment of the request. An unmatched value raises
            // a service exception.
            String ClientPatchID = RespData.getChildTextTrim("ClientPatchID", namespace);
            // TransferFlag selects the outcome, and TransferType becomes the message in the
            // SUBMITED and UNKNOWN cases.
            String TranferFlag = RespData.getChildTextTrim("TransferFlag", namespace);
            String TransferType = RespData.getChildTextTrim("TransferType", namespace);

            PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, ClientPatchID);

            if (null == paymentInfo) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回了意外的付款顺序号:ClientPatchID=%s。",
                        "CompanyQueryPayImpl_6", "ebg-aqap-banks-ceb-dc", new Object[0]), ClientPatchID));
            }
            // Flag 00, compared ignoring case, gives SUCCESS with the flag as code.
            if ("00".equalsIgnoreCase(TranferFlag)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", TranferFlag,
                        ResManager.loadKDString("该交易已成功", "CompanyQueryPayImpl_4", "ebg-aqap-banks-ceb-dc",
                                new Object[0]));
            } else if ("01".equalsIgnoreCase(TranferFlag) || "05".equalsIgnoreCase(TranferFlag)) {
                // Flags 01 and 05 give FAIL.
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", TranferFlag,
                        ResManager.loadKDString("该交易失败", "CompanyQueryPayImpl_5", "ebg-aqap-banks-ceb-dc",
                                new Object[0]));
            } else if ("06".equalsIgnoreCase(TranferFlag) || "10".equalsIgnoreCase(TranferFlag) ||
                    "13".equalsIgnoreCase(TranferFlag) || "15".equalsIgnoreCase(TranferFlag) ||
                    "16".equalsIgnoreCase(TranferFlag) || "17".equalsIgnoreCase(TranferFlag)) {
                // Flags 06, 10, 13, 15, 16 and 17 give SUBMITED.
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", TranferFlag, TransferType);
            } else {
                // Any other flag, including a missing one, gives UNKNOWN, because equalsIgnoreCase
                // returns false for null; for example 02 falls here.
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", TranferFlag, TransferType);
            }

        }
        // The whole request list is returned on both the error path and the normal path.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        // Unlike the submit URI, only userPassword is appended here, read from the current
        // request's bank parameters; for example, p1 yields /ent/b2e004003.do?userPassword=p1.
        final String UserPassword = RequestContextUtils.getBankParameterValue("UserPassword");
        StringBuilder builder = new StringBuilder();
        builder.append("/ent/b2e004003.do")
                .append("?userPassword=").append(UserPassword);
        factory.setUri(builder.toString());
        return factory;
    }


}
