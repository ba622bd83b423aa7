/*
 * Declares the configurable options for the CEB_DC bank channel and exposes them to the framework
 * and to payment code. Each option is a static PropertyConfigItem built once when the class
 * initialises, with its key, localized names, allowed values, default and flags.
 * getAllPropertyConfigItems merges the inherited additional items with these channel items into
 * the list the framework presents. The static helpers read an item's current value, either as one
 * global setting or per account number through getCurrentValueWithObjectID, and turn it into a
 * boolean, a string or an interface choice.
 */
package kd.ebg.aqap.banks.ceb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * Account-level option (isAccNo) that must be filled, with the allowed values normal and
     * cashpool and the default normal. It is private and has no getter here, so it reaches callers
     * only through getAllPropertyConfigItems, which puts it at index 0.
     */
    private static final PropertyConfigItem BANK_ACC_TYPE = PropertyConfigItem.builder()
            .key("bank_accType")
            .mlName(new MultiLangEnumBridge("账户类别", "BankBusinessConfig_0", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行账户类别", "BankBusinessConfig_1", "ebg-aqap-banks-ceb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_2", "ebg-aqap-banks-ceb-dc")
                    , new MultiLangEnumBridge("实体现金池", "BankBusinessConfig_3", "ebg-aqap-banks-ceb-dc")))
            .sourceValues(Lists.newArrayList("normal", "cashpool"))
            .defaultValues(Lists.newArrayList("normal"))
            .isAccNo(true)
            .mustInput(true)
            .build();
    /**
     * The allowed values are the strings "false" and "true", so isAddKDFlagToPay can read the
     * option with getCurrentValueAsBoolean. The default "false" leaves payment summaries untagged
     * until someone switches the option on.
     */
    public static final PropertyConfigItem ADD_KDTAG_ON_PAY = PropertyConfigItem.builder()
            .key("ceb_dc_addKDtagOnPay")
            .mlName(new MultiLangEnumBridge("支付是否添加KD标记。", "BankBusinessConfig_4", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否添加KD标记（摘要中添加KD标记，为了区分付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加）。", "BankBusinessConfig_36", "ebg-aqap-banks-ceb-dc")
                    , new MultiLangEnumBridge("1）否：摘要不添加KD标记", "BankBusinessConfig_37", "ebg-aqap-banks-ceb-dc")
                    , new MultiLangEnumBridge("2）是：摘要添加KD标记", "BankBusinessConfig_7", "ebg-aqap-banks-ceb-dc")))
            .mlSourceNames(Lists
                    .newArrayList(new MultiLangEnumBridge("否", "BankBusinessConfig_8", "ebg-aqap-banks-ceb-dc"), new MultiLangEnumBridge("是", "BankBusinessConfig_9", "ebg-aqap-banks-ceb-dc")))
            .sourceValues(Lists.newArrayList("false", "true"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();
    /**
     * 付款是否需要在网银再审核。
     */
    private static final PropertyConfigItem NEED_AUDIT_IN_NETBANK = PropertyConfigItem.builder()
            .key("ceb_dc_needAuditInNetBank")
            .mlName(new MultiLangEnumBridge("付款是否需要在网银再审核", "BankBusinessConfig_16", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("付款是否需要在网银再审核（目前只支持对公对私和划拨业务，不支持代发工资和委贷业务）。", "BankBusinessConfig_40", "ebg-aqap-banks-ceb-dc")
                    , new MultiLangEnumBridge("1）否：无需审核，提交银行后执行付款", "BankBusinessConfig_41", "ebg-aqap-banks-ceb-dc")
                    , new MultiLangEnumBridge("2）是：需要审核，提交银行后需要再网银端审核后才能执行付款", "BankBusinessConfig_19", "ebg-aqap-banks-ceb-dc")))
            .mlSourceNames(Lists
                    .newArrayList(new MultiLangEnumBridge("否", "BankBusinessConfig_8", "ebg-aqap-banks-ceb-dc"), new MultiLangEnumBridge("是", "BankBusinessConfig_9", "ebg-aqap-banks-ceb-dc")))
            .sourceValues(Lists.newArrayList("false", "true"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Unlike the other keys, this key is upper case and has no channel prefix; keep it unchanged
     * because it names the stored setting. isUseBalance_b2e004031 tests only for "b2e004031", so
     * the default "balance" and any other value select the current-day balance interface.
     */
    public static final PropertyConfigItem CEB_DC_BALANCE_INTERFACE = PropertyConfigItem.builder()
            .key("CEB_DC_BALANCE_INTERFACE")
            .mlName(new MultiLangEnumBridge("实时余额接口", "BankBusinessConfig_20", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("实时余额接口:", "BankBusinessConfig_42", "ebg-aqap-banks-ceb-dc")
                    , new MultiLangEnumBridge("1) 当日余额接口(balance)", "BankBusinessConfig_43", "ebg-aqap-banks-ceb-dc")
                    , new MultiLangEnumBridge("2) 账户余额查询(b2e004031)", "BankBusinessConfig_44", "ebg-aqap-banks-ceb-dc")))

            .mlSourceNames(Lists
                    .newArrayList(new MultiLangEnumBridge("当日余额接口(balance)", "BankBusinessConfig_24", "ebg-aqap-banks-ceb-dc")
                            , new MultiLangEnumBridge("账户余额查询(b2e004031)", "BankBusinessConfig_25", "ebg-aqap-banks-ceb-dc")))

            .sourceValues(Lists
                    .newArrayList("balance", "b2e004031"))
            .defaultValues(Lists.newArrayList("balance"))
            .mustInput(Boolean.TRUE).build();
    /**
     * 同笔付款单是否使用相同银行流水号（仅支持单笔接口）
     */
    private static final PropertyConfigItem PAYMENT_FIX_SERIAL_NUM = PropertyConfigItem.builder()
            .key("payment_fix_serial_num")
            .mlName(new MultiLangEnumBridge("同笔付款单是否使用相同银行流水号。", "BankBusinessConfig_26", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("仅支持单笔接口，同一笔付款单提交给银行的多次付款指令（例如失败重付）可以使用银行流水号加强重复付款检验，即使用相同流水号.提交给银行，由银行端进行重复付款校验。",
                    "BankBusinessConfig_27", "ebg-aqap-banks-ceb-dc")))
            .mlSourceNames(BankBusinessConfig.mlTrueFalseCN).sourceValues(BankBusinessConfig.trueFalseEN)
            .defaultValues(BankBusinessConfig.defaultFalse)
            .mustInput(true).build();
    /**
     * This is the only item here given a type, PAY_FOR_SALARY_PARAM, which groups it with the
     * salary-payment parameters. Its key "SALARY_SELECT" has no channel prefix.
     * getBatchPayInterface returns its value unchanged, so callers must match the exact codes
     * b2e005005 or b2e005026.
     */
    private static final PropertyConfigItem ceb_dc_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_50", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("已对接的代发业务接口:。", "BankBusinessConfig_51", "ebg-aqap-banks-ceb-dc")
                    , new MultiLangEnumBridge("1)批量代发接口（b2e005005）;", "BankBusinessConfig_52", "ebg-aqap-banks-ceb-dc")
                    , new MultiLangEnumBridge("2)专属代发接口（b2e005026）;", "BankBusinessConfig_54", "ebg-aqap-banks-ceb-dc")))
            .mlSourceNames(Lists
                    .newArrayList(new MultiLangEnumBridge("批量代发接口（b2e005005）", "BankBusinessConfig_53", "ebg-aqap-banks-ceb-dc")
                            , new MultiLangEnumBridge("专属代发接口（b2e005026）", "BankBusinessConfig_55", "ebg-aqap-banks-ceb-dc")))

            .sourceValues(Lists
                    .newArrayList("b2e005005", "b2e005026"))
            .defaultValues(Lists.newArrayList("b2e005005"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Fixed identifier for this bank version, returned to the framework as "CEB_DC".
     */
    @Override
    public String getBankVersionID() {
        return "CEB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The five boolean arguments choose which inherited additional items are included. The
        // returned list must be mutable, because the next two statements insert into it and append
        // to it.
        List<PropertyConfigItem> propertyConfigItems = getBankAddtionalPropertyConfigItems(true, true, false, true, true);
        // Inserting at index 0 shifts every inherited item back by one, so the account-type option
        // comes first.
        propertyConfigItems.add(0, BankBusinessConfig.BANK_ACC_TYPE);
        // The appended items appear in this order after the inherited ones. Several of them are
        // declared further down the class, but they are already built here because this method
        // runs only after class initialisation has finished.
        propertyConfigItems.addAll(Lists.newArrayList(
                PAYMENT_FIX_SERIAL_NUM,
                ADD_KDTAG_ON_PAY,
                NEED_AUDIT_IN_NETBANK,
                ceb_dc_ProtocolNum,
                ceb_dc_ModeCode,
                ceb_dc_SALARY_SELECT,
                CEB_DC_BALANCE_INTERFACE,
                ceb_dc_exclusive_cif_no
        ));
        return propertyConfigItems;
    }

    /**
     * equalsIgnoreCase makes "B2E004031" and "b2e004031" both return true. An unset value gives
     * null, and equalsIgnoreCase(null) returns false, so the result falls back to the balance
     * interface.
     */
    public static boolean isUseBalance_b2e004031() {
        return "b2e004031".equalsIgnoreCase(CEB_DC_BALANCE_INTERFACE.getCurrentValue());
    }


    /**
     * Reads the global flag as a boolean. Per the option's own description, true means a submitted
     * payment still needs approval in online banking before the bank executes it.
     */
    public static boolean isAuditPay() {
        return NEED_AUDIT_IN_NETBANK.getCurrentValueAsBoolean();
    }

    /**
     * Reads the global KD-tag flag as a boolean; "true" turns it on, and the default "false"
     * leaves it off.
     */
    public static boolean isAddKDFlagToPay() {
        return ADD_KDTAG_ON_PAY.getCurrentValueAsBoolean();
    }

    /**
     * 定义专属代发业务中会使用到的账户级配置
     */

    public static final PropertyConfigItem ceb_dc_ProtocolNum = PropertyConfigItem.builder()
            .key("ceb_dc_ProtocolNum")
            .mlName(new MultiLangEnumBridge("代发协议编号", "BankBusinessConfig_28", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发协议编号，专属代发业务使用。此配置使用接口及字段有：b2e005005 批量代发（ProtocolNum 协议编号）、b2e005026 专属代发（ProtocolNum 协议编号）。",
                    "BankBusinessConfig_29", "ebg-aqap-banks-ceb-dc")))
            .isAccNo(true)
            .build();

    /**
     * These two static strings are not final, and ceb_dc_ModeCode copies them into its value lists
     * while it is built. They must stay declared above that item: if they were moved below it,
     * they would still be null when the builder runs.
     */
    public static String PAYLLO_MODE_SALARY = "salary";
    public static String PAYLLO_MODE_OTHER = "other";
    /**
     * Hidden, per-account option choosing salary or other payroll mode, with "other" as the
     * default. It is read only through getPaylloMode.
     */
    public static final PropertyConfigItem ceb_dc_ModeCode = PropertyConfigItem.builder()
            .key("ceb_dc_ModeCode")
            .mlName(new MultiLangEnumBridge("代发模式", "BankBusinessConfig_30", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("根据账号不同选用不同的代发模式，可选代发工资与其他代发（默认其他代发）。", "BankBusinessConfig_45", "ebg-aqap-banks-ceb-dc")
                    , new MultiLangEnumBridge("1）代发工资/专属代发", "BankBusinessConfig_46", "ebg-aqap-banks-ceb-dc")
                    , new MultiLangEnumBridge("2）其他代发", "BankBusinessConfig_33", "ebg-aqap-banks-ceb-dc")))
            .mlSourceNames(Lists
                    .newArrayList(new MultiLangEnumBridge("代发工资/专属代发", "BankBusinessConfig_34", "ebg-aqap-banks-ceb-dc"), new MultiLangEnumBridge("其他代发", "BankBusinessConfig_35", "ebg-aqap-banks-ceb-dc")))
            .sourceValues(Lists.newArrayList(PAYLLO_MODE_SALARY, PAYLLO_MODE_OTHER))
            .defaultValues(Lists.newArrayList(PAYLLO_MODE_OTHER))
            .isAccNo(true)
            .isHide(true)
            .build();

    /**
     * Looks up the protocol number stored against the given account number. The item declares no
     * allowed values and no default, so the value is whatever was entered for that account.
     */
    public static String getProtocolNum(String payAccNo) {
        return ceb_dc_ProtocolNum.getCurrentValueWithObjectID(payAccNo);
    }

    /**
     * Returns the mode stored for the account. Callers can compare the result with
     * PAYLLO_MODE_SALARY or PAYLLO_MODE_OTHER, since those are the item's source values.
     */
    public static String getPaylloMode(String payAccNo) {
        return ceb_dc_ModeCode.getCurrentValueWithObjectID(payAccNo);
    }

    /**
     * Declares the two link-pay modes this channel supports: allocation-and-pay and native link
     * pay.
     */
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY, LinkPayConfig.NATIVE_LINK_PAY);
    }

    /**
     * 获取银行代发的业务接口，批量代发接口：b2e005005，专属代发接口：b2e005026
     *
     * @return 代发的业务接口
     */
    public static String getBatchPayInterface() {
        // Reads one global value, not a per-account value; with the default, this returns
        // "b2e005005".
        return ceb_dc_SALARY_SELECT.getCurrentValue();
    }

    /**
     * 定义公共接口中根据业务来源于账户维度的配置
     */

    public static final PropertyConfigItem ceb_dc_exclusive_cif_no = PropertyConfigItem.builder()
            .key("ceb_dc_exclusive_cif_no")
            .mlName(new MultiLangEnumBridge("网银客户号", "BankBusinessConfig_56", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银客户号，标准业务请求参数，所有业务均需配置该信息。",
                    "BankBusinessConfig_57", "ebg-aqap-banks-ceb-dc")
                    , new MultiLangEnumBridge("此配置使用接口及字段：业务标准请求报文（CifNo 客户号）备注：此信息为公司/账户属性，如各账户之间一样，则可以在银企连接通道配置即可。如各账户之间不一致，则需要在各账户的附加属性进行配置。业务请求时优先取值账户附加属性的此信息，如果账户附加属性内没有则取值银企连接通道内的此信息。",
                    "BankBusinessConfig_58", "ebg-aqap-banks-ceb-dc")))
            .isAccNo(true)
            .build();

    /**
     * Looks up the customer number using the account number as the object ID. The option's
     * description says an account-level value takes priority over the channel-level one, but that
     * fallback is not done in this method.
     */
    public static String getExclusiveCifNo(String accNo) {
        return ceb_dc_exclusive_cif_no.getCurrentValueWithObjectID(accNo);
    }
}
