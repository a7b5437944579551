/*
 * Callback that receives the bytes of a finished download.
 */
package ir.jalrevo.automation.utility;

public interface DataDownloadListener {
    void getLoadedData(byte[] data);
}
