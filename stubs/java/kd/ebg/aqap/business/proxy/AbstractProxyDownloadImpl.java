// Stand-in for the platform: fetches a file's text from the front machine's file proxy.
package kd.ebg.aqap.business.proxy;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractProxyDownloadImpl {
    public abstract String getDownloadFile();

    public abstract String getCharSetName();

    public String doBiz(String fileName) {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setUri("/" + getDownloadFile() + "?fileName=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8));
        factory.setCharset(getCharSetName());
        return factory.post("");
    }
}
