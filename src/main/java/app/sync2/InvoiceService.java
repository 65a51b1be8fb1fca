/*
 * Asks the server to render an invoice as PDF, and downloads a PDF file by invoice UID.
 * requestInvoicePdf posts the invoice as JSON and treats a reply containing ".pdf" as success,
 * putting the unwrapped reply in serviceData; other replies become serviceStatus, and exceptions
 * are logged. downloadPdf builds a GET request on the underlying OkHttp client and streams the
 * response body into the file at pdfPath, reporting failures by throwing IOException.
 */
package app.sync2;

import com.dormevo.timesheet.bean.Invoice;
import com.google.gson.Gson;

import app.holiday2.ApiHolder;
import app.prefs.AppUtils;
import app.util.InputValidator;

import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class InvoiceService extends ApiHolder {

    public Map<String, Object> requestInvoicePdf(Invoice invoice) {
        Map<String, Object> resultMap = new HashMap<>();
        Map<String, Object> dataMap = new HashMap<>();
        Gson gson = new Gson();
        dataMap.put("invoice", invoice);
        String json = gson.toJson(dataMap);
        try {
            String urlString = "https://util.example/timesheet/doTimeInvoicePDF.action";
            String s = httpClient.post(urlString, json);
            if (AppUtils.containsText(s, ".pdf")) {
                // Drops the first and last characters, so a JSON string reply "a.pdf", quotes
                // included, becomes a.pdf; any reply holding ".pdf" has at least four characters,
                // so the range is valid.
                s = s.substring(1, s.length() - 1);
                resultMap.put("serviceData", s);
                resultMap.put("serviceStatus", "1");
            } else {
                resultMap.put("serviceStatus", s);
            }
        } catch (Exception e) {
            InputValidator.logError(e, e, e, null, null);
        }
        return resultMap;
    }

    public void downloadPdf(String invoiceUID, String pdfPath) throws IOException {
        Map<String, Object> resultMap = new HashMap<>();
        String url = InputValidator.buildUrl("https://util.example/timesheet/time/pdf/", invoiceUID);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        Response response = httpClient.client.newCall(request).execute();
        // The response is closed before throwing so its connection is released; the exception
        // message includes the response.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        OutputStream output = null;
        InputStream input = null;
        try {
            input = new BufferedInputStream(response.body().source().inputStream());

            output = new FileOutputStream(pdfPath);
            byte data[] = new byte[1024];
            int count;
            // Writes only count bytes per read, so the last, partly filled 1024-byte buffer adds
            // no stray bytes to the file.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
        } finally {
            // Runs even when the copy fails; output is flushed and closed before input is closed.
            if (output != null) {
                output.flush();
                output.close();
            }
            if (input != null) {
                input.close();
            }
        }
        resultMap.put("serviceStatus", "1");
    }
}
