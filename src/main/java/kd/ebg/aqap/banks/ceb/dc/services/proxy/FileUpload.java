/*
 * Upload proxy for this bank that reports the key "uploadFile", holds the file content set by the
 * caller and declares GBK as its charset.
 */
package kd.ebg.aqap.banks.ceb.dc.services.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyUploadImpl;

public class FileUpload extends AbstractProxyUploadImpl {
    private static String uploadFile = "uploadFile";
    /**
     * Per-instance content returned by getFileContent; it stays null until setFileContent is
     * called.
     */
    private String fileContent;

    @Override
    public String getUploadFile() {
        return uploadFile;
    }

    @Override
    public String getFileContent() {
        return fileContent;
    }

    @Override
    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    @Override
    public String getCharSetName() {
        return "GBK";
    }

}
