/*
 * Builds the request for a batch individual payment, which runs in two stages. First a
 * pipe-delimited detail file is uploaded through the FileUpload proxy. Then the bank is told about
 * it, and its reply names the stored file. The acceptance XML returned to the caller refers to
 * that bank-side name. Batch-level fields such as the batch sequence id, payer account, salary
 * type and note come from the first PaymentInfo only, so the list must not be empty.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ceb.dc.services.proxy.FileUpload;
import kd.ebg.aqap.banks.ceb.dc.utils.DateHelper;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class PayPacker {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(PayPacker.class);

    /**
     * Packing is not pure: before any XML is returned, the file upload and the bank upload request
     * have already been sent, so calling this twice uploads the batch twice.
     */
    public static String packPay(List<PaymentInfo> paymentInfos, String bizSeqId) throws EBServiceException {
        return packAcceptXML(paymentInfos, bizSeqId);
    }

    private static String packAcceptXML(List<PaymentInfo> paymentInfos, String bizSeqId) throws EBServiceException{
        // The order matters because the acceptance message must carry the file name the bank
        // returned, not the local one.
        String bankReturnFileName = uploadFile(paymentInfos, bizSeqId);
        log.info("文件上传请求结束,开始发送代发确认==文件名：" + bankReturnFileName);
        return packBatchPayAccept(paymentInfos, bankReturnFileName);
    }

    /**
     * Uploads the detail file to the proxy, asks the bank to take it, and returns the bank's name
     * for the file.
     */
    public static String uploadFile(List<PaymentInfo> paymentInfos, String bizSeqId) throws EBServiceException {
        // The local file is named after the first payment's bank batch sequence id, for example
        // "B123.txt"; an empty list fails here with an index exception.
        String fileName = paymentInfos.get(0).getBankBatchSeqId() + ".txt";
        String fileContent = packUploadFileContentStr(paymentInfos);
        log.info("打包上传文件成功内容为: " + fileContent);
        try {
            FileUpload fileUpload = new FileUpload();
            fileUpload.setFileContent(fileContent);
            fileUpload.doBiz(fileName);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("向金蝶前置机代理程序上传文件发生异常。", "PayPacker_0", "ebg-aqap-banks-ceb-dc", new Object[0]), e);
        }

        String bankReturnFileName = null;
        log.info("文件上传结束===开始发送上传文件请求");
        // The last argument is the batch sequence id, which becomes the ClientPatchID query
        // parameter of the request URL.
        String head=getUploadFilePackHead("uploadFile",  fileName, paymentInfos.get(0).getBankBatchSeqId());
        try {
            String resp= CEB_DCFileUtils.sendAndRecvMsg(bizSeqId, head,  getUploadFilePackString(paymentInfos.get(0)));
            // When the reply lacks SystemHead, the parser marks every payment UNKNOWN and returns
            // "", which the empty check below turns into an exception.
            bankReturnFileName = parserBatchPayUploadFile(paymentInfos, resp);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("向银行前置机发起上传文件请求异常。", "PayPacker_1", "ebg-aqap-banks-ceb-dc", new Object[0]), e);
        }

        // An empty name still throws even though payment states may already have been set to
        // UNKNOWN by the parser.
        if (StringUtils.isEmpty(bankReturnFileName)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("文件上传失败===银行返回的文件名称为空。", "PayPacker_5", "ebg-aqap-banks-ceb-dc", new Object[0]));
        }
        return bankReturnFileName;
    }

    /**
     * The file has a header of KEY:value lines, a dashed separator line, then one line per
     * payment; every field on a detail line, including the last, is followed by "|".
     */
    public static String packUploadFileContentStr(List<PaymentInfo> paymentInfos) {
        StringBuilder spitBuffer = new StringBuilder();
        spitBuffer.append("JIAMBZ").append(':').append('0');//加密标志
        spitBuffer.append("\n");
        spitBuffer.append("DANWBH").append(':').append("00000000");
        spitBuffer.append("\n");
        // The salary check looks only at the first payment, so the whole batch is filed under one
        // business type.
        if(UseConvertor.isSalary(paymentInfos.get(0))){//是否工资业务
            spitBuffer.append("YWZLBH").append(':').append(BatchPayerInfos.BUSSINESSTYPE_PAYROLLCREDIT);
        }else{
            spitBuffer.append("YWZLBH").append(':').append(BatchPayerInfos.BUSSINESSTYPE_PAYROLLOTHERS);
        }
        spitBuffer.append("\n");
        spitBuffer.append("KHZHLX").append(':').append(BatchPayerInfos.CUSTOMERACCOUNT_TYPE_PUBLIC);
        spitBuffer.append("\n");
        // A non-empty XZAccountNo running parameter replaces the debit account in the file only;
        // the acceptance message still sends the first payment's getAccNo.
        String accountNo = RequestContextUtils.getRunningParam("XZAccountNo");
        if (StringUtils.isEmpty(accountNo)) {
            spitBuffer.append("KEHUZH").append(':').append(paymentInfos.get(0).getAccNo());//支出账号
        } else {
            spitBuffer.append("KEHUZH").append(':').append(accountNo);//支出账号
        }
        spitBuffer.append("\n");
        spitBuffer.append("HUOBDH").append(':').append("01");
        spitBuffer.append("\n");
        spitBuffer.append("CHUIBZ").append(':').append('0');
        spitBuffer.append("\n");
        spitBuffer.append("ZHHUXZ").append(':').append("0001");
        spitBuffer.append("\n");
        spitBuffer.append("SHOFBZ").append(':').append('1');
        spitBuffer.append("\n");
        // The total and the count come from the same list as the detail lines, so they agree with
        // them; for amounts 100.00 and 50.5 the total is "150.50" and the count is 2.
        spitBuffer.append("ZONGJE").append(':').append(getTotalAmount(paymentInfos));//总金额
        spitBuffer.append("\n");
        spitBuffer.append("BISHUU").append(':').append(paymentInfos.size());//笔数
        spitBuffer.append("\n");
        spitBuffer.append("RUZHRQ").append(':').append(DateHelper.currentDate());//日期
        spitBuffer.append("\n");
        spitBuffer.append("---------------------------------");
        spitBuffer.append("\n");
        // The fields are written in this order: payee account, amount, payee name, payment id,
        // insert batch sequence; a null value is appended as the text "null".
        for(int i=0;i< paymentInfos.size();i++){
            spitBuffer.append(paymentInfos.get(i).getIncomeAccNo()).append("|");
            spitBuffer.append(paymentInfos.get(i).getAmount()).append("|");
            spitBuffer.append(paymentInfos.get(i).getIncomeAccName()).append("|");
            spitBuffer.append(paymentInfos.get(i).getId()).append("|");
            spitBuffer.append(paymentInfos.get(i).getInsertBatchSeq()).append("|");
            spitBuffer.append("\n");
        }
        return spitBuffer.toString();
    }

    /**
     * For instance, the arguments ("uploadFile", "B1.txt", "B1") give
     * "/ent/uploadFile.do?userPassword=<configured>&transcode=b2e005005&fileName=B1.txt&ClientPatchID=B1".
     */
    private static String getUploadFilePackHead(String bizUrl,  String fileName, String clientPathID) throws EBServiceException {
        StringBuilder sb = new StringBuilder();
        sb.append("/ent/");
        sb.append(bizUrl);
        sb.append(".do");
        sb.append("?");
        sb.append("userPassword=");
        sb.append(RequestContextUtils.getBankParameterValue("UserPassword"));
        sb.append("&transcode=");
        sb.append("b2e005005");
        sb.append("&fileName=");
        sb.append(fileName);
        sb.append("&ClientPatchID=");
        sb.append(clientPathID);
        return sb.toString();
    }

    /**
     * The body of the upload request carries only the batch id in ReqData; the file itself went
     * through the proxy.
     */
    private static String getUploadFilePackString(PaymentInfo paymentinfo) throws EBServiceException {
        Element rootElement=BatchPayerInfos.createSysHeader(paymentinfo,"b2e005005",false);
        Element transContentElement= JDomUtils.addChild(rootElement,"TransContent");
        Element reqDataElement=JDomUtils.addChild(transContentElement,"ReqData");
        JDomUtils.addChild(reqDataElement,"ClientPatchID",paymentinfo.getBankBatchSeqId());
        return JDomUtils.element2StringPlain(rootElement, RequestContextUtils.getCharset());
    }

    /**
     * A reply without SystemHead counts as a failure. Three listed return codes are labelled a
     * communication fault and all other codes "unknown", but both paths leave every payment
     * UNKNOWN and return "".
     */
    public static String parserBatchPayUploadFile(List<PaymentInfo> paymentInfos, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        Element SystemHead = root.getChild("SystemHead", namespace);
        if (null == SystemHead) {
            String ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
            String ReturnMsg =root.getChildTextTrim("ReturnMsg", namespace);
            if (("B2E000010".equalsIgnoreCase(ReturnCode)) || ("B2E000011".equalsIgnoreCase(ReturnCode)) || ("B2E000012".equalsIgnoreCase(ReturnCode))) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("通讯故障", "PayPacker_2", "ebg-aqap-banks-ceb-dc", new Object[0]), ReturnCode, ReturnMsg);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("未知", "PayPacker_3", "ebg-aqap-banks-ceb-dc", new Object[0]), ReturnCode, ReturnMsg);
            }
            return "";
        }
        // Once SystemHead is present, TransContent and RespData are expected to exist; if either
        // is absent, a NullPointerException follows.
        Element TransContent =root.getChild("TransContent", namespace);
        Element RespData = TransContent.getChild("RespData", namespace);
        String fileName = RespData.getChildTextTrim("EbankFName", namespace);
        if ((null == fileName) || ("".equalsIgnoreCase(fileName))) {
        	throw EBExceiptionUtil.serviceException(ResManager.loadKDString("返回了意外的文件名。", "PayPacker_4", "ebg-aqap-banks-ceb-dc", new Object[0]));
        }
        return fileName;
    }

    private static String packBatchPayAccept(List<PaymentInfo> paymentInfos, String fileName) throws EBServiceException {
        // The acceptance reuses the upload's transaction code, and the salary flag is taken from
        // the first payment.
        return packBatchPayAccept(paymentInfos, fileName, "b2e005005", UseConvertor.isSalary(paymentInfos.get(0)));
    }

    /**
     * The acceptance under the given transaction code; Flag is "0" for salary and "1" for other
     * payrolls.
     */
    public static String packBatchPayAccept(List<PaymentInfo> paymentInfos, String fileName, String transCode, boolean salary) throws EBServiceException {
        // Amount and TotalPathes are computed from the same list as the uploaded file, so they
        // match the file's ZONGJE and BISHUU values.
        Element rootElement=BatchPayerInfos.createSysHeader(paymentInfos.get(0), transCode,false);
        Element transContentElement= JDomUtils.addChild(rootElement,"TransContent");
        Element reqDataElement=JDomUtils.addChild(transContentElement,"ReqData");
        JDomUtils.addChild(reqDataElement,"ClientPatchID",paymentInfos.get(0).getBankBatchSeqId());
        JDomUtils.addChild(reqDataElement,"AcNo",paymentInfos.get(0).getAccNo());
        JDomUtils.addChild(reqDataElement,"Amount",getTotalAmount(paymentInfos));
        JDomUtils.addChild(reqDataElement,"TotalPathes",""+paymentInfos.size());
        JDomUtils.addChild(reqDataElement,"DealMode",BatchPayerInfos.DEALMODE_DAY);
        JDomUtils.addChild(reqDataElement,"FileName",fileName);
        JDomUtils.addChild(reqDataElement,"DealDate",DateHelper.currentDate());
        JDomUtils.addChild(reqDataElement,"IsCheckUser","0");
        // The protocol number is looked up by the first payment's payer account.
        JDomUtils.addChild(reqDataElement,"ProtocolNum", BankBusinessConfig.getProtocolNum(paymentInfos.get(0).getAccNo()));
        if(salary){//是否工资
            JDomUtils.addChild(reqDataElement,"Flag","0");
        }else{
            JDomUtils.addChild(reqDataElement,"Flag","1");
        }
        JDomUtils.addChild(reqDataElement, "Note", paymentInfos.get(0).getExplanation());//摘要
        return JDomUtils.root2String(rootElement, RequestContextUtils.getCharset());
    }

    /**
     * The sum uses exact BigDecimal addition, so the result takes the largest scale among the
     * addends: "0" plus 100.00 plus 50.5 gives "150.50". An empty list yields "0", and a null
     * amount throws.
     */
    public static  String getTotalAmount(List<PaymentInfo> paymentInfos){
        BigDecimal bigDecimal=new BigDecimal("0");
        for(PaymentInfo info:paymentInfos){
            bigDecimal=bigDecimal.add(info.getAmount());
        }
        return bigDecimal.toString();
    }
}
