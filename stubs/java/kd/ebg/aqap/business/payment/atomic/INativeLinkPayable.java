// Stand-in for the platform: marks a payment service that also serves native linked payment.
package kd.ebg.aqap.business.payment.atomic;

public interface INativeLinkPayable {
}
