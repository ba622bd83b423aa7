package kd.ebg.aqap.banks.ceb.dc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import stub.bank.FrontMachine;
import stub.bank.Ledger;
import stub.platform.Start;

/**
 * Runs jobs through the start against the bank stand-in, which each test class starts on a free
 * port with the example ledger and one more account, 9100003, that has 150 transactions.
 */
abstract class BankJobs {
    /**
     * Shared by every test of a class, so tests see each other's balance changes. That is why they
     * compare balances before and after rather than absolute values.
     */
    static FrontMachine bank;

    @AfterAll
    static void stopBank() {
        bank.stop();
    }

    @BeforeAll
    static void startBank() throws IOException {
        Ledger ledger = Ledger.read(Path.of("stubs/example/ledger.json"));
        Ledger.Account many = new Ledger.Account();
        many.setAccNo("9100003");
        many.setName("多明细账户");
        // The opening balance equals the 150 credits of 1.00, so the last detail's running balance
        // is 150.00.
        many.setBalance(new BigDecimal("150.00"));
        ledger.getAccounts().add(many);
        for (int i = 0; i < 150; i++) {
            Ledger.Txn txn = new Ledger.Txn();
            txn.setAccNo("9100003");
            txn.setDate("20261101");
            // Minutes are i / 60 and seconds are i % 60, so i = 149 gives 100229. All 150 times
            // fall between 100000 and 100229 in serial order.
            txn.setTime(String.format("10%02d%02d", i / 60, i % 60));
            txn.setAmount(BigDecimal.ONE);
            txn.setDirection("credit");
            txn.setSerialNo("M" + i);
            ledger.getTransactions().add(txn);
        }
        // Port 0 takes a free port, which input reads back through getPort.
        bank = new FrontMachine(ledger, 0);
    }

    /** The example input, pointed at the bank, with the job and these accounts. */
    static JSONObject input(FrontMachine bank, String job, Object... accounts) throws IOException {
        JSONObject input = JSON.parseObject(Files.readString(Path.of("stubs/example/input.json")));
        input.put("job", job);
        input.getJSONObject("login").put("frontProxy_Port", String.valueOf(bank.getPort()));
        // With no accounts given, the example file's own accounts stay.
        if (accounts.length > 0) {
            JSONArray list = new JSONArray();
            for (Object account : accounts) {
                // A String becomes an object holding only accNo. A prepared object, such as a cash
                // pool account, goes in as it is.
                list.add(account instanceof String ? new JSONObject().fluentPut("accNo", account) : account);
            }
            input.put("accounts", list);
        }
        return input;
    }

    static JSONObject cashPool(String accNo) {
        return new JSONObject().fluentPut("accNo", accNo).fluentPut("settings", new JSONObject().fluentPut("bank_accType", "cashpool"));
    }

    /** The result as the start prints it, read back. */
    static Object run(JSONObject input) {
        // Round-tripped through JSON so tests see the printed shape, not the Java objects.
        return JSON.parse(JSON.toJSONString(new Start(input).run()));
    }

    static JSONArray runList(JSONObject input) {
        return (JSONArray) run(input);
    }

    /** The result list of the first account of a per-account job. */
    static JSONArray firstResult(JSONObject input) {
        JSONObject first = runList(input).getJSONObject(0);
        // An error on the first account fails the test with its message instead of a null result.
        if (first.containsKey("error")) {
            throw new AssertionError(first.getString("error"));
        }
        return first.getJSONArray("result");
    }

    static BigDecimal balance(FrontMachine bank, String accNo) throws IOException {
        return runList(input(bank, "balance", accNo)).getJSONObject(0).getBigDecimal("currentBalance");
    }
}
