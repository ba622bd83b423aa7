/*
 * Checks how PretreatmentImpl picks the service class for a payment from its business type, the
 * individual flag, the usage and the SALARY_SELECT setting. Each route call sets a fresh context
 * that holds only that setting, fills a new payment and runs appendData, which writes the chosen
 * class name onto the payment.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.ebg.aqap.banks.ceb.dc.services.payment.allocation.PaymentImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.BatchIndividualPayImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.individual.IndividualPaymentImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.newbatchPay.NewBatchIndividualPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.jupiter.api.Test;

class PretreatmentImplTest {

    private static PaymentInfo route(String subBizType, boolean individual, String use, String salarySelect) {
        EBContext context = new EBContext();
        // A null salarySelect leaves the setting out of the context altogether.
        if (salarySelect != null) {
            context.getSettings().put("SALARY_SELECT", salarySelect);
        }
        EBContext.setContext(context);
        PaymentInfo info = new PaymentInfo();
        info.setSubBizType(subBizType);
        info.setIndividual(individual);
        info.setUseCN(use);
        new PretreatmentImpl().appendData(info);
        return info;
    }

    @Test
    void routesEachBusinessType() {
        assertEquals(PaymentImpl.class.getName(), route("pay_for_capital_allocation", false, "上划", "b2e005005").getImplClassName());
        // A linked payment goes to the company payment even when it is marked individual.
        assertEquals(CompanyPaymentImpl.class.getName(), route("pay_for_linkPay", true, null, "b2e005005").getImplClassName());
        assertEquals(CompanyPaymentImpl.class.getName(), route("pay", false, null, "b2e005005").getImplClassName());
        assertEquals(IndividualPaymentImpl.class.getName(), route("pay", true, null, "b2e005005").getImplClassName());
    }

    @Test
    void routesSalaryBySettingAndUsage() {
        PaymentInfo batch = route("pay_for_salary", false, "工资", "b2e005005");
        assertEquals(BatchIndividualPayImpl.class.getName(), batch.getImplClassName());
        // Routing to the batch payroll marks the payment as going to an individual although
        // individual was false, and the route trace ends with the chosen class.
        assertTrue(batch.is2Individual());
        assertTrue(batch.getPayRouteTrace().endsWith(BatchIndividualPayImpl.class.getName()));
        // With b2e005026 and usage 代发, the exclusive payroll is chosen.
        assertEquals(NewBatchIndividualPayImpl.class.getName(), route("pay_for_salary", false, "代发", "b2e005026").getImplClassName());
        // A salary payment whose usage names no payroll goes out as a single payment to a person.
        assertEquals(IndividualPaymentImpl.class.getName(), route("pay_for_salary", false, "报销", "b2e005026").getImplClassName());
        // An unknown setting with usage 工资 leaves the class unset instead of throwing.
        assertNull(route("pay_for_salary", false, "工资", "other").getImplClassName());
    }

    @Test
    void refusesAnUnsupportedType() {
        // pay_for_loan throws instead of leaving the class empty, unlike an unknown salary
        // setting.
        assertThrows(EBServiceException.class, () -> route("pay_for_loan", false, null, "b2e005005"));
    }
}
