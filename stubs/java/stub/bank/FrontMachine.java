// Stand-in for the bank: the bank's front machine, a plain HTTP server on 127.0.0.1 that answers
// the plug-in's calls from a ledger, in the shapes the plug-in's parsers read, and is also the
// front machine's file proxy (uploadFile, downloadFile). Messages are GBK.
package stub.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class FrontMachine {
    static final Charset GBK = Charset.forName("GBK");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final Namespace BALANCE_NS = Namespace.getNamespace("http://www.cebbank.com/wangshangyh/ebankToBiz");
    /** Transfer flags of b2e004003. */
    static final String DONE = "00", FAILED = "01", HELD = "06";

    private final Ledger ledger;
    private final HttpServer server;
    /** The file proxy's files, by name. */
    private final Map<String, String> proxyFiles = new HashMap<>();
    /** The bank's names for uploaded files (EbankFName), to the proxy's names. */
    private final Map<String, String> bankFiles = new HashMap<>();
    /** Result files of payroll batches, by bank path and name. */
    private final Map<String, String> resultFiles = new HashMap<>();
    private final Set<String> serviceNums = new HashSet<>();
    /** Single payments by BatchID/ClientPatchID: transfer flag and message. */
    private final Map<String, String[]> payments = new HashMap<>();
    /** Payroll batches by their ClientPatchID. */
    private final Map<String, Batch> batches = new HashMap<>();

    static class Batch {
        String state;
        List<String> lines = new ArrayList<>();
        int succeeded;
        BigDecimal succeededAmount = BigDecimal.ZERO;
    }

    public FrontMachine(Ledger ledger, int port) throws IOException {
        this.ledger = ledger;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        FrontMachine bank = new FrontMachine(Ledger.read(Path.of(args[0])), args.length > 1 ? Integer.parseInt(args[1]) : 2302);
        System.out.println("bank front machine stand-in on 127.0.0.1:" + bank.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public Ledger getLedger() {
        return ledger;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), GBK);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String reply;
        int status = 200;
        try {
            if (path.equals("/uploadFile")) {
                proxyFiles.put(query.get("fileName"), body);
                reply = "OK";
            } else if (path.equals("/downloadFile")) {
                reply = proxyFiles.get(query.get("fileName"));
                status = reply == null ? 404 : 200;
            } else if (!ledger.getPassword().equals(query.get("userPassword"))) {
                reply = error("B2E000001", "通讯密码错误");
            } else if (path.endsWith("balance_request.xml")) {
                reply = balance(parse(body));
            } else if (path.equals("/ent/uploadFile.do")) {
                reply = uploadRequest(query.get("fileName"));
            } else if (path.equals("/ent/downloadFile.do")) {
                reply = downloadRequest(query.get("filePath") + query.get("fileName"));
            } else {
                reply = transaction(parse(body));
            }
        } catch (Exception e) {
            reply = error("B2E999999", "报文有误:" + e);
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(GBK);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static Element parse(String xml) throws Exception {
        return new SAXBuilder().build(new StringReader(xml.trim())).getRootElement();
    }

    /** The text of the first element of that name anywhere below, whatever its namespace. */
    static String find(Element root, String name) {
        for (Element e : root.getDescendants(org.jdom2.filter.Filters.element())) {
            if (e.getName().equals(name)) {
                return e.getTextTrim();
            }
        }
        return null;
    }

    static Element add(Element parent, String name) {
        return add(parent, name, null);
    }

    static Element add(Element parent, String name, Object text) {
        Element child = new Element(name, parent.getNamespace());
        parent.addContent(child);
        if (text != null) {
            child.setText(text.toString());
        }
        return child;
    }

    static String write(Element root) {
        return new XMLOutputter(Format.getCompactFormat().setEncoding("GBK")).outputString(new org.jdom2.Document(root));
    }

    /** The bank's root-level error answer. */
    static String error(String code, String msg) {
        Element root = new Element("Transaction");
        add(root, "ReturnCode", code);
        add(root, "ReturnMsg", msg);
        add(root, "error", msg);
        return write(root);
    }

    /** A reply with SystemHead, TransHead and TransContent; returns TransContent to fill. */
    static Element reply(Element request, String code, String msg) {
        Element root = new Element("Transaction");
        add(add(root, "SystemHead"), "Language", "zh_CN");
        Element head = add(root, "TransHead");
        add(head, "TransCode", find(request, "TransCode"));
        add(head, "BatchID", find(request, "BatchID"));
        add(head, "JnlDate", LocalDate.now().format(DAY));
        Element content = add(root, "TransContent");
        add(content, "ReturnCode", code);
        add(content, "ReturnMsg", msg);
        return content;
    }

    static String ok(Element content) {
        return write(content.getParentElement());
    }

    private String transaction(Element request) {
        String code = find(request, "TransCode");
        switch (code == null ? "" : code) {
            case "b2e004031": return batchBalance(request);
            case "b2e006001": return cashPoolBalance(request);
            case "b2e001014": return hisBalance(request);
            case "b2e004002": return details(request);
            case "b2e004010": return statements(request);
            case "b2e004011": return reconciliation(request);
            case "b2e004001": return pay(request);
            case "b2e004003": return queryPay(request);
            case "b2e006021": return allocate(request);
            case "b2e005005":
            case "b2e005026": return payroll(request);
            case "b2e005010": return queryPayroll(request);
            case "b2e005025": return writeOffNo(request);
            default: return error("B2E000002", "不支持的交易:" + code);
        }
    }

    private String balance(Element request) {
        String accNo = find(request, "accountNo");
        Ledger.Account account = ledger.account(accNo);
        Element root = new Element("transaction", BALANCE_NS);
        Element record = add(add(add(add(root, "balance"), "balanceRespond"), "balanceRespondBody"), "balanceRespondRecord");
        add(record, "clientPatchID", find(request, "clientPatchID"));
        add(record, "accountNo", accNo);
        add(record, "returnCode", account == null ? "E0001" : "0000");
        add(record, "returnInfo", account == null ? "账号不存在" : "交易成功");
        if (account != null) {
            add(record, "accountBalance", account.getBalance());
            add(record, "availableBalance", account.getBalance());
        }
        return write(root);
    }

    private String batchBalance(Element request) {
        Element content = reply(request, "0000", "交易成功");
        Element list = add(content, "BatchRespList");
        for (Element data : request.getDescendants(org.jdom2.filter.Filters.element("ReqData"))) {
            String accNo = data.getChildTextTrim("AcNo");
            if (accNo == null) {
                continue;
            }
            Ledger.Account account = ledger.account(accNo);
            Element row = add(list, "RespData");
            add(row, "ClientPatchID", data.getChildTextTrim("ClientPatchID"));
            add(row, "AcNo", accNo);
            add(row, "returnCode", account == null ? "E0001" : "0000");
            add(row, "returnInfo", account == null ? "账号不存在" : "交易成功");
            if (account == null) {
                content.getChild("ReturnCode").setText("E0001");
                content.getChild("ReturnMsg").setText("部分账号查询失败");
                continue;
            }
            add(row, "HUOBDH", account.getCurrency());
            add(row, "accountBalance", account.getBalance());
            add(row, "availableBalance", account.getBalance());
            add(row, "SRZ1YE", ledger.closingBalance(account, LocalDate.now().minusDays(1).format(DAY)));
        }
        return ok(content);
    }

    private String cashPoolBalance(Element request) {
        Ledger.Account account = ledger.account(find(request, "AcNo"));
        Element content = reply(request, account == null ? "E0001" : "0000", account == null ? "账号不存在" : "交易成功");
        Element data = add(content, "RespData");
        add(data, "AcNo", find(request, "AcNo"));
        if (account != null) {
            add(data, "accountBalance", account.getBalance());
            add(data, "availableBalance", account.getBalance());
            add(data, "HUOBDH", account.getCurrency());
        }
        return ok(content);
    }

    private String hisBalance(Element request) {
        Ledger.Account account = ledger.account(find(request, "CXAcNo"));
        Element content = reply(request, account == null ? "E0001" : "0000", account == null ? "账号不存在" : "交易成功");
        Element list = add(content, "BatchRespList");
        LocalDate end = LocalDate.parse(find(request, "endTime"), DAY);
        for (LocalDate day = LocalDate.parse(find(request, "startTime"), DAY); account != null && !day.isAfter(end)
                && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
            Element row = add(list, "RespData");
            BigDecimal closing = ledger.closingBalance(account, day.format(DAY));
            add(row, "AcNo", account.getAccNo());
            add(row, "balance", closing);
            add(row, "availableBalance", closing);
            add(row, "montype", account.getCurrency());
            add(row, "date", day.format(DAY));
        }
        return ok(content);
    }

    private String details(Element request) {
        Ledger.Account account = ledger.account(find(request, "AcNo"));
        if (account == null) {
            return error("E0001", "账号不存在");
        }
        String start = find(request, "startTime"), end = find(request, "endTime");
        List<Ledger.Txn> all = ledger.transactions(account.getAccNo());
        List<Integer> inRange = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getDate().compareTo(start) >= 0 && all.get(i).getDate().compareTo(end) <= 0) {
                inRange.add(i);
            }
        }
        if (inRange.isEmpty()) {
            return error("EGG0521", "EGG0521:没有符合条件的记录");
        }
        int from = Integer.parseInt(find(request, "startPatches")) - 1;
        int to = Math.min(inRange.size(), from + Integer.parseInt(find(request, "requestPatches")));
        Element content = reply(request, "0000", "交易成功");
        add(content, "HUOBDH", account.getCurrency());
        add(content, "BISHUU", inRange.size());
        Element list = add(content, "BatchRespList");
        for (int i = from; i < to; i++) {
            Ledger.Txn txn = all.get(inRange.get(i));
            Element row = add(list, "RespData");
            add(row, "ZHANGH", txn.getAccNo());
            add(row, "JIO1JE", txn.getAmount());
            add(row, "JIEDBZ", txn.isCredit() ? "1" : "0");
            add(row, "DUIFZH", txn.getOppAccNo());
            add(row, "DUIFMC", txn.getOppAccName());
            add(row, "respond3", txn.getOppBankName());
            add(row, "ZHYODM", txn.getSummary());
            add(row, "JIOYRQ", txn.getDate());
            add(row, "JIOYSJ", txn.getTime());
            add(row, "ZHHUYE", ledger.balanceAfter(account, all, inRange.get(i)));
            add(row, "GUIYLS", txn.getSerialNo());
            add(row, "CPZNXH", i + 1);
        }
        return ok(content);
    }

    private String statements(Element request) {
        Ledger.Account account = ledger.account(find(request, "AcNo"));
        Element content = reply(request, account == null ? "E0001" : "0000", account == null ? "账号不存在" : "交易成功");
        Element list = add(content, "BatchRespList");
        YearMonth end = YearMonth.from(LocalDate.parse(find(request, "EndDate"), DAY));
        for (YearMonth month = YearMonth.from(LocalDate.parse(find(request, "BeginDate"), DAY)); account != null && !month.isAfter(end)
                && !month.isAfter(YearMonth.now()); month = month.plusMonths(1)) {
            String serviceNum = "DZ" + month.format(DateTimeFormatter.ofPattern("yyyyMM")) + account.getAccNo();
            serviceNums.add(serviceNum);
            Element row = add(list, "RespData");
            add(row, "AcNo", account.getAccNo());
            add(row, "Year", month.getYear());
            add(row, "Month", String.format("%02d", month.getMonthValue()));
            add(row, "Currency", account.getCurrency());
            add(row, "Amount", ledger.closingBalance(account, month.atEndOfMonth().format(DAY)));
            add(row, "ServiceNum", serviceNum);
        }
        return ok(content);
    }

    private String reconciliation(Element request) {
        Element content = reply(request, "0000", "交易成功");
        Element row = add(add(content, "BatchRespList"), "RespData");
        boolean issued = serviceNums.contains(find(request, "ServiceNum"));
        add(row, "ClientPatchID", find(request, "ClientPatchID"));
        add(row, "ReturnCode", issued ? "0000" : "E4011");
        add(row, "ReturnMsg", issued ? "对账反馈成功" : "对账单流水号不存在");
        return ok(content);
    }

    /** Runs a single payment now and keeps its outcome for b2e004003; null when it went through. */
    private String[] transfer(String key, String payerNo, String payeeNo, String payeeName, BigDecimal amount, String summary, boolean held) {
        Ledger.Account payer = ledger.account(payerNo);
        String[] outcome;
        if (payments.containsKey(key)) {
            return new String[]{"E2003", "重复的付款流水号"};
        } else if (payer == null) {
            outcome = new String[]{"E0001", "付款账号不存在"};
        } else if (held) {
            outcome = new String[]{HELD, "待网银审核"};
        } else if (!ledger.transfer(payer, payeeNo, payeeName, amount, summary)) {
            outcome = new String[]{"E2001", "账户余额不足"};
        } else {
            outcome = new String[]{DONE, "交易成功"};
        }
        payments.put(key, new String[]{outcome[0].startsWith("E") ? FAILED : outcome[0], outcome[1]});
        return outcome[0].startsWith("E") ? outcome : null;
    }

    private String pay(Element request) {
        String note = find(request, "noteOther");
        String[] failure = transfer(find(request, "BatchID") + "/" + find(request, "ClientPatchID"), find(request, "accountNo"),
                find(request, "toAccountNo"), find(request, "toAccountName"), new BigDecimal(find(request, "amount")),
                note == null || note.isEmpty() ? find(request, "note") : note, "1".equals(find(request, "IsAudit")));
        Element content = reply(request, failure == null ? "0000" : failure[0], failure == null ? "交易已受理" : failure[1]);
        Element data = add(content, "RespData");
        add(data, "ClientPatchID", find(request, "ClientPatchID"));
        add(data, "accountNo", find(request, "accountNo"));
        return ok(content);
    }

    private String queryPay(Element request) {
        String[] outcome = payments.get(find(request, "ClientBchID") + "/" + find(request, "ClientPchID"));
        if (outcome == null) {
            return error("E3001", "交易流水不存在");
        }
        Element data = add(reply(request, "0000", "交易成功"), "RespData");
        add(data, "ClientPatchID", find(request, "ClientPatchID"));
        add(data, "TransferFlag", outcome[0]);
        add(data, "TransferType", outcome[1]);
        return ok(data.getParentElement());
    }

    private String allocate(Element request) {
        String type = find(request, "type"), parent = find(request, "parentAccountNo"), child = find(request, "childAccountNo");
        String[] failure = !"a".equals(type) && !"b".equals(type) ? new String[]{"E6001", "划拨类型有误"}
                : transfer(find(request, "BatchID") + "/" + find(request, "ClientPatchID"), "a".equals(type) ? child : parent,
                "a".equals(type) ? parent : child, null, new BigDecimal(find(request, "amount")), find(request, "memo"), false);
        Element content = reply(request, failure == null ? "0000" : failure[0], failure == null ? "交易成功" : failure[1]);
        add(content, "parentAccountNo", parent);
        add(content, "childAccountNo", child);
        add(content, "ClientPatchID", find(request, "ClientPatchID"));
        return ok(content);
    }

    private String uploadRequest(String fileName) {
        if (!proxyFiles.containsKey(fileName)) {
            return error("B2E000404", "文件不存在:" + fileName);
        }
        String bankName = "EB" + LocalDate.now().format(DAY) + fileName;
        bankFiles.put(bankName, fileName);
        Element root = new Element("Transaction");
        add(add(root, "SystemHead"), "Language", "zh_CN");
        Element content = add(root, "TransContent");
        add(content, "ReturnCode", "0000");
        add(add(content, "RespData"), "EbankFName", bankName);
        return write(root);
    }

    /** b2e005005 and b2e005026: runs every line of the named file from the header's KEHUZH account. */
    private String payroll(Element request) {
        String batchId = find(request, "ClientPatchID");
        String file = proxyFiles.get(bankFiles.get(find(request, "FileName")));
        if (file == null || batches.containsKey(batchId)) {
            return ok(reply(request, "E5001", file == null ? "代发文件不存在" : "重复的批次号"));
        }
        Map<String, String> header = new HashMap<>();
        List<String[]> lines = new ArrayList<>();
        boolean body = false;
        for (String line : file.split("\n")) {
            if (line.startsWith("-")) {
                body = true;
            } else if (body && !line.isBlank()) {
                lines.add(line.split("\\|"));
            } else if (!body && line.contains(":")) {
                header.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1).trim());
            }
        }
        BigDecimal total = lines.stream().map(l -> new BigDecimal(l[1])).reduce(BigDecimal.ZERO, BigDecimal::add);
        Ledger.Account payer = ledger.accountOrWriteOff(header.get("KEHUZH"));
        Batch batch = new Batch();
        batches.put(batchId, batch);
        if (payer == null || !String.valueOf(lines.size()).equals(header.get("BISHUU")) || total.compareTo(new BigDecimal(header.get("ZONGJE"))) != 0) {
            batch.state = "3";
            return ok(reply(request, "0000", "交易已受理"));
        }
        for (int i = 0; i < lines.size(); i++) {
            String[] line = lines.get(i);
            BigDecimal amount = new BigDecimal(line[1]);
            boolean paid = ledger.transfer(payer, line[0], line[2], amount, find(request, "Note"));
            if (paid) {
                batch.succeeded++;
                batch.succeededAmount = batch.succeededAmount.add(amount);
            }
            batch.lines.add(String.join("|", String.valueOf(i + 1), line[0], line[1], line[2], paid ? "AAAAAAA" : "E2001",
                    paid ? "成功" : "账户余额不足", line.length > 3 ? line[3] : "") + "|");
        }
        batch.state = batch.succeeded == lines.size() ? "5" : "8";
        return ok(reply(request, "0000", "交易已受理"));
    }

    private String queryPayroll(Element request) {
        String batchId = find(request, "ClientBchID");
        Batch batch = batches.get(batchId);
        if (batch == null) {
            return error("E5010", "批次不存在:" + batchId);
        }
        Element data = add(reply(request, "0000", "交易成功"), "RespData");
        add(data, "ZYWTZT", batch.state);
        add(data, "ZDRZBS", batch.succeeded);
        add(data, "ZDRZJE", batch.succeededAmount);
        add(data, "CGCLWJ", "");
        add(data, "SBRZWJ", "");
        String resultFile = "";
        if ("8".equals(batch.state)) {
            resultFile = "result/" + batchId + ".txt";
            resultFiles.put(resultFile, "PICIHAO:" + batchId + "\n----------\n" + String.join("\n", batch.lines) + "\n");
        }
        add(data, "PLCLWJ", resultFile);
        return ok(data.getParentElement());
    }

    /** Names the bank's result file for the file proxy, which then serves it. */
    private String downloadRequest(String bankPath) {
        String content = resultFiles.get(bankPath);
        if (content == null) {
            return error("B2E000404", "文件不存在:" + bankPath);
        }
        String proxyName = bankPath.replace('/', '_');
        proxyFiles.put(proxyName, content);
        Element root = new Element("Transaction");
        add(root, "fileName", proxyName);
        return write(root);
    }

    private String writeOffNo(Element request) {
        Ledger.Account account = ledger.account(find(request, "IssuAcNo"));
        Element content = reply(request, account == null ? "E0001" : "0000", account == null ? "账号不存在" : "交易成功");
        Element list = add(content, "BatchRespList");
        if (account != null && account.getWriteOffNo() != null) {
            add(add(list, "RespData"), "XIOZXH", account.getWriteOffNo());
        }
        return ok(content);
    }
}
