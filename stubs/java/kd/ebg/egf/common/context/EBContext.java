// Stand-in for the platform: the per-thread request context that the platform fills before it
// calls a service.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class EBContext {
    private static final ThreadLocal<EBContext> CONTEXT = ThreadLocal.withInitial(EBContext::new);

    private String customID;
    private String bankLoginID;
    private String bankVersionID;
    private String charset = "UTF-8";
    /** The front machine's host; its port is the bank parameter frontProxy_Port. */
    private String frontHost = "127.0.0.1";
    /** Seconds to wait for the front machine. */
    private int timeOut = 60;
    /** Bank login parameters and front proxy parameters, by key. */
    private Map<String, String> bankParameters = new HashMap<>();
    private Map<String, String> runningParams = new HashMap<>();
    /** Bank-wide setting values, by item key. */
    private Map<String, String> settings = new HashMap<>();
    /** Account setting values: account number, then item key. */
    private Map<String, Map<String, String>> accountSettings = new HashMap<>();

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public static void setContext(EBContext context) {
        CONTEXT.set(context);
    }
}
