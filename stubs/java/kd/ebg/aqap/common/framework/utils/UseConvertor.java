// Stand-in for the platform: reads a payment's business type and usage.
package kd.ebg.aqap.common.framework.utils;

import kd.ebg.aqap.common.model.PaymentInfo;

public class UseConvertor {
    private static boolean useContains(PaymentInfo info, String... words) {
        for (String word : words) {
            if (info.getUseCN() != null && info.getUseCN().contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** Wages: the usage names salary. */
    public static boolean isSalary(PaymentInfo info) {
        return useContains(info, "工资", "薪");
    }

    /** A capital allocation between a cash pool's accounts. */
    public static boolean isTransfer(PaymentInfo info) {
        return "pay_for_capital_allocation".equals(info.getSubBizType());
    }

    /** Up to the parent account. */
    public static boolean isTransUp(PaymentInfo info) {
        return useContains(info, "上划", "上收");
    }

    /** Down to a child account. */
    public static boolean isTransDown(PaymentInfo info) {
        return useContains(info, "下拨");
    }
}
