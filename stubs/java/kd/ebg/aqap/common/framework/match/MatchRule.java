// Stand-in for the platform: a detail's structured data and its receipt number.
package kd.ebg.aqap.common.framework.match;

import com.alibaba.fastjson.JSONObject;

import org.jdom2.Element;

public class MatchRule {
    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    /** The element's children as a JSON object of name to trimmed text. */
    public String getDetailJsonWithStructuredData(Element element) {
        JSONObject json = new JSONObject(true);
        for (Element child : element.getChildren()) {
            json.put(child.getName(), child.getTextTrim());
        }
        return json.toJSONString();
    }

    /** Account, transaction date and the detail's transaction serial number. */
    public String getReceiptNo(String accNo, String transDate, String json) {
        return accNo + "_" + transDate + "_" + JSONObject.parseObject(json).getString("transSeqNo");
    }
}
