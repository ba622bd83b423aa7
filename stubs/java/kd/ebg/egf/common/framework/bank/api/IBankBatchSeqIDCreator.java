// Stand-in for the platform: a bank's own batch sequence id creator (this bank registers none).
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator {
}
