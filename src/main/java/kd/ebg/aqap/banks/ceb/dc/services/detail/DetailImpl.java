/*
 * Fetches account transaction details (transaction b2e004002) by requesting consecutive windows of
 * records until the bank's total count is passed, and returns all pages merged. The current page
 * tag and the last-page flag are base-class state shared across calls. detail resets them, pack
 * reads the tag to build each request, and parse advances the tag and sets the flag from each
 * reply. Historical queries take the same path as today's.
 */
package kd.ebg.aqap.banks.ceb.dc.services.detail;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    public EBBankDetailResponse detail(BankDetailRequest request) {
        List<DetailInfo> detailInfos = new ArrayList<>(1);

        // Both pieces of state are reset first, so each call starts from record 1 with the loop
        // open, whatever an earlier call left behind.
        setLastPage(false);
        String pageTag = DetailPage.getFirstPageTag();
        setCurrentPage(pageTag);
        // The loop ends only when isLastPage() turns true, which in this class only parse sets;
        // null or empty page results are skipped rather than stopping it.
        while (!isLastPage()) {
            EBBankDetailResponse ebBankDetailResponse = doBiz(request);//此处循环调用解析逻辑
            if (ebBankDetailResponse != null && !CollectionUtil.isEmpty(ebBankDetailResponse.getDetails())) {
                detailInfos.addAll(ebBankDetailResponse.getDetails());//此集合拿到的是所有分页
            }
        }
        return new EBBankDetailResponse(detailInfos);
    }

    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        return detail(request);
    }

    public String pack(BankDetailRequest request) {
        return new TodayDetailPacker().packTodayDetail(request, getCurrentPage());
    }

    /**
     * 结果响应解析
     */
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {

        // The tag is advanced before the last-page test, so the test compares the start of the
        // next window with the total (see DetailPage.isLastPage).
        String pageTag = DetailPage.getNextPageTag(responseStr, getCurrentPage());
        setCurrentPage(pageTag);

        boolean lastPage = DetailPage.isLastPage(responseStr, pageTag);
        setLastPage(lastPage);
        return new EBBankDetailResponse(new TodayDetailParser().parseTodayDetail(request, responseStr));   //解析出响应
    }

    public String getDeveloper() {
        return "devuser";
    }

    public String getBizCode() {
        return "b2e004002";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("银企通帐户明细查询。", "DetailImpl_0", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    public void configFactory(ConnectionFactory factory) {
        StringBuilder sb = new StringBuilder();
        // This service uses a different path and suffix than the balance services,
        // /wangshangyh/banktrans/b2e004002.xml, followed by the same UserID and UserPassword query
        // values.
        sb.append("/wangshangyh/banktrans/").append("b2e004002").append(".xml?");

        sb.append("usrID=").append(RequestContextUtils.getBankParameterValue("UserID"));
        sb.append("&userPassword=").append(RequestContextUtils.getBankParameterValue("UserPassword"));
        factory.setUri(sb.toString());
    }
}
