// Stand-in for the platform: unique sequence numbers.
package kd.ebg.egf.common.utils;

public class Sequence {
    public static String genSequence() {
        return kd.ebg.aqap.common.core.utils.Sequence.genSequence();
    }
}
