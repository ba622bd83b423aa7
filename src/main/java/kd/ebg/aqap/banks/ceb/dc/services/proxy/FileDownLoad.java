/*
 * Download proxy for this bank that reports the file key "downloadFile" and GBK as its charset.
 */
package kd.ebg.aqap.banks.ceb.dc.services.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;

public class FileDownLoad extends AbstractProxyDownloadImpl {
    private static String downloadFile = "downloadFile";

    @Override
    public String getDownloadFile() {
        return downloadFile;
    }

    @Override
    public String getCharSetName() {
        return "GBK";
    }

}
