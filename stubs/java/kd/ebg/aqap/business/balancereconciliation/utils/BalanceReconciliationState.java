// Stand-in for the platform: the outcome of a statement feedback.
package kd.ebg.aqap.business.balancereconciliation.utils;

public enum BalanceReconciliationState {
    SUCCESS, FAIL
}
