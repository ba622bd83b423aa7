/*
 * Computes the record windows used to page through detail queries. Each window starts PAGE_SIZE
 * records after the previous one, and paging stops once the next start passes the total the bank
 * reports.
 */
package kd.ebg.aqap.banks.ceb.dc.services.detail;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * @description 分页
 */
public class DetailPage {

    final static int PAGE_SIZE = 99;

    public static String getFirstPageTag()
            throws EBServiceException {
        return "1";
    }

    public static String getNextPageTag(String rspStr, String pageTag)
            throws EBServiceException {

        // The reply is not consulted; e.g. "1" becomes "100", then "199".
        return "" + (Integer.parseInt(pageTag) + PAGE_SIZE);
    }

    public static boolean isLastPage(String rspStr, String pageTag)
            throws EBServiceException {

        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        Element transContent = root.getChild("TransContent", namespace);

        if (null == transContent) {//交易失败，没有返回内容节点
            return true;
        }
        String BISHUU = transContent.getChildTextTrim("BISHUU", namespace);//总笔数
        // With BISHUU 150, the tag after the first reply is 100, which is not above 150, so
        // another request starts at 100. The next tag, 199, exceeds 150 and ends paging. A missing
        // or non-numeric BISHUU makes parseInt throw NumberFormatException.
        return Integer.parseInt(pageTag) > Integer.parseInt(BISHUU);
    }

}
