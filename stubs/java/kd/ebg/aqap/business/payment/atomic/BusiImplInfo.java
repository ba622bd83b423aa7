// Stand-in for the platform: the routing result of a payment.
package kd.ebg.aqap.business.payment.atomic;

import lombok.Data;

@Data
public class BusiImplInfo {
    private String implClassName;
}
