// Stand-in for the platform: a text with its resource key.
package kd.ebg.egf.common.framework.lang;

import lombok.Value;

@Value
public class MultiLangEnumBridge {
    String description;
    String resourceID;
    String systemType;
}
