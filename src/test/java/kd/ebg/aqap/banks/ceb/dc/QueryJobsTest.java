package kd.ebg.aqap.banks.ceb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.ceb.dc.services.balance.BatchBalanceImpl;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.junit.jupiter.api.Test;

/**
 * Registration, balances, history balance, details, statements and their feedback.
 */
class QueryJobsTest extends BankJobs {
    /**
     * compareTo ignores scale, so 20000 and 20000.00 count as equal.
     */
    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual), () -> expected + " != " + actual);
    }

    @Test
    void registersTheBank() throws Exception {
        JSONObject info = (JSONObject) run(input(bank, "info"));
        assertEquals("CEB_DC", info.getString("bankVersionID"));
        assertEquals("GBK", info.getString("charset"));
        // The login fields must arrive in exactly this order, with UserID first.
        assertEquals("[UserID, UserPassword, OperatorID, CifNo]", info.getJSONArray("login").stream()
                .map(c -> ((JSONObject) c).getString("key")).collect(Collectors.toList()).toString());
        assertEquals("2302", info.getJSONArray("frontProxy").getJSONObject(0).getString("defaultValue"));
        JSONObject first = info.getJSONArray("settings").getJSONObject(0);
        assertEquals("bank_accType", first.getString("key"));
        // The quotes are stripped so the JSON array prints as [normal].
        assertEquals("[normal]", first.getJSONArray("defaults").toString().replace("\"", ""));
        // 16 services are registered, the exclusive payroll b2e005026 among them.
        assertEquals(16, info.getJSONArray("services").size());
        assertTrue(info.getJSONArray("services").toJSONString().contains("b2e005026"));
    }

    @Test
    void todaysBalanceThroughTheSameDayInterface() throws Exception {
        JSONObject balance = runList(input(bank, "balance", "9100002")).getJSONObject(0);
        assertAmount("20000.00", balance.getBigDecimal("currentBalance"));
        assertNull(balance.get("error"));
    }

    @Test
    void batchBalanceTakesTenAccountsACall() throws Exception {
        JSONObject input = input(bank, "balance", "9100001", "9100002", "6222001", "1", "2", "3", "4", "5", "6", "7", "9100009");
        // This setting picks the batch balance interface b2e004031 instead of the same-day one.
        input.getJSONObject("settings").put("CEB_DC_BALANCE_INTERFACE", "b2e004031");
        JSONArray balances = runList(input);
        assertEquals(11, balances.size());
        JSONObject last = balances.getJSONObject(10);
        assertEquals("9100009", last.getJSONObject("bankAcnt").getString("accNo"));
        assertAmount("1000000.00", last.getBigDecimal("currentBalance"));
        assertAmount("500000.00", balances.getJSONObject(0).getBigDecimal("lastDayAvlBalance"));
        assertTrue(balances.getJSONObject(3).getString("error").contains("账号不存在"));

        // parse runs outside any job here, so a fresh context is set first.
        EBContext.setContext(new EBContext());
        String refused = "<Transaction><TransContent><ReturnCode>E1001</ReturnCode><ReturnMsg>批量查询拒绝</ReturnMsg></TransContent></Transaction>";
        BankBalanceRequest request = new BankBalanceRequest(new BankAcnt("9100001", null), List.of(new BankAcnt("9100001", null)), "01", null, null);
        // A refusal code in the reply throws, and the exception message keeps the bank's text.
        assertTrue(assertThrows(EBServiceException.class, () -> new BatchBalanceImpl().parse(request, refused)).getMessage().contains("批量查询拒绝"));
    }

    @Test
    void cashPoolAccountGoesToTheCashPoolQuery() throws Exception {
        // cashPool marks each account type as cashpool, which sends it to the cash pool query;
        // 9999 fails there with that query's own message.
        JSONArray balances = runList(input(bank, "balance", cashPool("9100009"), cashPool("9999")));
        assertAmount("1000000.00", balances.getJSONObject(0).getBigDecimal("currentBalance"));
        assertTrue(balances.getJSONObject(1).getString("error").startsWith("资金池余额查询失败"));
    }

    @Test
    void unknownAccountAndWrongPasswordAreRefused() throws Exception {
        assertTrue(runList(input(bank, "balance", "9999")).getJSONObject(0).getString("error").contains("账号不存在"));
        JSONObject input = input(bank, "balance", "9100001");
        input.getJSONObject("login").put("UserPassword", "wrong");
        assertTrue(runList(input).getJSONObject(0).getString("error").contains("B2E000001"));
        // The same wrong password is also refused by the history detail job.
        input.put("job", "hisDetail");
        assertTrue(runList(input).getJSONObject(0).getString("error").contains("B2E000001"));
    }

    @Test
    void historyBalanceOneRowADay() throws Exception {
        // 14 to 16 September covers three days, so three rows come back in date order, one per
        // day.
        JSONArray rows = firstResult(input(bank, "hisBalance", "9100001").fluentPut("startDate", "2026-09-14").fluentPut("endDate", "2026-09-16"));
        assertEquals(3, rows.size());
        assertAmount("405000.00", rows.getJSONObject(0).getBigDecimal("currentBalance"));
        assertAmount("525000.00", rows.getJSONObject(1).getBigDecimal("availableBalance"));
        assertTrue(rows.getJSONObject(2).getString("balanceDateTime").startsWith("2026-09-16"));
        assertTrue(runList(input(bank, "hisBalance", "9999").fluentPut("startDate", "2026-09-14").fluentPut("endDate", "2026-09-16"))
                .getJSONObject(0).getString("error").contains("账号不存在"));
    }

    @Test
    void historyDetailsWithBalancesAfterEachTransaction() throws Exception {
        JSONArray details = firstResult(input(bank, "hisDetail", "9100001").fluentPut("startDate", "2026-10-01").fluentPut("endDate", "2026-12-01"));
        assertEquals(2, details.size());
        JSONObject debit = details.getJSONObject(0);
        assertAmount("30000.00", debit.getBigDecimal("debitAmount"));
        assertAmount("495000.00", debit.getBigDecimal("balance"));
        assertEquals("9100002", debit.getString("oppAccNo"));
        // The receipt number joins account, date and serial with underscores.
        assertEquals("9100001_20261020_GY00000003", debit.getString("receiptNo"));
        assertAmount("5000.00", details.getJSONObject(1).getBigDecimal("creditAmount"));
    }

    @Test
    void detailsOverSeveralPages() throws Exception {
        // All 150 transactions added in BankJobs on 1 November come back across several pages, in
        // order, ending with M149.
        JSONArray details = firstResult(input(bank, "hisDetail", "9100003").fluentPut("startDate", "2026-11-01").fluentPut("endDate", "2026-11-30"));
        assertEquals(150, details.size());
        assertEquals("M149", details.getJSONObject(149).getString("bankDetailNo"));
        // Each transaction credits 1.00, so after the last one the balance is 150.00.
        assertAmount("150.00", details.getJSONObject(149).getBigDecimal("balance"));
    }

    @Test
    void noDetailsTodayIsAnEmptyList() throws Exception {
        // A known account with no details today gives an empty list rather than an error; an
        // unknown account errors with E0001.
        assertEquals(0, firstResult(input(bank, "detail", "9100002")).size());
        assertTrue(runList(input(bank, "detail", "9999")).getJSONObject(0).getString("error").contains("E0001"));
    }

    @Test
    void statementsByMonthsThenTheirFeedback() throws Exception {
        JSONArray statements = firstResult(input(bank, "statement", "9100001").fluentPut("startMonth", "202609").fluentPut("endMonth", "202612"));
        // September to December gives four months, one statement per month.
        assertEquals("[202609, 202610, 202611, 202612]", statements.stream().map(s -> ((JSONObject) s).getString("month"))
                .collect(Collectors.toList()).toString());
        assertAmount("525000.00", new BigDecimal(statements.getJSONObject(0).getString("balance")));

        JSONObject feedback = input(bank, "reconciliation");
        // A clone of the second statement with service number DZ000000 must come back FAIL, while
        // the genuine first statement is SUCCESS.
        JSONObject forged = (JSONObject) statements.getJSONObject(1).clone();
        forged.put("biz", new JSONObject().fluentPut("serviceNum", "DZ000000"));
        feedback.put("statements", new JSONArray().fluentAdd(statements.getJSONObject(0)).fluentAdd(forged));
        JSONArray answers = runList(feedback);
        assertEquals("SUCCESS", answers.getJSONObject(0).getString("reconciliationState"));
        assertEquals("FAIL", answers.getJSONObject(1).getString("reconciliationState"));
    }
}
