package kd.ebg.aqap.banks.ceb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Each payment through the start's pay job, then its result through queryPay, and
 * the balances and details afterwards.
 */
class PaymentJobsTest extends BankJobs {
    /**
     * The id joins payee and amount, so payee 6222001 with amount 1000.00 gives 62220011000.00;
     * the explanation 测试 plus amount is what the KD flag test later uses to find the detail.
     */
    private static JSONObject payment(String subBizType, String accNo, String amount, String payee, String use) {
        return new JSONObject().fluentPut("subBizType", subBizType).fluentPut("accNo", accNo).fluentPut("amount", new BigDecimal(amount))
                .fluentPut("currency", "01").fluentPut("incomeAccNo", payee).fluentPut("incomeAccName", "收款人" + payee)
                .fluentPut("useCN", use).fluentPut("explanation", "测试" + amount).fluentPut("id", payee + amount);
    }

    /**
     * The payments replace any in the example input, while login and settings stay as read.
     */
    private static JSONObject payInput(JSONObject... payments) throws Exception {
        JSONObject input = input(bank, "pay");
        input.put("payments", new JSONArray().fluentAddAll(List.of(payments)));
        return input;
    }

    /**
     * Reuses and changes the pay input, switching its job and payments, so login and settings
     * match the pay call; the same object can't run the pay again without resetting job.
     */
    private static JSONArray query(JSONObject payInput, JSONArray paid) {
        payInput.put("job", "queryPay");
        payInput.put("payments", paid);
        return runList(payInput);
    }

    private static void assertState(String state, JSONObject payment) {
        assertEquals(state, payment.getString("statusName"), payment::toJSONString);
    }

    /**
     * compareTo ignores scale, so a move of -1000 equals -1000.00; the expected value is after
     * minus before.
     */
    private static void assertMoved(String expected, BigDecimal before, BigDecimal after) {
        assertEquals(0, new BigDecimal(expected).compareTo(after.subtract(before)), () -> before + " -> " + after);
    }

    /**
     * firstResult fails the test when the account returns an error, so an empty list here means no
     * details at all.
     */
    private static JSONArray todaysDetails(String accNo) throws Exception {
        return firstResult(input(bank, "detail", accNo));
    }

    @Test
    void companyPaymentThenItsResult() throws Exception {
        BigDecimal payer = balance(bank, "9100002"), payee = balance(bank, "6222001");
        JSONObject input = payInput(payment("pay", "9100002", "1000.00", "6222001", null));
        // A company payment only reaches SUBMITED on the pay call; its final state comes from the
        // query.
        JSONObject paid = runList(input).getJSONObject(0);
        assertState("SUBMITED", paid);
        assertTrue(paid.getString("implClassName").endsWith("CompanyPaymentImpl"));
        assertState("SUCCESS", query(input, new JSONArray().fluentAdd(paid)).getJSONObject(0));
        assertMoved("-1000.00", payer, balance(bank, "9100002"));
        assertMoved("1000.00", payee, balance(bank, "6222001"));
        // The payee's detail must name the payer as its counterparty.
        assertTrue(todaysDetails("6222001").stream().anyMatch(d -> "9100002".equals(((JSONObject) d).getString("oppAccNo"))));
    }

    @Test
    void individualPaymentSendsTheUsage() throws Exception {
        // Setting individual to true routes the payment to IndividualPaymentImpl, and the payee's
        // detail later shows the converted usage 差旅费 instead of 报销.
        JSONObject payment = payment("pay", "9100001", "50.00", "6222001", "报销").fluentPut("individual", true);
        JSONObject input = payInput(payment);
        JSONArray paid = runList(input);
        assertTrue(paid.getJSONObject(0).getString("implClassName").endsWith("IndividualPaymentImpl"));
        assertState("SUCCESS", query(input, paid).getJSONObject(0));
        assertTrue(todaysDetails("6222001").stream().anyMatch(d -> "差旅费".equals(((JSONObject) d).getString("explanation"))));
    }

    @Test
    void allocationUpThenItsResultThroughTheAllocationQuery() throws Exception {
        BigDecimal parent = balance(bank, "9100009");
        JSONObject input = payInput(payment("pay_for_capital_allocation", "9100001", "10000.00", "9100009", "上划"));
        JSONArray paid = runList(input);
        // An allocation is already SUCCESS after the pay call, unlike a company payment.
        assertState("SUCCESS", paid.getJSONObject(0));
        assertTrue(paid.getJSONObject(0).getString("implClassName").endsWith("allocation.PaymentImpl"));
        // queryClass names the query that follows instead of the default one.
        input.put("queryClass", "QueryPayImpl");
        assertState("SUCCESS", query(input, paid).getJSONObject(0));
        assertMoved("10000.00", parent, balance(bank, "9100009"));
    }

