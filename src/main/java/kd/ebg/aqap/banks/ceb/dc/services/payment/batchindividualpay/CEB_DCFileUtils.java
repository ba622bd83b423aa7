package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * Side requests of the batch payroll (file upload request, result file name) that go to the front
 * machine outside a service's own call.
 */
public class CEB_DCFileUtils {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(CEB_DCFileUtils.class);

    /**
     * Posts body to the front machine at the URI head and returns the reply.
     */
    public static String sendAndRecvMsg(String bizSeqId, String head, String body) throws EBServiceException {
        // Only the URI is logged, not the body.
        log.info("批次" + bizSeqId + "发送请求：" + head);
        // A new factory each call: only the URI is set here, so nothing from a service's
        // configured factory applies.
        ConnectionFactory factory = new ConnectionFactory();
        factory.setUri(head);
        return factory.post(body);
    }
}
