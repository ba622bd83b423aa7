// Stand-in for the bank: the ledger the bank's front machine stand-in answers from, read from a
// JSON file the user writes, and changed by the payments it carries out.
package stub.bank;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Data;

@Data
public class Ledger {
    /** The communication password every call must carry as userPassword. */
    private String password;
    private List<Account> accounts = new ArrayList<>();
    /** Past and new transactions, in the order they happened. */
    private List<Txn> transactions = new ArrayList<>();

    @Data
    public static class Account {
        private String accNo;
        private String name;
        /** The bank's currency code, 01 for RMB. */
        private String currency = "01";
        /** The balance now, after every transaction in the ledger. */
        private BigDecimal balance = BigDecimal.ZERO;
        /** The pending write-off number of an exclusive payroll (b2e005025), standing for this account. */
        private String writeOffNo;
    }

    @Data
    public static class Txn {
        private String accNo;
        /** yyyyMMdd. */
        private String date;
        /** HHmmss. */
        private String time = "000000";
        private BigDecimal amount;
        /** "credit" (money in) or "debit" (money out). */
        private String direction;
        private String oppAccNo;
        private String oppAccName;
        private String oppBankName;
        private String summary;
        private String serialNo;

        boolean isCredit() {
            return "credit".equalsIgnoreCase(direction);
        }

        BigDecimal net() {
            return isCredit() ? amount : amount.negate();
        }
    }

    public static Ledger read(Path file) throws IOException {
        Ledger ledger = JSON.parseObject(Files.readString(file, StandardCharsets.UTF_8), Ledger.class);
        for (int i = 0; i < ledger.transactions.size(); i++) {
            Txn txn = ledger.transactions.get(i);
            if (txn.serialNo == null) {
                txn.serialNo = String.format("GY%08d", i + 1);
            }
        }
        return ledger;
    }

    public Account account(String accNo) {
        return accounts.stream().filter(a -> a.accNo.equals(accNo)).findFirst().orElse(null);
    }

    /** The account itself, or the account whose write-off number this is. */
    public Account accountOrWriteOff(String number) {
        Account account = account(number);
        return account != null ? account : accounts.stream().filter(a -> Objects.equals(a.writeOffNo, number)).findFirst().orElse(null);
    }

    public List<Txn> transactions(String accNo) {
        return transactions.stream().filter(t -> t.accNo.equals(accNo))
                .sorted((a, b) -> (a.date + a.time).compareTo(b.date + b.time)).collect(Collectors.toList());
    }

    /** The closing balance of a day (yyyyMMdd): today's balance less what came after that day. */
    public BigDecimal closingBalance(Account account, String date) {
        BigDecimal later = transactions(account.accNo).stream().filter(t -> t.date.compareTo(date) > 0).map(Txn::net)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        return account.balance.subtract(later);
    }

    /** The balance right after the transaction at that place of the account's ordered list. */
    public BigDecimal balanceAfter(Account account, List<Txn> ordered, int index) {
        BigDecimal later = ordered.subList(index + 1, ordered.size()).stream().map(Txn::net).reduce(BigDecimal.ZERO, BigDecimal::add);
        return account.balance.subtract(later);
    }

    /** Moves money now from payer to payee (when the ledger holds it); false when the payer lacks it. */
    public boolean transfer(Account payer, String payeeNo, String payeeName, BigDecimal amount, String summary) {
        if (payer.balance.compareTo(amount) < 0) {
            return false;
        }
        Account payee = account(payeeNo);
        record(payer, amount, "debit", payeeNo, payeeName, summary);
        if (payee != null) {
            record(payee, amount, "credit", payer.accNo, payer.name, summary);
        }
        return true;
    }

    private void record(Account account, BigDecimal amount, String direction, String oppAccNo, String oppAccName, String summary) {
        Txn txn = new Txn();
        LocalDateTime now = LocalDateTime.now();
        txn.accNo = account.accNo;
        txn.date = now.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        txn.time = now.format(DateTimeFormatter.ofPattern("HHmmss"));
        txn.amount = amount;
        txn.direction = direction;
        txn.oppAccNo = oppAccNo;
        txn.oppAccName = oppAccName;
        txn.summary = summary;
        txn.serialNo = String.format("GY%08d", transactions.size() + 1);
        transactions.add(txn);
        account.balance = "credit".equals(direction) ? account.balance.add(amount) : account.balance.subtract(amount);
    }
}
