// Stand-in for the platform: starts one job of the plug-in as the platform does. It registers the
// bank (CEBDCMetaDataImpl), fills the request context from a JSON input file, picks the service
// for the job from getBizImplClasses() by interface and match(...), runs it and prints the result
// as JSON. Usage: Start <input.json> [job [payments.json]]: a job named on the line takes the place
// of the file's, and a payments file (as pay printed them) that of its payments.
package stub.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.ceb.dc.CEBDCMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.atomic.ITodayBatchBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balancereconciliation.atomic.IBalanceReconciliation;
import kd.ebg.aqap.business.balancereconciliation.atomic.IBalanceStatement;
import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceStatementRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class Start {
    private final CEBDCMetaDataImpl meta = new CEBDCMetaDataImpl();
    private final JSONObject input;
    /** One instance of each registered service, for this job. */
    private final List<Object> services;

    public Start(JSONObject input) {
        this.input = input;
        meta.baseConfigInit();
        meta.metaDataInit();
        services = meta.getBizImplClasses().stream().map(Start::newInstance).collect(Collectors.toList());
        EBContext.setContext(context());
    }

    public static void main(String[] args) throws Exception {
        JSONObject input = JSON.parseObject(Files.readString(Path.of(args[0]), StandardCharsets.UTF_8));
        if (args.length > 1) {
            input.put("job", args[1]);
        }
        if (args.length > 2) {
            input.put("payments", JSON.parseArray(Files.readString(Path.of(args[2]), StandardCharsets.UTF_8)));
        }
        System.out.println(JSON.toJSONString(new Start(input).run(), SerializerFeature.PrettyFormat));
    }

    /** Runs the input's job and returns its result as JSON. */
    public Object run() {
        String job = input.getString("job");
        switch (job) {
            case "info": return info();
            case "balance": return balance();
            case "hisBalance": return perAccount(acnt -> service(IHisBalance.class, s -> s.match(balanceRequest(acnt, List.of(acnt))))
                    .doBiz(balanceRequest(acnt, List.of(acnt))).getBalances());
            case "detail": return perAccount(acnt -> service(IDetail.class, s -> true).detail(detailRequest(acnt, LocalDate.now(), LocalDate.now())).getDetails());
            case "hisDetail": return perAccount(acnt -> service(IHisDetail.class, s -> true).hisDetail(detailRequest(acnt, date("startDate"), date("endDate"))).getDetails());
            case "statement": return perAccount(this::statement);
            case "reconciliation": return reconciliation();
            case "pay": return pay();
            case "queryPay": return queryPay();
            default: throw EBExceiptionUtil.serviceException("unknown job " + job);
        }
    }

    /** The context the platform fills before it calls a service: login, front machine, settings. */
    private EBContext context() {
        EBContext context = new EBContext();
        context.setCustomID(input.getString("customID"));
        context.setBankLoginID(input.getString("bankLoginID"));
        context.setBankVersionID(meta.getBankVersionID());
        context.setCharset(meta.getCharSet());
        context.setTimeOut(meta.getTimeOut() * 60);
        if (input.containsKey("frontHost")) {
            context.setFrontHost(input.getString("frontHost"));
        }
        JSONObject login = input.getJSONObject("login") == null ? new JSONObject() : input.getJSONObject("login");
        login.forEach((key, value) -> context.getBankParameters().put(key, String.valueOf(value)));
        List<BankLoginConfig> declared = new ArrayList<>(meta.getBankLoginBanksConfig());
        declared.addAll(meta.getFrontProxyConfig());
        declared.forEach(c -> context.getBankParameters().putIfAbsent(c.getKey(), c.getDefaultValue()));
        JSONObject settings = input.getJSONObject("settings") == null ? new JSONObject() : input.getJSONObject("settings");
        for (PropertyConfigItem item : meta.getPropertyConfig().getAllPropertyConfigItems()) {
            if (!item.isAccNo()) {
                putSetting(context.getSettings(), item, settings.getString(item.getKey()));
                continue;
            }
            for (BankAcnt acnt : accounts()) {
                JSONObject own = account(acnt.getAccNo()).getJSONObject("settings");
                putSetting(context.getAccountSettings().computeIfAbsent(acnt.getAccNo(), k -> new LinkedHashMap<>()), item,
                        own == null ? null : own.getString(item.getKey()));
            }
        }
        return context;
    }

    private static void putSetting(Map<String, String> values, PropertyConfigItem item, String value) {
        if (value != null || item.getDefaultValue() != null) {
            values.put(item.getKey(), value != null ? value : item.getDefaultValue());
        }
    }

    private List<JSONObject> accountObjects() {
        JSONArray accounts = input.getJSONArray("accounts");
        return accounts == null ? List.of() : accounts.toJavaList(JSONObject.class);
    }

    private JSONObject account(String accNo) {
        return accountObjects().stream().filter(a -> accNo.equals(a.getString("accNo"))).findFirst().orElseThrow();
    }

    private List<BankAcnt> accounts() {
        return accountObjects().stream().map(a -> new BankAcnt(a.getString("accNo"), a.getString("accName"))).collect(Collectors.toList());
    }

    private String currency(BankAcnt acnt) {
        String currency = account(acnt.getAccNo()).getString("currency");
        return currency == null ? "01" : currency;
    }

    private LocalDate date(String key) {
        return input.containsKey(key) ? LocalDate.parse(input.getString(key)) : LocalDate.now();
    }

    private BankBalanceRequest balanceRequest(BankAcnt acnt, List<BankAcnt> acnts) {
        return new BankBalanceRequest(acnt, acnts, currency(acnt), date("startDate"), date("endDate"));
    }

    private BankDetailRequest detailRequest(BankAcnt acnt, LocalDate start, LocalDate end) {
        return new BankDetailRequest(acnt, currency(acnt), start, end);
    }

    /** The first registered service of that interface that matches. */
    private <T> T service(Class<T> type, Predicate<T> match) {
        for (Object service : services) {
            if (type.isInstance(service) && match.test(type.cast(service))) {
                return type.cast(service);
            }
        }
        throw EBExceiptionUtil.serviceException("no " + type.getSimpleName() + " service matches");
    }

    private static Object newInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /** The job for each account; an account whose call fails shows the error. */
    private JSONArray perAccount(java.util.function.Function<BankAcnt, Object> job) {
        JSONArray results = new JSONArray();
        for (BankAcnt acnt : accounts()) {
            JSONObject result = new JSONObject(true);
            result.put("accNo", acnt.getAccNo());
            try {
                result.put("result", JSON.toJSON(job.apply(acnt)));
            } catch (RuntimeException e) {
                result.put("error", e.getMessage());
            }
            results.add(result);
        }
        return results;
    }

    private JSONObject info() {
        JSONObject info = new JSONObject(true);
        info.put("bankName", meta.getBankName());
        info.put("bankVersionID", meta.getBankVersionID());
        info.put("bankVersionName", meta.getBankVersionName());
        info.put("bankShortName", meta.getBankShortName());
        info.put("charset", meta.getCharSet());
        info.put("exchangeProtocol", meta.getExchangeProtocol());
        info.put("timeOut", meta.getTimeOut());
        info.put("login", meta.getBankLoginBanksConfig());
        info.put("frontProxy", meta.getFrontProxyConfig());
        info.put("settings", meta.getPropertyConfig().getAllPropertyConfigItems().stream().map(item -> {
            JSONObject setting = new JSONObject(true);
            setting.put("key", item.getKey());
            setting.put("name", item.getMlName().getDescription());
            setting.put("accountLevel", item.isAccNo());
            setting.put("defaults", item.getDefaultValues());
            setting.put("choices", item.getSourceValues());
            setting.put("hidden", item.isHide());
            setting.put("type", item.getType());
            return setting;
        }).collect(Collectors.toList()));
        info.put("linkPay", meta.getPropertyConfig().getLinkPayConfigs());
        info.put("services", services.stream().map(s -> {
            JSONObject service = new JSONObject(true);
            service.put("class", s.getClass().getName());
            service.put("bizCode", ((IBankService) s).getBizCode());
            service.put("bizDesc", ((IBankService) s).getBizDesc());
            service.put("interfaces", List.of(s.getClass().getInterfaces()).stream().map(Class::getSimpleName).collect(Collectors.toList()));
            return service;
        }).collect(Collectors.toList()));
        info.put("detailNoRule", meta.getDetailNoRule());
        info.put("detailUniqueRule", meta.getDetailUniqueRule());
        return info;
    }

    /** Each account goes to the service that matches it; a batch service gets them limit() at a time. */
    private JSONArray balance() {
        JSONArray results = new JSONArray();
        Map<ITodayBatchBalance, List<BankAcnt>> batches = new LinkedHashMap<>();
        for (BankAcnt acnt : accounts()) {
            BankBalanceRequest request = balanceRequest(acnt, List.of(acnt));
            try {
                ITodayBatchBalance batch = services.stream().filter(s -> s instanceof ITodayBatchBalance && ((ITodayBatchBalance) s).match(request))
                        .map(s -> (ITodayBatchBalance) s).findFirst().orElse(null);
                if (batch != null) {
                    batches.computeIfAbsent(batch, k -> new ArrayList<>()).add(acnt);
                } else {
                    results.addAll((JSONArray) JSON.toJSON(service(IBalance.class, s -> s.match(request)).doBiz(request).getBalances()));
                }
            } catch (RuntimeException e) {
                results.add(balanceError(acnt, e));
            }
        }
        batches.forEach((service, acnts) -> {
            for (int from = 0; from < acnts.size(); from += service.limit()) {
                List<BankAcnt> chunk = acnts.subList(from, Math.min(acnts.size(), from + service.limit()));
                try {
                    results.addAll((JSONArray) JSON.toJSON(service.doBiz(balanceRequest(chunk.get(0), chunk)).getBalances()));
                } catch (RuntimeException e) {
                    chunk.forEach(acnt -> results.add(balanceError(acnt, e)));
                }
            }
        });
        return results;
    }

    private static Object balanceError(BankAcnt acnt, RuntimeException e) {
        BalanceInfo info = new BalanceInfo();
        info.setBankAcnt(acnt);
        info.setError(e.getMessage());
        return JSON.toJSON(info);
    }

    /** The month range in calls of at most getMonthSpan() months. */
    private List<BalanceReconciliationDetail> statement(BankAcnt acnt) {
        IBalanceStatement service = service(IBalanceStatement.class, s -> true);
        DateTimeFormatter monthFormat = DateTimeFormatter.ofPattern("yyyyMM");
        YearMonth end = YearMonth.parse(input.getString("endMonth"), monthFormat);
        List<BalanceReconciliationDetail> details = new ArrayList<>();
        for (YearMonth from = YearMonth.parse(input.getString("startMonth"), monthFormat); !from.isAfter(end);
             from = from.plusMonths(service.getMonthSpan())) {
            YearMonth to = from.plusMonths(service.getMonthSpan() - 1L).isAfter(end) ? end : from.plusMonths(service.getMonthSpan() - 1L);
            BankBalanceStatementRequest request = new BankBalanceStatementRequest(acnt.getAccNo(), from.format(monthFormat), to.format(monthFormat), currency(acnt));
            details.addAll(service(IBalanceStatement.class, s -> s.match(request)).doBiz(request).getDetails());
        }
        return details;
    }

    private JSONArray reconciliation() {
        JSONArray results = new JSONArray();
        for (BalanceReconciliationDetail detail : input.getJSONArray("statements").toJavaList(BalanceReconciliationDetail.class)) {
            BankBalanceReconciliationRequest request = new BankBalanceReconciliationRequest(detail);
            try {
                service(IBalanceReconciliation.class, s -> s.match(request)).doBiz(request);
            } catch (RuntimeException e) {
                detail.setBankMsg(e.getMessage());
            }
            results.add(JSON.toJSON(detail));
        }
        return results;
    }

    private List<PaymentInfo> payments() {
        return input.getJSONArray("payments").toJavaList(PaymentInfo.class);
    }

    /** The registered service of that class name (simple or full). */
    private Object registered(String className) {
        return services.stream().filter(s -> s.getClass().getName().equals(className) || s.getClass().getSimpleName().equals(className))
                .findFirst().orElseThrow(() -> EBExceiptionUtil.serviceException(className + " is not registered"));
    }

    /**
     * Routes each payment, groups the payments by chosen class in batches of getBatchSize(), gives
     * each batch a bank batch sequence id and each payment a detail sequence id (the platform's
     * default creators, as the bank registers none) and runs them.
     */
    private List<PaymentInfo> pay() {
        List<PaymentInfo> payments = payments();
        Map<String, List<PaymentInfo>> byClass = new LinkedHashMap<>();
        IPretreat pretreat = service(IPretreat.class, s -> true);
        for (PaymentInfo payment : payments) {
            pretreat.appendData(payment);
            byClass.computeIfAbsent(payment.getImplClassName(), k -> new ArrayList<>()).add(payment);
        }
        byClass.forEach((className, group) -> {
            IPay service = (IPay) registered(className);
            for (int from = 0; from < group.size(); from += service.getBatchSize()) {
                List<PaymentInfo> batch = group.subList(from, Math.min(group.size(), from + service.getBatchSize()));
                String batchSeqId = Sequence.genSequence();
                batch.forEach(payment -> {
                    payment.setBankBatchSeqId(batchSeqId);
                    payment.setBankDetailSeqId(Sequence.genSequence());
                });
                call(batch, true, () -> service.doBiz(new BankPayRequest(batch)));
            }
        });
        return payments;
    }

    /** Queries each batch with the query class the input names, or the paying class's default one. */
    private List<PaymentInfo> queryPay() {
        List<PaymentInfo> payments = payments();
        Map<String, List<PaymentInfo>> groups = new LinkedHashMap<>();
        for (PaymentInfo payment : payments) {
            String queryClass = input.containsKey("queryClass") ? input.getString("queryClass")
                    : ((IPay) registered(payment.getImplClassName())).defaultQueryClass().getName();
            groups.computeIfAbsent(queryClass + "#" + payment.getBankBatchSeqId(), k -> new ArrayList<>()).add(payment);
        }
        groups.forEach((key, group) -> {
            IQueryPay service = (IQueryPay) registered(key.substring(0, key.indexOf('#')));
            for (int from = 0; from < group.size(); from += service.getBatchSize()) {
                List<PaymentInfo> batch = group.subList(from, Math.min(group.size(), from + service.getBatchSize()));
                call(batch, false, () -> service.doBiz(new BankPayRequest(batch)));
            }
        });
        return payments;
    }

    /**
     * One service call with fresh running parameters. A payment call that fails leaves its payments
     * unknown; a query that fails leaves their states as they were.
     */
    private static void call(List<PaymentInfo> batch, boolean payment, Runnable call) {
        EBContext.getContext().getRunningParams().clear();
        try {
            call.run();
        } catch (RuntimeException e) {
            if (payment) {
                batch.forEach(p -> EBGBusinessUtils.setPaymentState(p, PaymentState.UNKNOWN, e.getMessage(), p.getBankStatus(), p.getBankMsg()));
            } else {
                EBGBusinessUtils.setPaymentsWithoutStauts(batch, e.getMessage(), "", "");
            }
        }
    }
}
