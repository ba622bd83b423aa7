// Stand-in for the platform: the payments a payment or query service returns.
package kd.ebg.aqap.business.payment.bank;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class EBBankPayResponse {
    private List<PaymentInfo> paymentInfos = new ArrayList<>();
}