    @Test
    void batchPayrollWithAFailedLine() throws Exception {
        BigDecimal payer = balance(bank, "9100002");
        // The second line exceeds the payer's balance, so one file holds a good line and a failing
        // line.
        JSONObject input = payInput(payment("pay_for_salary", "9100002", "500.00", "6222001", "工资"),
                payment("pay_for_salary", "9100002", "999999.00", "6222005", "工资"));
        JSONArray paid = runList(input);
        assertState("SUBMITED", paid.getJSONObject(0));
        // Both lines share one bank batch number because they went in one file.
        assertEquals(paid.getJSONObject(0).getString("bankBatchSeqId"), paid.getJSONObject(1).getString("bankBatchSeqId"));
        JSONArray results = query(input, paid);
        assertState("SUCCESS", results.getJSONObject(0));
        assertState("FAIL", results.getJSONObject(1));
        assertEquals("账户余额不足", results.getJSONObject(1).getString("bankStatus"));
        // Only the 500.00 line moves money; the failed 999999.00 line leaves the payer untouched.
        assertMoved("-500.00", payer, balance(bank, "9100002"));
    }

    @Test
    void exclusivePayrollFromTheWriteOffNumber() throws Exception {
        BigDecimal payer = balance(bank, "9100001");
        JSONObject input = payInput(payment("pay_for_salary", "9100001", "300.00", "6222001", "工资"),
                payment("pay_for_salary", "9100001", "200.50", "9100002", "工资"));
        // Setting SALARY_SELECT to the exclusive confirm code sends salary payments to
        // NewBatchIndividualPayImpl.
        input.getJSONObject("settings").put("SALARY_SELECT", "b2e005026");
        JSONArray paid = runList(input);
        assertTrue(paid.getJSONObject(0).getString("implClassName").endsWith("NewBatchIndividualPayImpl"));
        assertEquals("XZ9100001", paid.getJSONObject(1).getJSONObject("biz").getString("xzAccountNo"));
        JSONArray results = query(input, paid);
        assertState("SUCCESS", results.getJSONObject(0));
        assertState("SUCCESS", results.getJSONObject(1));
        // 300.00 plus 200.50 gives the 500.50 that leaves the payer.
        assertMoved("-500.50", payer, balance(bank, "9100001"));
    }

    @Test
    void insufficientFundsEndsFailed() throws Exception {
        JSONObject input = payInput(payment("pay", "9100002", "99999999.00", "9100001", null));
        JSONArray paid = runList(input);
        // A refusal at submission leaves the payment UNKNOWN with the bank's message; only the
        // query turns it to FAIL.
        assertState("UNKNOWN", paid.getJSONObject(0));
        assertEquals("账户余额不足", paid.getJSONObject(0).getString("bankMsg"));
        assertState("FAIL", query(input, paid).getJSONObject(0));
    }

    @Test
    void unknownPaymentAndWrongPasswordStayUnknown() throws Exception {
        JSONObject input = payInput(payment("pay", "9100002", "1.00", "9100001", null));
        JSONArray paid = runList(input);
        paid.getJSONObject(0).put("bankDetailSeqId", "NOSUCHPATCH");
        JSONObject unknown = query(input, paid).getJSONObject(0);
        assertState("UNKNOWN", unknown);
        assertEquals("E3001", unknown.getString("bankStatus"));

        BigDecimal payer = balance(bank, "9100002");
        JSONObject wrong = payInput(payment("pay", "9100002", "1.00", "9100001", null));
        // With a wrong password the bank refuses the call with B2E000001, the payment stays
        // UNKNOWN and no money moves.
        wrong.getJSONObject("login").put("UserPassword", "wrong");
        JSONObject refused = runList(wrong).getJSONObject(0);
        assertState("UNKNOWN", refused);
        assertEquals("B2E000001", refused.getString("bankStatus"));
        assertMoved("0", payer, balance(bank, "9100002"));
    }

    @Test
    void kdFlagInTheSummaryComesBackOnTheDetail() throws Exception {
        JSONObject input = payInput(payment("pay", "9100001", "7.00", "9100002", null));
        // With this setting, the KD flag ID equals the payment's bank detail sequence number.
        input.getJSONObject("settings").put("ceb_dc_addKDtagOnPay", "true");
        JSONObject paid = runList(input).getJSONObject(0);
        String seqId = paid.getString("bankDetailSeqId");
        assertEquals(seqId, paid.getString("kdFlagID"));
        JSONObject detail = (JSONObject) todaysDetails("9100002").stream()
                .filter(d -> "测试7.00".equals(((JSONObject) d).getString("explanation"))).findFirst().orElseThrow();
        // The detail carries only the last 13 characters of that number, which seqId.length() - 13
        // selects.
        assertEquals(seqId.substring(seqId.length() - 13), detail.getString("payBankDetailSeqID"));
    }

    @Test
    void auditInNetBankHoldsThePayment() throws Exception {
        BigDecimal payer = balance(bank, "9100002");
        JSONObject input = payInput(payment("pay", "9100002", "5.00", "9100001", null));
        // When the payment needs audit in the net bank, it stays SUBMITED even after the query,
        // and the payer's balance is unchanged.
        input.getJSONObject("settings").put("ceb_dc_needAuditInNetBank", "true");
        JSONArray paid = runList(input);
        assertState("SUBMITED", query(input, paid).getJSONObject(0));
        assertMoved("0", payer, balance(bank, "9100002"));
    }
}
