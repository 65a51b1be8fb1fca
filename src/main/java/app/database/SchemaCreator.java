/*
 * Installs SQLite triggers that record change versions. For each table in
 * TimesheetDatabase.allTables, inserts and updates copy the row's updateVersion into that table's
 * TABLE_VERSION entry. For each table in tablesExceptPreference, deletes do the same and also log
 * the deleted uid with its version in TABLE_DELETE_VERSION. Rows whose triggerAction is non-zero
 * change data without touching either log.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.prefs.AppPreferences;

public class SchemaCreator implements TimesheetDatabase.DatabaseExtension {

    public final AppPreferences helper;
    public final Context context;

    public SchemaCreator(Context context) {
        this.context = context;
        this.helper = new AppPreferences(context);
    }

    /**
     * Must run once per database, because a plain CREATE TRIGGER fails when a trigger of that name
     * already exists. The tables need updateVersion and triggerAction columns, plus uid for delete
     * logging. TABLE_VERSION must already hold a row for each tableName, since the triggers only
     * UPDATE it.
     */
    @Override
    public void createSchema(SQLiteDatabase db) {
        String sql;
        for (String tableName : TimesheetDatabase.allTables) {
            // For the table CLIENT this builds tr_CLIENT_version_insert. After each insert it sets
            // TABLE_VERSION.updateVersion to the new row's version where tableName='CLIENT', and
            // only when NEW.triggerAction is 0.
            StringBuilder insertTrigger = new StringBuilder();
            insertTrigger.append("CREATE TRIGGER tr_");
            insertTrigger.append(tableName);
            insertTrigger.append("_version_insert ");
            insertTrigger.append("AFTER INSERT ON ");
            insertTrigger.append(tableName);
            insertTrigger.append(" ");
            insertTrigger.append("BEGIN ");
            insertTrigger.append("UPDATE ");
            insertTrigger.append("TABLE_VERSION");
            insertTrigger.append(" set updateVersion=NEW.updateVersion WHERE tableName='");
            insertTrigger.append(tableName);
            insertTrigger.append("' and NEW.triggerAction =0;");
            insertTrigger.append("END");
            sql = insertTrigger.toString();

            // The update trigger has the same body under the name suffix _version_update, so an
            // edit also moves the table's version to the edited row's updateVersion.
            StringBuilder updateTrigger = new StringBuilder();
            updateTrigger.append("CREATE TRIGGER tr_");
            updateTrigger.append(tableName);
            updateTrigger.append("_version_update ");
            updateTrigger.append("AFTER UPDATE ON ");
            updateTrigger.append(tableName);
            updateTrigger.append(" ");
            updateTrigger.append("BEGIN ");
            updateTrigger.append("UPDATE ");
            updateTrigger.append("TABLE_VERSION");
            updateTrigger.append(" set updateVersion=NEW.updateVersion WHERE tableName='");
            updateTrigger.append(tableName);
            updateTrigger.append("' and NEW.triggerAction =0;");
            updateTrigger.append("END");
            String sql2 = updateTrigger.toString();
            db.execSQL(sql);
            db.execSQL(sql2);
        }

        // Delete tracking reads OLD.updateVersion, the value the row held just before removal.
        // BaseDao.updateVersionAndDelete writes the new version first, so the logged version
        // belongs to the delete itself.
        for (String tableName : TimesheetDatabase.tablesExceptPreference) {
            StringBuilder deleteTrigger = new StringBuilder();
            deleteTrigger.append("CREATE TRIGGER tr_");
            deleteTrigger.append(tableName);
            deleteTrigger.append("_version_delete ");
            deleteTrigger.append("AFTER DELETE ON ");
            deleteTrigger.append(tableName);
            deleteTrigger.append(" ");
            deleteTrigger.append("BEGIN ");
            deleteTrigger.append("UPDATE ");
            deleteTrigger.append("TABLE_VERSION");
            deleteTrigger.append(" set updateVersion=OLD.updateVersion WHERE tableName='");
            deleteTrigger.append(tableName);
            deleteTrigger.append("' and OLD.triggerAction =0;");
            deleteTrigger.append("END");
            sql = deleteTrigger.toString();

            StringBuilder deleteLogTrigger = new StringBuilder();
            deleteLogTrigger.append("CREATE TRIGGER tr_");
            deleteLogTrigger.append(tableName);
            deleteLogTrigger.append("_delete_delete ");
            deleteLogTrigger.append("AFTER DELETE ON ");
            deleteLogTrigger.append(tableName);
            deleteLogTrigger.append(" ");
            // The version triggers apply the triggerAction check inside their UPDATE, but this one
            // uses a WHEN clause. When triggerAction is non-zero, no TABLE_DELETE_VERSION row is
            // inserted at all.
            deleteLogTrigger.append("WHEN OLD.triggerAction = 0 ");
            deleteLogTrigger.append("BEGIN ");
            deleteLogTrigger.append("INSERT INTO ");
            deleteLogTrigger.append("TABLE_DELETE_VERSION");
            deleteLogTrigger.append(" (uid, tableName, updateVersion) values(OLD.uid,'");
            deleteLogTrigger.append(tableName);
            deleteLogTrigger.append("', OLD.updateVersion);");
            deleteLogTrigger.append("END");
            String sql3 = deleteLogTrigger.toString();
            db.execSQL(sql);
            db.execSQL(sql3);
        }
    }

}
