// Stand-in for the platform: a bank account.
package kd.ebg.egf.common.model.bank;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.AllArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class BankAcnt {
    private String accNo;
    private String accName;
}
