// Stand-in for the app's backend: the in-memory storage of one running server.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Everything the server stores; a fresh one per start(). */
public final class Backend {
    public final Accounts accounts = new Accounts();
    public final SyncStore sync = new SyncStore();
    public final Suggestions suggestions = new Suggestions();
    /** Rendered invoices by the name handed back from doTimeInvoicePDF, served at time/pdf/name. */
    public final Map<String, byte[]> pdfs = new ConcurrentHashMap<>();
    private final AtomicLong pdfCounter = new AtomicLong();

    /**
     * Renders the invoice it is sent and answers the file name as a JSON string ("\"x.pdf\""),
     * which the app strips of its quotes and downloads from time/pdf/.
     */
    Reply invoicePdf(Accounts.Account account, JsonObject request) {
        if (account == null) {
            return Reply.sessionExpired();
        }
        JsonObject invoice = Json.obj(request, "invoice");
        if (invoice == null) {
            return Reply.error();
        }
        byte[] pdf = InvoicePdf.render(invoice);
        String base = Json.str(invoice, "pdfFile");
        if (Json.isEmpty(base)) {
            base = Json.str(invoice, "uid", "invoice");
        }
        base = base.replaceAll("[^A-Za-z0-9_-]", "");
        if (base.isEmpty()) {
            base = "invoice";
        }
        String name = account.id + "-" + base + "-" + pdfCounter.incrementAndGet() + ".pdf";
        pdfs.put(name, pdf);
        return Reply.json(new Gson().toJson(name));
    }
}
