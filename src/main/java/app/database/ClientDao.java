/*
 * Maps Client beans to and from rows of the CLIENT table. insert and update build ContentValues
 * from the bean's getters. fromCursor reads a row back by position, so it only works on cursors
 * whose columns come in the order of COLUMNS, which is how queryByUid requests them. Rows are
 * addressed by uid, and insert assigns one when the bean has none.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.timesheet.bean.Client;

import java.util.List;

public class ClientDao extends BaseDao {

    /**
     * fromCursor depends on this column order: index 0 is client and index 12 is uid. Adding or
     * moving a name here means changing the matching getString, getInt or getLong index there.
     */
    public static final String[] COLUMNS =
            {
                    "client",
                    "addr1",
                    "addr2",
                    "addr3",
                    "phone",
                    "fax",
                    "web",
                    "referenceNum",
                    "email",
                    "color",
                    "updateVersion",
                    "accountId",
                    "uid"};

    public ClientDao(SQLiteDatabase db) {
        super(db);
    }


    public void insert(Client client) {
        ContentValues cv = new ContentValues();
        cv.put("client", client.getName());
        cv.put("addr1", client.getAddress1());
        cv.put("addr2", client.getAddress2());
        cv.put("addr3", client.getAddress3());
        cv.put("phone", client.getPhone());
        cv.put("fax", client.getFax());
        cv.put("web", client.getWeb());
        cv.put("referenceNum", client.getReferenceNum());
        cv.put("email", client.getEmail());
        cv.put("color", client.getColor());
        cv.put("updateVersion", client.getUpdateVersion());
        cv.put("accountId", client.getAccountId());
        cv.put("uid", client.getUid());
        // When the uid is null or empty, a generated one replaces it: a random UUID with its
        // dashes removed, 32 hex characters. It is stored back on the bean, so the caller holds
        // the uid of the row just written.
        if(TextUtils.isEmpty(client.getUid())){
            client.setUid(generateUid());
            cv.put("uid", client.getUid());
        }
        db.insert("CLIENT", null, cv);
    }

    public final Client fromCursor(Cursor cursor) {
        Client client = new Client();
        client.setName(cursor.getString(0));
        client.setAddress1(cursor.getString(1));
        client.setAddress2(cursor.getString(2));
        client.setAddress3(cursor.getString(3));
        client.setPhone(cursor.getString(4));
        client.setFax(cursor.getString(5));
        client.setWeb(cursor.getString(6));
        client.setReferenceNum(cursor.getString(7));
        client.setEmail(cursor.getString(8));
        client.setColor(cursor.getInt(9));
        client.setUpdateVersion(cursor.getLong(10));
        client.setAccountId(cursor.getInt(11));
        client.setUid(cursor.getString(12));
        return client;
    }

    /**
     * Returns the first row whose uid matches, or null when none does, and closes the cursor
     * either way before returning. A null argument becomes the text "null" through String.valueOf
     * and is bound as that text.
     */
    public Client queryByUid(String clientIdStr) {
        final Cursor cursor = db.query(false, "CLIENT", COLUMNS,
                "uid=?", new String[]{String.valueOf(clientIdStr)}, null, null, null, null);
        Client client = null;
        if (cursor.moveToFirst()) {
            client = fromCursor(cursor);
        }
        cursor.close();
        return client;
    }


    /**
     * Rewrites the editable columns of the row with the bean's uid. accountId and uid are not
     * among the values, so they keep what is stored. If no row has that uid, nothing changes.
     */
    public void update(Client client) {
        ContentValues cv = new ContentValues();
        cv.put("client", client.getName());
        cv.put("addr1", client.getAddress1());
        cv.put("addr2", client.getAddress2());
        cv.put("addr3", client.getAddress3());
        cv.put("phone", client.getPhone());
        cv.put("fax", client.getFax());
        cv.put("web", client.getWeb());
        cv.put("color", client.getColor());
        cv.put("referenceNum", client.getReferenceNum());
        cv.put("email", client.getEmail());
        cv.put("updateVersion", client.getUpdateVersion());
        db.update("CLIENT", cv, "uid=?", new String[]{String.valueOf(client.getUid())});

    }

    /**
     * Issues one update per client, in list order, and opens no transaction of its own.
     */
    public void updateAll(List<Client> clientList) {
        for (Client client : clientList) {
            update(client);
        }
    }

    /**
     * Same as fromCursor.
     */
    public Client toBean(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Same as queryByUid.
     */
    public Client findByUid(String uid) {
        return queryByUid(uid);
    }

    /**
     * Same as queryByUid.
     */
    public Client getClient(String uid) {
        return queryByUid(uid);
    }
}
