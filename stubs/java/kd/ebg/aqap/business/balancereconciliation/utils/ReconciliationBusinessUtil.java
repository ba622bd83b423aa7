// Stand-in for the platform: records a feedback's outcome on the statement detail.
package kd.ebg.aqap.business.balancereconciliation.utils;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;

public class ReconciliationBusinessUtil {
    public static void setBalanceReconciliationState(BalanceReconciliationDetail detail, BalanceReconciliationState state, String code, String msg) {
        detail.setReconciliationState(state.name());
        detail.setBankCode(code);
        detail.setBankMsg(msg);
    }
}
