// Stand-in for the platform: sends a file to the front machine's file proxy.
package kd.ebg.aqap.business.proxy;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractProxyUploadImpl {
    public abstract String getUploadFile();

    public abstract String getFileContent();

    public abstract void setFileContent(String fileContent);

    public abstract String getCharSetName();

    /** Stores the content under the file name; returns the proxy's answer. */
    public String doBiz(String fileName) {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setUri("/" + getUploadFile() + "?fileName=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8));
        factory.setCharset(getCharSetName());
        return factory.post(getFileContent());
    }
}
