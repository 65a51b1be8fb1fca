package app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

public class BaseDao {

	public final SQLiteDatabase db;
	/**
	 * The same handle as db.
	 */
	public final SQLiteDatabase database;

	public BaseDao(SQLiteDatabase db) {
		this.db = db;
		this.database = db;
	}

	/**
	 * Matches the row by uid. An unknown uid changes and deletes nothing.
	 */
	public void updateVersionAndDelete(String table, String uid, long updateVersion) {
		ContentValues values = new ContentValues();
		values.put("updateVersion", updateVersion);
		String where = "uid=?";
		String[] whereArgs = {String.valueOf(uid)};

		// the row gets the new version first so the delete trigger records it
		db.update(table, values, where, whereArgs);
		db.delete(table, where, whereArgs);
	}

	/**
	 * Returns the 32 hex digits of a random UUID, without its four hyphens.
	 */
	public synchronized String generateUid() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString().replace("-", "");
	}
}
