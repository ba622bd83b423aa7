/*
 * Turns a bank's XML reply to a batch payment status query into a state on each PaymentInfo in the
 * caller's list. parseQueryPay is the entry point. The reply is checked first for a communication
 * error, then for a return code other than 0000, then by its business status. For a finished
 * batch, the code either confirms success by comparing the count and total amount, or downloads
 * detail files and matches each payment against their rows. Downloading a file means asking the
 * bank for a download name and then fetching that file. Its pipe-separated rows fill a map keyed
 * by account and amount, and the results are written into the caller's objects in place.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.services.proxy.FileDownLoad;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * All members are static and no state is shared between calls.
 */
public class QueryPayParser {

    private static EBGLogger log = EBGLogger.getInstance().getLogger(QueryPayParser.class);


    /**
     * Changes the passed list in place and wraps that same list in the response. Any exception
     * from parsing, downloading or number conversion is rethrown as an EBServiceException.
     */
    public static EBBankPayResponse parseQueryPay(List<PaymentInfo> paymentInfos, String rspStr) throws EBServiceException {
        try {
            parserQueryBatchPayDetailUpload(paymentInfos, rspStr);
            return new EBBankPayResponse(paymentInfos);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    private static void parserQueryBatchPayDetailUpload(List<PaymentInfo> paymentInfos, String rspStr) throws Exception {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        // A non-empty error element means the query itself failed, so no payment gets a final
        // outcome. Payments are marked without a status and carry the error code, or are marked
        // UNKNOWN with the bank's code and message.
        String error = root.getChildTextTrim("error", namespace);//网络通讯错误代码
        if (!StringUtils.isEmpty(error)) {
            String ReturnCode = root.getChildTextTrim("ReturnCode", namespace);//返回码
            String ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);//返回码信息
            //如果获取不到银行返回的交易状态信息则将银行的网络通讯错误代码赋予交易状态
            if (StringUtils.isEmpty(ReturnCode)) {
                EBGBusinessUtils.setPaymentsWithoutStauts(paymentInfos, ResManager.loadKDString("交易状态未知   ", "QueryPayParser_0", "ebg-aqap-banks-ceb-dc", new Object[0]), "", error);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", ReturnCode, ReturnMsg);
            }
        } else {
            Element transContent = root.getChild("TransContent", namespace);
            String returnCode = transContent.getChildTextTrim("ReturnCode", namespace);//返回码
            Element respData = transContent.getChild("RespData", namespace);
            String actionStatus = respData.getChildTextTrim("ZYWTZT", namespace);//业务状态
            log.info("银行返回状态：" + actionStatus);
//			0	未处理数据文件
//			1	正在处理数据文件
//			2	数据文件处理成功
//			3	数据文件有误,不能进行
//			4	正在处理业务数据
//			5	批量处理结束-全部成功
//			6	批量处理异常结束
//			7	撤销
//			8	批量处理结束-存在失败的交易数据
            String returnMsgs = getProcessMsg(Integer.parseInt(actionStatus));
            // The status was parsed as an int before this check, so a missing or non-numeric
            // ZYWTZT throws even when the return code is an error. A number outside 0 to 8 leaves
            // returnMsgs null.
            if (!"0000".equalsIgnoreCase(returnCode)) {
                // Any return code other than 0000 (compared without case) leaves every payment
                // UNKNOWN, with the code also used as the message.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", returnCode, returnCode);
                log.info("银行返回错误。错误码为：" + returnCode);
            } else {
                if (actionStatus.equalsIgnoreCase(BatchPayerInfos.PROCESSSTATE_FINISHED_OK)) {
                    log.info("银行返回状态全部成功,校对金额与笔数。");
                    String totalCount = respData.getChildTextTrim("ZDRZBS", namespace);
                    String totalAmount = respData.getChildTextTrim("ZDRZJE", namespace);
                    log.info("批次总笔数为：" + totalCount);
                    log.info("批次总金额为：" + totalAmount);
                    // Both checks compare text. Three payments need ZDRZBS to be exactly "3", and
                    // the amount must equal PayPacker's total string character for character, so
                    // "100.00" against "100.0" fails and control falls through to the file
                    // download below.
                    if (totalCount.equalsIgnoreCase(paymentInfos.size() + "") && PayPacker.getTotalAmount(paymentInfos).equalsIgnoreCase(totalAmount)) {
                        log.info("校对笔数与金额匹配，交易成功。");
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", returnCode, returnCode);
                        // Returning here skips the file download completely.
                        return;
                    } else {
                        log.info("校对笔数与金额不匹配，启用文件下载进行判断。");
                    }
                }
                // Reached for a batch that finished with failures, and also for a fully successful
                // batch whose totals did not match above.
                if (actionStatus.equalsIgnoreCase(BatchPayerInfos.PROCESSSTATE_FINISHED_OK) || actionStatus.equalsIgnoreCase(BatchPayerInfos.PROCESSSTATE_FINISHED_CONTAINSFAILED)) {
                    String successFileName = respData.getChildTextTrim("CGCLWJ", namespace);
                    String failFileName = respData.getChildTextTrim("SBRZWJ", namespace);
                    String batchFileName = respData.getChildTextTrim("PLCLWJ", namespace);
                    log.info("批量文件名：" + batchFileName);
                    log.info("成功文件名：" + successFileName);
                    log.info("失败文件名：" + failFileName);
                    // Only when all three names are empty strings is the outcome left UNKNOWN with
                    // the status description; otherwise the download path below is taken.
                    if ("".equalsIgnoreCase(successFileName) && "".equalsIgnoreCase(failFileName) && "".equalsIgnoreCase(batchFileName)) {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", returnCode, returnMsgs);
                        log.info("无法解析到需要下载的文件名。银行返回码和信息为： " + returnCode + "\n" + returnMsgs);
                    } else {
                        // One map shared by every download. The success and failure files both
                        // fill it, keyed as parserDownloadFile describes.
                        Map<String, PaymentInfo> map = new HashMap<String, PaymentInfo>();
                        // The batch detail file carries a state for each row and takes precedence.
                        // The success and failure files are read only when no batch file name is
                        // given.
                        if (null != batchFileName && !"".equalsIgnoreCase(batchFileName)) {//下载批量明细文件
                            // parserFileInfo returns {directory, name}, so index 1 is passed as
                            // the file name and index 0 as the path.
                            String[] batchFileInfo = parserFileInfo(batchFileName);
                            String successFileString = getBankReturnFile(batchFileInfo[1], batchFileInfo[0], BatchPayerInfos.FILEFLAGNAME_BATCHFILE);
                            parserDownloadFile(successFileString, map, BatchPayerInfos.FILEFLAGNAME_BATCHFILE);
                            log.info("解析并下载批量明细文件。\n" + successFileString);
                        } else {
                            if (null != successFileName && !"".equalsIgnoreCase(successFileName)) {//下载成功明细文件
                                String[] successFileInfo = parserFileInfo(successFileName);
                                String successFileString = getBankReturnFile(successFileInfo[1], successFileInfo[0], BatchPayerInfos.FILEFLAGNAME_SUCCESS);
                                parserDownloadFile(successFileString, map, BatchPayerInfos.FILEFLAGNAME_SUCCESS);
                                log.info("解析并下载成功明细文件。\n" + successFileString);
                            }
                            if (null != failFileName && !"".equalsIgnoreCase(failFileName)) {//下载失败明细文件
                                String[] failedFileInfo = parserFileInfo(failFileName);
                                String failedFileString = getBankReturnFile(failedFileInfo[1], failedFileInfo[0], BatchPayerInfos.FILEFLAGNAME_FAILED);
                                parserDownloadFile(failedFileString, map, BatchPayerInfos.FILEFLAGNAME_FAILED);
                                log.info("解析并下载错误明细文件。\n" + failedFileString);
                            }
                        }
                        // Payments with no matching row in the map end up UNKNOWN.
                        setBathPayStutes(paymentInfos, map);
                    }
                } else {
                    // Unfinished processing states leave the batch SUBMITED for a later query, and
                    // a data-file error fails every payment. Any other status stays UNKNOWN.
                    if (actionStatus.equalsIgnoreCase(BatchPayerInfos.PROCESSSTATE_PENDING) || actionStatus.equalsIgnoreCase(BatchPayerInfos.PROCESSSTATE_PROCESSINGDATA) || actionStatus.equalsIgnoreCase(BatchPayerInfos.PROCESSSTATE_PROCESSEDDATA) || actionStatus.equalsIgnoreCase(BatchPayerInfos.PROCESSSTATE_PROCESSINGBUSINESS)) {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", returnCode, returnMsgs);
                    } else if (actionStatus.equalsIgnoreCase(BatchPayerInfos.PROCESSSTATE_PROCESSDATA_ERRO)) {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", returnCode, returnMsgs);
                    } else {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", returnCode, returnMsgs);
                    }
                }
            }
        }
    }


    /**
     * Builds the relative download request path from the user password in the bank parameters, the
     * fixed transaction code, and the file name and path. Values are appended as given, without
     * URL encoding.
     */
    private static String getPostHead(String fileName, String filePath) throws EBServiceException {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("/ent/");
        stringBuilder.append("downloadFile.do");
        stringBuilder.append("?userPassword=").append(RequestContextUtils.getBankParameterValue("UserPassword"));
        stringBuilder.append("&transcode=").append("b2e005010");
        stringBuilder.append("&fileName=").append(fileName);
        stringBuilder.append("&filePath=").append(filePath);
        return stringBuilder.toString();
    }

    /**
     * Takes two round trips. The first request returns an XML reply naming the file to fetch,
     * which parserDownloadFileName selects by flag. FileDownLoad then returns that file's content
     * as a string.
     */
    private static String getBankReturnFile(String fileName, String filePatch, int flag) throws Exception {
        String headMsg = getPostHead(fileName, filePatch);
        String downloadFileName = parserDownloadFileName(CEB_DCFileUtils.sendAndRecvMsg("", headMsg, ""), flag);
        FileDownLoad fileDownLoad = new FileDownLoad();
        return fileDownLoad.doBiz(downloadFileName);
    }

    /**
     * Splits on slashes into {directory with trailing slash, last segment}. For example,
     * "a/b/c.txt" gives {"a/b/", "c.txt"}, "/x/y" gives {"/x/", "y"}, and a name with no slash
     * gives {"", name}. A trailing slash is dropped by split, so "a/b/" gives {"a/", "b"}.
     */
    private static String[] parserFileInfo(String fileName) {
        String[] info = new String[2];
        info[0] = "";
        info[1] = "";
        String[] pathParts = fileName.split("/");
        for (int i = 0; i < pathParts.length - 1; i++) {
            info[0] += pathParts[i] + "/";
        }
        info[1] = pathParts[pathParts.length - 1];
        return info;
    }


    /**
     * For each payment, the key is getIncomeAccNo, "@", and the amount's BigDecimal.toString. The
     * amount's scale must therefore match the file text: 100.00 in the file does not match a
     * BigDecimal of 100.0.
     */
    private static void setBathPayStutes(List<PaymentInfo> paymentInfos, Map<String, PaymentInfo> map) throws Exception {
        for (int i = 0; i < paymentInfos.size(); i++) {
            String id = paymentInfos.get(i).getIncomeAccNo() + "@" + paymentInfos.get(i).getAmount().toString();
            log.info("拼接明细条目唯一标识为账号+@+金额 为:" + id);
            // For a matched row, a non-empty bank message becomes the payment's bank status and
            // status message. The row's status then decides SUCCESS, FAIL or UNKNOWN.
            if (map.containsKey(id)) {//按账号+金额匹配明细
                String status = map.get(id).getBankMsg();
                if (!"".equalsIgnoreCase(status)) {
                    paymentInfos.get(i).setBackStatusMsg(status);
                    paymentInfos.get(i).setBankStatus(status);
                }
                if (map.get(id).getStatus() == BatchPayerInfos.PAYMENTINFO_STATE_SUCCESS) {
                    EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "QueryPayParser_1", "ebg-aqap-banks-ceb-dc", new Object[0]), status, ResManager.loadKDString("交易成功", "QueryPayParser_1", "ebg-aqap-banks-ceb-dc", new Object[0]));

                } else if (map.get(id).getStatus() == BatchPayerInfos.PAYMENTINFO_STATE_FAILED) {
                    EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.FAIL, ResManager.loadKDString("交易失败", "QueryPayParser_2", "ebg-aqap-banks-ceb-dc", new Object[0]), status, ResManager.loadKDString("交易失败", "QueryPayParser_2", "ebg-aqap-banks-ceb-dc", new Object[0]));
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), "", "");
                }
            } else if (map.containsKey((i + 1) + "@" + paymentInfos.get(i).getIncomeAccNo() + "@" + paymentInfos.get(i).getAmount().toString())) {//按序号+账号+金额匹配明细
                log.info("拼接明细条目唯一标识为序号+@+账号+@+金额 为:" + (i + 1) + "@" + paymentInfos.get(i).getIncomeAccNo() + "@" + paymentInfos.get(i).getAmount().toString());
                String status = map.get(id).getBankMsg();
                if (!"".equalsIgnoreCase(status)) {
                    paymentInfos.get(i).setBackStatusMsg(status);
                    paymentInfos.get(i).setBankStatus(status);
                }
                if (map.get(id).getStatus() == BatchPayerInfos.PAYMENTINFO_STATE_SUCCESS) {
                    EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "QueryPayParser_1", "ebg-aqap-banks-ceb-dc", new Object[0]), status, ResManager.loadKDString("交易成功", "QueryPayParser_1", "ebg-aqap-banks-ceb-dc", new Object[0]));
                } else if (map.get(id).getStatus() == BatchPayerInfos.PAYMENTINFO_STATE_FAILED) {
                    EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.FAIL, ResManager.loadKDString("交易失败", "QueryPayParser_2", "ebg-aqap-banks-ceb-dc", new Object[0]), status, ResManager.loadKDString("交易失败", "QueryPayParser_2", "ebg-aqap-banks-ceb-dc", new Object[0]));
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), "", "");
                }
            } else {
                // No row under either key, so the payment stays UNKNOWN with a no-match message.
                EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.UNKNOWN, ResManager.loadKDString("交易未知", "QueryPayParser_3", "ebg-aqap-banks-ceb-dc", new Object[0]), ResManager.loadKDString("明细结果无法匹配账号和结果。", "QueryPayParser_4", "ebg-aqap-banks-ceb-dc", new Object[0]), ResManager.loadKDString("交易未知", "QueryPayParser_3", "ebg-aqap-banks-ceb-dc", new Object[0]));
            }
        }
    }

    /**
     * 解析文件下载的返回报文，获得数据文件下载时使用的文件名以及路径。
     *
     * @param resp  文件下载返回报文
     * @param state 1：成功文件；2：失败文件；3：批量明细文件
     * @return 下载使用的文件名
     */
    private static String parserDownloadFileName(String resp, int state) throws EBServiceException {
        // Stays null when the flag is none of the three known values.
        String fileName = null;
        Element transation = JDomUtils.string2Root(resp, RequestContextUtils.getCharset());
        // Success and failure replies name the file in a child element called success or error.
        // When that child is missing, a service exception is raised.
        if (state == BatchPayerInfos.FILEFLAGNAME_SUCCESS) {
            Element successFile = JDomUtils.getChildElement(transation, "success");
            if (null != successFile) {
                fileName = successFile.getTextTrim();
            } else {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析文件名错误。", "QueryPayParser_5", "ebg-aqap-banks-ceb-dc", new Object[0]));
            }
        } else if (state == BatchPayerInfos.FILEFLAGNAME_FAILED) {
            Element failedFile = JDomUtils.getChildElement(transation, "error");
            if (null != failedFile) {
                fileName = failedFile.getTextTrim();
            } else {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析文件名错误。", "QueryPayParser_5", "ebg-aqap-banks-ceb-dc", new Object[0]));
            }
        } else if (state == BatchPayerInfos.FILEFLAGNAME_BATCHFILE) {
            // The batch detail name is taken from the first child of the root, whatever its tag.
            Element batchFile = transation.getChildren().get(0);
            if (null != batchFile) {
                fileName = batchFile.getTextTrim();
            } else {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析文件名错误。", "QueryPayParser_5", "ebg-aqap-banks-ceb-dc", new Object[0]));
            }
        }

        return fileName;
    }


    /**
     * 交易状态解析
     *
     * @param count 业务状态码
     * @return 状态描述
     */
    public static String getProcessMsg(int count) {
        // Codes outside 0 to 8 return null.
        String msg = null;
        switch (count) {
            case 0:
                msg = "未处理数据文件";
                break;
            case 1:
                msg = "正在处理数据文";
                break;
            case 2:
                msg = "数据文件处理成功";
                break;
            case 3:
                msg = "数据文件有误,不能进行";
                break;
            case 4:
                msg = "正在处理业务数据";
                break;
            case 5:
                msg = "批量处理结束-全部成功";
                break;
            case 6:
                msg = "批量处理异常结束";
                break;
            case 7:
                msg = "撤销";
                break;
            case 8:
                msg = "批量处理结束-存在失败";
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * 下载明细文件解析
     *
     * @param msg
     * @param map，id对应paymentInfo
     * @param flag，1：成功列表；2，失败列表；3，批量明细列表。
     */

    private static void parserDownloadFile(String msg, Map<String, PaymentInfo> map, int flag) {
        List<String> stringList = new ArrayList<String>();
        String line = null;
        int startpiont = 0;
        String[] lineStrings = msg.split("\n");
        // Keeps the lines after the first line that starts with a dash, and skips every dash line
        // itself, so a header ruled off by dashes is dropped.
        for (int i = 0; i < lineStrings.length; i++) {
            line = lineStrings[i];
            if (line.startsWith("-")) {//过滤需要的数据
                startpiont = 1;
            } else if (startpiont == 1) {
                stringList.add(line);
            }
        }

        // With no dash line at all, every line is treated as a data row. Each line must then split
        // into at least seven fields, or the method throws.
        if (stringList.isEmpty()) {
            stringList = Arrays.asList(lineStrings);
        }
        for (String s : stringList) {
            // Fields by position: 0 is the prefix of the fallback key, 1 the account, 2 the
            // amount, 3 the name, 4 the bank state (batch file only), 5 the bank message.
            // String.split drops trailing empty fields, so a row that ends in empty columns can
            // fall below seven.
            String[] fields = s.split("\\|");
            if (fields.length >= 7) {
                PaymentInfo paymentInfo = new PaymentInfo();
                paymentInfo.setAccNo(fields[1]);
                // A non-numeric amount throws NumberFormatException, which ends the whole parse.
                paymentInfo.setAmount(new BigDecimal(fields[2]));
                paymentInfo.setAccName(fields[3]);
                paymentInfo.setBankMsg(fields[5]);
                // For success and failure files, the file kind fixes the state. Only the batch
                // file sets the state row by row, from field 4.
                if (flag == BatchPayerInfos.FILEFLAGNAME_SUCCESS) {
                    paymentInfo.setStatus(BatchPayerInfos.PAYMENTINFO_STATE_SUCCESS);
                    paymentInfo.setStatusName(PaymentState.getEnumById(BatchPayerInfos.PAYMENTINFO_STATE_SUCCESS).getEnName());
                    paymentInfo.setStatusMsg(PaymentState.getEnumById(BatchPayerInfos.PAYMENTINFO_STATE_SUCCESS).getCnName());
                } else if (flag == BatchPayerInfos.FILEFLAGNAME_FAILED) {
                    paymentInfo.setStatus(BatchPayerInfos.PAYMENTINFO_STATE_FAILED);
                    paymentInfo.setStatusName(PaymentState.getEnumById(BatchPayerInfos.PAYMENTINFO_STATE_FAILED).getEnName());
                    paymentInfo.setStatusMsg(PaymentState.getEnumById(BatchPayerInfos.PAYMENTINFO_STATE_FAILED).getCnName());
                } else if (flag == BatchPayerInfos.FILEFLAGNAME_BATCHFILE) {
                    if (fields[4].equalsIgnoreCase(BatchPayerInfos.BANK_STATE_SUCCESS)) {
                        paymentInfo.setStatus(BatchPayerInfos.PAYMENTINFO_STATE_SUCCESS);
                        paymentInfo.setStatusName(PaymentState.getEnumById(BatchPayerInfos.PAYMENTINFO_STATE_SUCCESS).getEnName());
                        paymentInfo.setStatusMsg(PaymentState.getEnumById(BatchPayerInfos.PAYMENTINFO_STATE_SUCCESS).getCnName());
                    } else {
                        paymentInfo.setStatus(BatchPayerInfos.PAYMENTINFO_STATE_FAILED);
                        paymentInfo.setStatusName(PaymentState.getEnumById(BatchPayerInfos.PAYMENTINFO_STATE_FAILED).getEnName());
                        paymentInfo.setStatusMsg(PaymentState.getEnumById(BatchPayerInfos.PAYMENTINFO_STATE_FAILED).getCnName());
                    }
                }
                if (map.containsKey(fields[1] + "@" + fields[2])) {
                    map.put(fields[0] + "@" + fields[1] + "@" + fields[2], paymentInfo);
                } else {
                    map.put(fields[1] + "@" + fields[2], paymentInfo);
                }
            } else {
                // A row with fewer than seven fields aborts the whole parse with a
                // NullPointerException, which parseQueryPay wraps.
                throw new NullPointerException();
            }
        }
    }

}
