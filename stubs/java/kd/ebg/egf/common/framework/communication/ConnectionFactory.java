// Stand-in for the platform: its HTTP connection to the bank's front machine.
package kd.ebg.egf.common.framework.communication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import lombok.Data;

@Data
public class ConnectionFactory {
    public static final String PORT_KEY = "frontProxy_Port";
    public static final int DEFAULT_PORT = 2302;

    private String host;
    private int port;
    private String uri = "/";
    private String charset;
    /** Seconds. */
    private int timeOut;

    public ConnectionFactory() {
        EBContext context = EBContext.getContext();
        String configuredPort = context.getBankParameters().get(PORT_KEY);
        host = context.getFrontHost();
        port = configuredPort == null || configuredPort.isEmpty() ? DEFAULT_PORT : Integer.parseInt(configuredPort.trim());
        charset = context.getCharset();
        timeOut = context.getTimeOut();
    }

    /** Posts the message to the front machine at the URI, both ways in the charset. */
    public String post(String message) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http", host, port, uri).openConnection();
            connection.setConnectTimeout(timeOut * 1000);
            connection.setReadTimeout(timeOut * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
            try (OutputStream out = connection.getOutputStream()) {
                out.write((message == null ? "" : message).getBytes(Charset.forName(charset)));
            }
            int status = connection.getResponseCode();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    in.transferTo(body);
                }
                String text = body.toString(Charset.forName(charset));
                if (status >= 400) {
                    throw EBExceiptionUtil.serviceException("HTTP " + status + " " + uri + ": " + text);
                }
                return text;
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("front machine " + host + ":" + port + " " + e.getMessage(), e);
        }
    }
}
