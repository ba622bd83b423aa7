/*
 * Builds the XML request for one window of account details, taking the account and date range from
 * the request and the window start from the page tag that DetailImpl tracks.
 */
package kd.ebg.aqap.banks.ceb.dc.services.detail;

import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.banks.ceb.dc.utils.DateHelper;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

class TodayDetailPacker {

    public String packTodayDetail(BankDetailRequest rqst, String pageTag)
            throws EBServiceException {

        BankAcnt acnt = rqst.getAcnt();
        String accNo = acnt.getAccNo();
        // One batch ID is generated per message and reused as the BatchID and as the base of
        // ClientPatchID with index 0, keeping both tied to this request.
        String batchID = BankUtils.createBatchID();
        Element root = JDomUtils.createRoot("Transaction");
        BankUtils.createSystemHead(root, accNo);
        // TransHead
        Element transHead = JDomUtils.addChild(root, "TransHead");
        JDomUtils.addChild(transHead, "TransCode", "b2e004002");
        JDomUtils.addChild(transHead, "BatchID", batchID);
        JDomUtils.addChild(transHead, "JnlDate", DateHelper.currentDate());
        JDomUtils.addChild(transHead, "JnlTime", DateHelper.currentTime());

        // transContent
        Element transContent = JDomUtils.addChild(root, "TransContent");
        Element reqData = JDomUtils.addChild(transContent, "ReqData");//以下不能重复
        JDomUtils.addChild(reqData, "ClientPatchID", BankUtils.createClientPatchID(batchID, 0));
        JDomUtils.addChild(reqData, "AcNo", accNo);

        JDomUtils.addChild(reqData, "startTime", DateHelper.formatDate(rqst.getStartDate()));
        JDomUtils.addChild(reqData, "endTime", DateHelper.formatDate(rqst.getEndDate()));

        // The window starts at the page tag and asks for PAGE_SIZE records, the same stride
        // DetailPage adds to the tag, so consecutive windows neither overlap nor leave gaps.
        JDomUtils.addChild(reqData, "startPatches", pageTag);
        JDomUtils.addChild(reqData, "requestPatches", DetailPage.PAGE_SIZE + "");

        // The request context charset is used here and again when DetailPage reads the reply.
        String encoding = RequestContextUtils.getCharset();

        return JDomUtils.root2String(root, encoding);
    }
}
