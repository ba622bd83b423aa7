// Stand-in for the platform: a bank's settings. The platform's shared items are not known here,
// so getBankAddtionalPropertyConfigItems contributes none.
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public abstract class BankPropertyConfig {
    public static final List<MultiLangEnumBridge> mlTrueFalseCN = Lists.newArrayList(
            new MultiLangEnumBridge("否", "BankPropertyConfig_0", "ebg-aqap-common"),
            new MultiLangEnumBridge("是", "BankPropertyConfig_1", "ebg-aqap-common"));
    public static final List<String> trueFalseEN = Lists.newArrayList("false", "true");
    public static final List<String> defaultFalse = Lists.newArrayList("false");

    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean first, boolean second, boolean third, boolean fourth, boolean fifth) {
        return new ArrayList<>();
    }

    public List<LinkPayConfig> getLinkPayConfigs() {
        return new ArrayList<>();
    }
}
