/*
 * Feeds the batch query parser a fixed reply for one 10.00 payment while varying only ZYWTZT, and
 * checks the state written onto the payment. The reply counts one item of 9.00, which does not
 * match the payment, and leaves all three file elements empty.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.BatchIndividualQueryPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The batch query's business states: in process, rejected file, and a finished batch whose totals
 * don't match and that names no result file.
 */
class BatchQueryStatesTest {

    @ParameterizedTest
    @CsvSource({"0, SUBMITED", "1, SUBMITED", "2, SUBMITED", "4, SUBMITED", "3, FAIL", "6, UNKNOWN", "5, UNKNOWN"})
    void stateOfTheBatch(String zywtzt, PaymentState expected) {
        EBContext.setContext(new EBContext());
        PaymentInfo payment = new PaymentInfo();
        payment.setIncomeAccNo("6222001");
        payment.setAmount(new BigDecimal("10.00"));
        String reply = "<Transaction><TransContent><ReturnCode>0000</ReturnCode><RespData><ZYWTZT>" + zywtzt
                + "</ZYWTZT><ZDRZBS>1</ZDRZBS><ZDRZJE>9.00</ZDRZJE><CGCLWJ/><SBRZWJ/><PLCLWJ/></RespData></TransContent></Transaction>";
        new BatchIndividualQueryPayImpl().parse(new BankPayRequest(List.of(payment)), reply);
        // The test reads the state from the payment, which parse updates, not from the returned
        // response.
        assertEquals(expected.getId(), payment.getStatus());
    }
}
