// Stand-in for the platform: one bank setting, its choices and defaults, and its current value,
// bank-wide or per account, from the request context.
package kd.ebg.aqap.common.framework.properties;

import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class PropertyConfigItem {
    private String key;
    private MultiLangEnumBridge mlName;
    private List<MultiLangEnumBridge> mlDesc;
    private List<MultiLangEnumBridge> mlSourceNames;
    private List<String> sourceValues;
    private List<String> defaultValues;
    private boolean isAccNo;
    private boolean mustInput;
    private boolean isHide;
    private String type;

    public String getDefaultValue() {
        return defaultValues == null || defaultValues.isEmpty() ? null : defaultValues.get(0);
    }

    public String getCurrentValue() {
        String value = EBContext.getContext().getSettings().get(key);
        return value == null ? getDefaultValue() : value;
    }

    public boolean getCurrentValueAsBoolean() {
        return Boolean.parseBoolean(getCurrentValue());
    }

    public String getCurrentValueWithObjectID(String objectID) {
        Map<String, String> values = EBContext.getContext().getAccountSettings().get(objectID);
        String value = values == null ? null : values.get(key);
        return value == null ? getDefaultValue() : value;
    }
}
