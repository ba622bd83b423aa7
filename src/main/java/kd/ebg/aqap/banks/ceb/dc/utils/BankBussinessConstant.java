/*
 * Transaction codes and URI parts shared by this bank's services.
 */
package kd.ebg.aqap.banks.ceb.dc.utils;

public class BankBussinessConstant {
    /**
     * Suffix appended after the transaction code when building front-machine URIs, e.g.
     * "/ent/b2e005025.do".
     */
    public static final String URI_PIONT = ".do";
    /**
     * 专属企业工资单代发
     */
    public static final String PAYROLLCREDIT_ACCEPT_CODE = "b2e005005";
    /**
     * 专属企业工资单代发撤销
     */
    public static final String PAYROLLCREDIT_CANCLE = "b2e005009";
    /**
     * 专属企业工资单代发流水查询
     */
    public static final String PAYOLLCREDIT_BATCH_NUM = "b2e005006";
    /**
     * 专属企业工资单代发对账文件下载
     */
    public static final String PAYOLLCREDIT_SEARCH_PROTOCOL = "b2e005010";
    /**
     * 专属企业工资单代发上传
     */
    public static final String PAYOLLCREDIT_FILE_UPLOAD = "b2e005005";
    /**
     * 专属企业工资单代发流水明细查询
     */
    public static final String PAYOLLCREDIT_SEARCH_DETAIL = "b2e005007";
    /**
     * 专属企业工资单代发对账文件下载
     */
    public static final String PAYOLLCREDIT_DETAIL_DOWNLOAD = "b2e005010";

    public static final String PAYOLLCREDIT_FILE_UPLOAD_HEADER = "uploadFile";

    /**
     * Code of the pending write-off sequence query used by QueryInnerAccountNo for its header, its
     * biz code and its URI.
     */
    public static final String QUERY_INNER_ACCOUNT_NO = "b2e005025";

    public static final String EXCLUSIVE_PAYMENT_CONFIRM = "b2e005026";

}
