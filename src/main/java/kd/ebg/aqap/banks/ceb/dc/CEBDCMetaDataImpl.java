/*
 * Registers the CEB_DC bank channel with the framework: the transport defaults, the bank names,
 * the login and front-proxy parameters a user fills in, the service classes the channel offers,
 * and the rules for numbering and de-duplicating transaction details. The key constants declared
 * here are how service classes read those login values back through
 * RequestContextUtils.getBankParameterValue. The balance services below put USER_ID and USER_PD
 * into the request URI and OPERATOR_ID into the message head.
 */
package kd.ebg.aqap.banks.ceb.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.ceb.dc.services.balance.BatchBalanceImpl;
import kd.ebg.aqap.banks.ceb.dc.services.balance.CashPoolBalanceImpl;
import kd.ebg.aqap.banks.ceb.dc.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.ceb.dc.services.balance.balanceCheck.BalanceReconciliationImpl;
import kd.ebg.aqap.banks.ceb.dc.services.balance.balanceCheck.BalanceStatementImpl;
import kd.ebg.aqap.banks.ceb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.allocation.PaymentImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.allocation.QueryPayImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.BatchIndividualPayImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.BatchIndividualQueryPayImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.individual.IndividualPaymentImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.newbatchPay.NewBatchIndividualPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class CEBDCMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * The same identifier is set as the bank version in metaDataInit.
     */
    public static final String BANK_VERSION_ID = "CEB_DC";
    /**
     * These strings are the storage keys of the login parameters; the balance services look values
     * up by the same constants, so a key changed here must still match what
     * getBankLoginBanksConfig declares.
     */
    public static final String CIF_NO = "CifNo";
    public static final String USER_ID = "UserID";
    public static final String USER_PD = "UserPassword";
    public static final String OPERATOR_ID = "OperatorID";
    public static final String FRONT_PROXY_PROTOCOL = "FrontProxyProtocol";
    public static final String FRONT_PROXY_IP = "FrontProxyIP";
    public static final String FRONT_PROXY_PORT = "FrontProxyPort";
    public static final String FRONT_PROXY_TIMEOUT = "FrontProxyTimeout";

    @Override
    public void baseConfigInit() {
        this.setExchangeProtocol("HTTP");
        this.setTimeOut(3);
        // Bank messages are exchanged as GBK text, so request content must be representable in
        // that character set.
        this.setCharSet("GBK");
        setConcurrentCountReadonly(false);
    }

    @Override
    public void metaDataInit() {
        this.setBankName(ResManager.loadKDString("中国光大银行", "CEBDCMetaDataImpl_0", "ebg-aqap-banks-ceb-dc", new Object[0]));
        this.setBankVersionID(BANK_VERSION_ID);
        this.setBankShortName("CEB");
        this.setBankVersionName(ResManager.loadKDString("中国光大银行直联版", "CEBDCMetaDataImpl_1", "ebg-aqap-banks-ceb-dc", new Object[0]));
        // The description reuses the bank-name resource key, so both show the same localized text.
        this.setDescription(ResManager.loadKDString("中国光大银行", "CEBDCMetaDataImpl_0", "ebg-aqap-banks-ceb-dc", new Object[0]));
        // No key names are declared for this channel; the list is empty rather than null.
        this.setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Declares the four login fields in display order. USER_PD is marked as a password field
        // by set2password. The values entered here are what the services fetch by key: USER_ID and
        // USER_PD go into the URI query string, and OPERATOR_ID becomes the UserID element of the
        // batch SystemHead.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(USER_ID, new MultiLangEnumBridge("企业编号", "CEBDCMetaDataImpl_2", "ebg-aqap-banks-ceb-dc"),
                        new MultiLangEnumBridge("用户号元素/企业编号,银行未额外提供时可录入网银客户号", "CEBDCMetaDataImpl_3", "ebg-aqap-banks-ceb-dc"), ""),
                BankLoginConfigUtil.getMlBankLoginConfig(USER_PD, new MultiLangEnumBridge("通讯密码", "CEBDCMetaDataImpl_4", "ebg-aqap-banks-ceb-dc"), "",
                        false, false, false).set2password(),
                BankLoginConfigUtil.getMlBankLoginConfig(OPERATOR_ID, new MultiLangEnumBridge("用户号", "CEBDCMetaDataImpl_5", "ebg-aqap-banks-ceb-dc"),
                        new MultiLangEnumBridge("用户号/操作员号/提交人号/审核IC卡的卡号", "CEBDCMetaDataImpl_6", "ebg-aqap-banks-ceb-dc"), "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig(CIF_NO, new MultiLangEnumBridge("网银客户号", "CEBDCMetaDataImpl_7", "ebg-aqap-banks-ceb-dc"),
                        new MultiLangEnumBridge("标识企业身份，与网银的客户号一致。", "CEBDCMetaDataImpl_8", "ebg-aqap-banks-ceb-dc"), "", false, true)
        );
    }

    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // Front-proxy settings: the port defaults to "2302" and is typed as an integer port, and
        // the protocol defaults to "HTTP" and is hidden from the user.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("frontProxy_Port", new MultiLangEnumBridge("金蝶代理服务端口号", "CEBDCMetaDataImpl_9", "ebg-aqap-banks-ceb-dc"),
                        new MultiLangEnumBridge("光大银行代理程序服务端口号。", "CEBDCMetaDataImpl_10", "ebg-aqap-banks-ceb-dc"), "2302", false, false).set2IntegerPort(),
                BankLoginConfigUtil.getMlBankLoginConfig("frontProxyProtocol", new MultiLangEnumBridge("金蝶代理服务通讯协议", "CEBDCMetaDataImpl_11", "ebg-aqap-banks-ceb-dc"), "HTTP", true)
                        .setHidden(true)
        );
    }


    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // BalanceImpl and BatchBalanceImpl split single-account balance work by the same
        // BankBusinessConfig flag, and both refuse cash-pool accounts. For any non-cash-pool
        // account, exactly one of the two matches.
        return Lists.newArrayList(BalanceImpl.class, CashPoolBalanceImpl.class, BatchBalanceImpl.class,
                DetailImpl.class,   BatchIndividualQueryPayImpl.class, BatchIndividualPayImpl.class,
                CompanyPaymentImpl.class, CompanyQueryPayImpl.class, IndividualPaymentImpl.class,
                HisBalanceImpl.class, PaymentImpl.class, QueryPayImpl.class,PretreatmentImpl.class,
                NewBatchIndividualPayImpl.class, BalanceReconciliationImpl.class, BalanceStatementImpl.class
               );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No bank-specific batch sequence creators; an empty list is returned.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // BankBusinessConfig also exposes the static flag isUseBalance_b2e004031 that the balance
        // services test in match.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // One rule set stored under "default". Each key maps to the detail field it is read from,
        // and only serialNo is taken from a differently named field, transSeqNo.
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "oppAccNo");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "Amount");
        ruleMap.put("cdFlag", "cdFlag");
        ruleMap.put("serialNo", "transSeqNo");
        result.put("default", ruleMap);
        return result;
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps insertion order, so the unique rule lists accNo first and then the
        // four bank fields in the order put, each typed as a string.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo",DetailUniqueTypeEnum.STRING.getType());
        result.put("JIOYRQ",DetailUniqueTypeEnum.STRING.getType());
        result.put("JIOYSJ",DetailUniqueTypeEnum.STRING.getType());
        result.put("GUIYLS",DetailUniqueTypeEnum.STRING.getType());
        result.put("CPZNXH",DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
