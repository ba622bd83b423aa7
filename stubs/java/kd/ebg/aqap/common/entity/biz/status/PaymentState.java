// Stand-in for the platform: payment states and their ids.
package kd.ebg.aqap.common.entity.biz.status;

import java.util.Arrays;

public enum PaymentState {
    SUBMITED(11, "已提交银行"), SUCCESS(12, "交易成功"), FAIL(13, "交易失败"), UNKNOWN(14, "交易状态未知");

    private final int id;
    private final String cnName;

    PaymentState(int id, String cnName) {
        this.id = id;
        this.cnName = cnName;
    }

    public static PaymentState getEnumById(int id) {
        return Arrays.stream(values()).filter(state -> state.id == id).findFirst().orElse(null);
    }

    public int getId() {
        return id;
    }

    public String getCnName() {
        return cnName;
    }

    public String getEnName() {
        return name();
    }
}
