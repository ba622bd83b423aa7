// Stand-in for the platform: the balances a balance service returns.
package kd.ebg.aqap.business.balance.bank;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class EBBankBalanceResponse {
    private List<BalanceInfo> balances = new ArrayList<>();
    private String extData;

    public EBBankBalanceResponse(List<BalanceInfo> balances) {
        this.balances = balances;
    }
}
