// Stand-in for the platform: sets states and messages on payments and finds a payment by its detail sequence id.
package kd.ebg.aqap.business.payment.utils;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

public class EBGBusinessUtils {
    public static void setPaymentState(PaymentInfo info, PaymentState state, String stateMsg, String bankStatus, String bankMsg) {
        info.setStatus(state.getId());
        info.setStatusName(state.getEnName());
        if (state == PaymentState.SUBMITED && info.getSubmitSuccessTime() == null) {
            info.setSubmitSuccessTime(LocalDateTime.now());
        }
        setMessages(info, StringUtils.isEmpty(stateMsg) ? state.getCnName() : stateMsg, bankStatus, bankMsg);
    }

    public static void setPaymentState(PaymentInfo[] infos, PaymentState state, String stateMsg, String bankStatus, String bankMsg) {
        setPaymentState(Arrays.asList(infos), state, stateMsg, bankStatus, bankMsg);
    }

    public static void setPaymentState(List<PaymentInfo> infos, PaymentState state, String stateMsg, String bankStatus, String bankMsg) {
        infos.forEach(info -> setPaymentState(info, state, stateMsg, bankStatus, bankMsg));
    }

    /** The messages only; each payment keeps the state it has. */
    public static void setPaymentsWithoutStauts(List<PaymentInfo> infos, String stateMsg, String bankStatus, String bankMsg) {
        infos.forEach(info -> setMessages(info, stateMsg, bankStatus, bankMsg));
    }

    private static void setMessages(PaymentInfo info, String stateMsg, String bankStatus, String bankMsg) {
        info.setStatusMsg(stateMsg);
        info.setBankStatus(bankStatus);
        info.setBankMsg(bankMsg);
    }

    public static PaymentInfo selectPaymentInfo(PaymentInfo[] infos, String bankDetailSeqId) {
        return selectPaymentInfo(Arrays.asList(infos), bankDetailSeqId);
    }

    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> infos, String bankDetailSeqId) {
        return infos.stream().filter(info -> info.getBankDetailSeqId() != null && info.getBankDetailSeqId().equals(bankDetailSeqId))
                .findFirst().orElse(null);
    }
}
