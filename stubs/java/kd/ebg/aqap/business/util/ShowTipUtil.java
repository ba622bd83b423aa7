// Stand-in for the platform: the message shown for a bank's error answer.
package kd.ebg.aqap.business.util;

import kd.bos.dataentity.resource.ResManager;

public class ShowTipUtil {
    public static String getResponseErrorTips(String code, String msg) {
        return String.format(ResManager.loadKDString("银行返回错误：返回码%1$s，返回信息%2$s。", "ShowTipUtil_0", "ebg-aqap-business", new Object[0]), code, msg);
    }
}
