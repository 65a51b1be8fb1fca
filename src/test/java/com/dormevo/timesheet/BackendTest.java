/*
 * Exercises the backend's account, sync, invoice, holiday and suggestion endpoints. Some calls go
 * through the app's service classes (AccountService, InvoiceService, HolidayService), and others
 * post raw JSON through HttpClient and parse the reply with Gson. Each test starts a backend
 * before it runs and stops it afterwards. The sync posts carry no account of their own, so they
 * rely on an earlier login in the same test, and they answer "10" once sessions are expired.
 * Replies are checked both as typed beans and as bare status strings, such as "0" for refused
 * input.
 */
package com.dormevo.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dormevo.finance.library.bean.Account;
import com.dormevo.finance.library.bean.Device;
import com.dormevo.finance.library.bean.GooglePurchase;
import com.dormevo.finance.library.bean.HolidayDetail;
import com.dormevo.finance.library.bean.HolidayMaster;
import com.dormevo.timesheet.bean.Invoice;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.HttpClient;
import app.holiday2.HolidayService;
import app.sync2.AccountService;
import app.sync2.InvoiceService;

/** The backend stand-in's endpoint families, called through the app's own HttpClient and services. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /**
     * Action names such as synchronise.action are appended to these bases.
     */
    static final String SYNC = "https://api.example/timesheet/syncDataV2Service/";
    static final String SUGGEST = "https://api.example/support/suggestionService/";

    @Before
    public void setUp() throws Exception {
        Jobs.backend();
    }

    @After
    public void tearDown() {
        Jobs.stopBackend();
    }

    /**
     * Builds the request account: an email, a fixed user name and a device carrying only the
     * android id, which login uses to tell devices apart.
     */
    static Account account(String email, String androidId) {
        Account account = new Account();
        account.setEmail(email);
        account.setUserName("Bo");
        Device device = new Device();
        device.setAndroidId(androidId);
        account.setDevice(device);
        return account;
    }

    static Account login(String email, String androidId) {
        // loginAccount returns a map whose serviceData holds the account as the server saw it,
        // including its id, install count and device id.
        return (Account) new AccountService().loginAccount(account(email, androidId)).get("serviceData");
    }

    static JsonObject post(String url, String json) throws Exception {
        return JsonParser.parseString(HttpClient.getInstance().post(url, json)).getAsJsonObject();
    }

    static GooglePurchase purchase(String product, String order, boolean renewing) {
        GooglePurchase p = new GooglePurchase();
        p.setProductId(product);
        p.setOrderId(order);
        p.setAutoRenewing(renewing);
        return p;
    }

    @Test
    public void loginFindsTheAccountByEmailAndPurchaseAnswersTheActiveOnes() {
        Account first = login("bo@mail.example", "dev-1");
        // The upper-case email still finds the same account, so the lookup ignores case; a login
        // from another device raises installCount and gets a new device id.
        Account again = login("BO@mail.example", "dev-2");
        assertEquals(first.getId(), again.getId());
        assertEquals(1, first.getInstallCount());
        assertEquals(2, again.getInstallCount());
        assertNotEquals(first.getDevice().getId(), again.getDevice().getId());
        // An empty email is refused with service status "0".
        assertEquals("0", new AccountService().loginAccount(account("", "dev-3")).get("serviceStatus"));

        Account buyer = account("bo@mail.example", "dev-2");
        buyer.setGooglePurchaseList(Arrays.asList(purchase("com.dormevo.timesheet.standard.monthly", "GPA.7", true),
                purchase("com.dormevo.timesheet.advance.yearly", "GPA.8", false)));
        // Two purchases are sent, and only the first, auto-renewing one is answered as active.
        List<GooglePurchase> active = (List<GooglePurchase>) new AccountService().fetchPurchases(buyer).get("serviceData");
        assertEquals(1, active.size());
        assertEquals("GPA.7", active.get(0).getOrderId());
    }

    @Test
    public void syncStoresTablesWithVersionsAndASecondDeviceReadsThemBack() throws Exception {
        login("cy@mail.example", "dev-1");
        // Each upload names a table and its rows with uid and updateVersion; the versions 5, 6 and
        // 7 are what fetchUpdateRecordVersion reports later.
        post(SYNC + "synchronise.action", "{\"transferData\":{\"tableName\":\"CLIENT\",\"updateServerList\":"
                + "[{\"uid\":\"c1\",\"name\":\"Acme\",\"updateVersion\":5}]}}");
        post(SYNC + "synchronise.action", "{\"transferData\":{\"tableName\":\"PROJECT\",\"updateServerList\":"
                + "[{\"uid\":\"p1\",\"name\":\"Build\",\"updateVersion\":6},{\"uid\":\"p2\",\"name\":\"Paint\",\"updateVersion\":7}]}}");

        login("cy@mail.example", "dev-2");
        // An empty tableVersionMap asks for everything: the reply maps each table to uids and
        // versions, here CLIENT c1 at 5 and both PROJECT rows.
        JsonObject versions = post(SYNC + "fetchUpdateRecordVersion.action", "{\"transferVersion\":{\"tableVersionMap\":{}}}");
        assertEquals(5, versions.getAsJsonObject("updateVersionMap").getAsJsonObject("CLIENT").get("c1").getAsLong());
        assertEquals(2, versions.getAsJsonObject("updateVersionMap").getAsJsonObject("PROJECT").size());
        // Asking by addUidList returns the full rows in addClientList, along with the table's
        // current tableVersion.
        JsonObject got = post(SYNC + "synchronise.action", "{\"transferData\":{\"tableName\":\"PROJECT\",\"addUidList\":[\"p2\"]}}");
        assertEquals("Paint", got.getAsJsonArray("addClientList").get(0).getAsJsonObject().get("name").getAsString());
        // nothing newer than the version the device now holds
        versions = post(SYNC + "fetchUpdateRecordVersion.action", "{\"transferVersion\":{\"tableVersionMap\":{\"PROJECT\":"
                + got.get("tableVersion").getAsLong() + "}}}");
        // An empty PROJECT map means the version sent back already covers both rows.
        assertEquals(0, versions.getAsJsonObject("updateVersionMap").getAsJsonObject("PROJECT").size());
        // downloadData returns each table as a JSON string inside transferDataMap, so CLIENT is
        // read with getAsString and searched as text.
        JsonObject all = JsonParser.parseString(HttpClient.getInstance().request(SYNC + "downloadData.action")).getAsJsonObject();
        assertTrue(all.getAsJsonObject("transferDataMap").get("CLIENT").getAsString().contains("Acme"));

        server.Main.backend().accounts.expireSessions();
        // Once sessions are expired, the sync action answers the bare string "10" instead of JSON,
        // which is why HttpClient is called directly rather than through post.
        assertEquals("10", HttpClient.getInstance().post(SYNC + "fetchUpdateRecordVersion.action", "{}"));
    }

    @Test
    public void invoicePdfIsMadeFromTheInvoiceSentAndServed() throws Exception {
        login("di@mail.example", "dev-1");
        Invoice invoice = new Invoice();
        invoice.setInvoiceNum("INV-0042");
        invoice.setClientName("Acme Ltd");
        invoice.setTotal(123.5);
        invoice.setPdfFile("inv42");
        // requestInvoicePdf sends the invoice and gets a file name back in serviceData;
        // downloadPdf then writes that file to the temp path.
        String name = (String) new InvoiceService().requestInvoicePdf(invoice).get("serviceData");
        File file = File.createTempFile("invoice", ".pdf");
        new InvoiceService().downloadPdf(name, file.getPath());
        String text = new PdfTextExtractor(new PdfReader(file.getPath())).getTextFromPage(1);
        // Page 1 must hold both the invoice number and the client name, which ties the PDF to the
        // invoice sent; the extracted text is the failure message.
        assertTrue(text, text.contains("INV-0042") && text.contains("Acme Ltd"));
    }

    @Test
    public void holidaysAreComputedForTheCountryAndYearAsked() {
        // 3 October must appear for de in 2026 and 4 July for us in 2027, but 3 October must not
        // appear for us, so the country code selects the rules.
        assertTrue(holidayDates("de", 2026).contains("2026-10-03"));
        assertTrue(holidayDates("us", 2027).contains("2027-07-04"));
        assertTrue(!holidayDates("us", 2027).contains("2027-10-03"));
        HolidayMaster unknown = new HolidayMaster();
        unknown.setCountry("zz");
        unknown.setYear(2026);
        // An unknown country code is refused with status "0" rather than answered with an empty
        // list.
        assertEquals("0", HolidayService.fetchHoliday(unknown).get("serviceStatus"));
    }

    static List<String> holidayDates(String country, int year) {
        HolidayMaster asked = new HolidayMaster();
        asked.setCountry(country);
        asked.setLanguage("en");
        asked.setYear(year);
        List<String> dates = new ArrayList<>();
        // Only each holiday's start date is collected, as the yyyy-MM-dd strings the checks above
        // compare against.
        for (HolidayDetail d : ((HolidayMaster) HolidayService.fetchHoliday(asked).get("serviceData")).getHolidayDetailList()) {
            dates.add(d.getStartDate());
        }
        return dates;
    }

    @Test
    public void suggestionsAreAddedVotedCommentedAndListed() throws Exception {
        String me = "{\"email\":\"ed@mail.example\"}";
        // add.action answers "1" for each accepted suggestion and "0" for an empty title; the two
        // accepted ones get ids 1 and 2, which the vote, comment and status calls below use.
        assertEquals("1", HttpClient.getInstance().post(SUGGEST + "add.action",
                "{\"account\":" + me + ",\"suggestion\":{\"title\":\"Dark mode\",\"status\":1}}"));
        assertEquals("1", HttpClient.getInstance().post(SUGGEST + "add.action",
                "{\"account\":" + me + ",\"suggestion\":{\"title\":\"Export to ODS\",\"status\":1}}"));
        assertEquals("0", HttpClient.getInstance().post(SUGGEST + "add.action",
                "{\"account\":" + me + ",\"suggestion\":{\"title\":\"\"}}"));
        post("https://util.example/support/suggestionService/vote.action",
                "{\"account\":" + me + ",\"suggestionVote\":{\"suggestionId\":2,\"userEmail\":\"ed@mail.example\"}}");
        JsonObject commented = post("https://util.service.example/support/suggestionService/addComment.action",
                "{\"account\":" + me + ",\"suggestion\":{\"id\":2},\"suggestionComment\":{\"content\":\"Yes please\"}}");
        // addComment answers with the suggestion's commentList, and the comment just sent is read
        // from its first element.
        assertEquals("Yes please", commented.getAsJsonArray("commentList").get(0).getAsJsonObject().get("content").getAsString());
        // Setting status 0 on suggestion 1 puts it outside the status > 0 filter used below.
        post("https://util.service.example/support/suggestionService/changeStatus.action",
                "{\"account\":" + me + ",\"suggestion\":{\"id\":1,\"status\":0}}");
        // The filter and orderBy strings are sent as written; the reply is a bare array, which
        // leaves only suggestion 2 with its one vote.
        JsonArray listed = JsonParser.parseString(HttpClient.getInstance().post(SUGGEST + "fetch.action",
                "{\"account\":" + me + ",\"filter\":\" 1=1 and status > 0\",\"orderBy\":\" voteCount desc, id desc\"}"))
                .getAsJsonArray();
        assertEquals(1, listed.size());
        assertEquals("Export to ODS", listed.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(1, listed.get(0).getAsJsonObject().get("voteCount").getAsInt());
    }
}
