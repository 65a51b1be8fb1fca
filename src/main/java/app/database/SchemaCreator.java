package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.prefs.AppPreferences;

/**
 * Creates triggers that keep TABLE_VERSION and TABLE_DELETE_VERSION in step with writes to each
 * table.
 */
public class SchemaCreator implements TimesheetDatabase.DatabaseExtension {

    public final AppPreferences helper;
    public final Context context;

    public SchemaCreator(Context context) {
        this.context = context;
        this.helper = new AppPreferences(context);
    }

    @Override
    public void createSchema(SQLiteDatabase db) {
        String sql;
        // For every table, inserts and updates copy the row's updateVersion into that table's
        // TABLE_VERSION entry. This happens only when the row's triggerAction is 0.
        for (String tableName : TimesheetDatabase.allTables) {
            StringBuilder sb11 = new StringBuilder();
            sb11.append("CREATE TRIGGER tr_");
            sb11.append(tableName);
            sb11.append("_version_insert ");
            sb11.append("AFTER INSERT ON ");
            sb11.append(tableName);
            sb11.append(" ");
            sb11.append("BEGIN ");
            sb11.append("UPDATE ");
            sb11.append("TABLE_VERSION");
            sb11.append(" set updateVersion=NEW.updateVersion WHERE tableName='");
            sb11.append(tableName);
            sb11.append("' and NEW.triggerAction =0;");
            sb11.append("END");
            sql = sb11.toString();

            StringBuilder sb12 = new StringBuilder();
            sb12.append("CREATE TRIGGER tr_");
            sb12.append(tableName);
            sb12.append("_version_update ");
            sb12.append("AFTER UPDATE ON ");
            sb12.append(tableName);
            sb12.append(" ");
            sb12.append("BEGIN ");
            sb12.append("UPDATE ");
            sb12.append("TABLE_VERSION");
            sb12.append(" set updateVersion=NEW.updateVersion WHERE tableName='");
            sb12.append(tableName);
            sb12.append("' and NEW.triggerAction =0;");
            sb12.append("END");
            String sql2 = sb12.toString();
            // CREATE TRIGGER without IF NOT EXISTS fails if the name already exists, so this must
            // run once per schema.
            db.execSQL(sql);
            db.execSQL(sql2);
        }

        // These tables also get delete triggers. The table version takes the deleted row's
        // updateVersion, and the uid is logged in TABLE_DELETE_VERSION. Both happen only when
        // triggerAction is 0.
        for (String tableName : TimesheetDatabase.tablesExceptPreference) {
            StringBuilder sb21 = new StringBuilder();
            sb21.append("CREATE TRIGGER tr_");
            sb21.append(tableName);
            sb21.append("_version_delete ");
            sb21.append("AFTER DELETE ON ");
            sb21.append(tableName);
            sb21.append(" ");
            sb21.append("BEGIN ");
            sb21.append("UPDATE ");
            sb21.append("TABLE_VERSION");
            sb21.append(" set updateVersion=OLD.updateVersion WHERE tableName='");
            sb21.append(tableName);
            sb21.append("' and OLD.triggerAction =0;");
            sb21.append("END");
            sql = sb21.toString();

            StringBuilder sb22 = new StringBuilder();
            sb22.append("CREATE TRIGGER tr_");
            sb22.append(tableName);
            sb22.append("_delete_delete ");
            sb22.append("AFTER DELETE ON ");
            sb22.append(tableName);
            sb22.append(" ");
            sb22.append("WHEN OLD.triggerAction = 0 ");
            sb22.append("BEGIN ");
            sb22.append("INSERT INTO ");
            sb22.append("TABLE_DELETE_VERSION");
            sb22.append(" (uid, tableName, updateVersion) values(OLD.uid,'");
            sb22.append(tableName);
            sb22.append("', OLD.updateVersion);");
            sb22.append("END");
            String sql3 = sb22.toString();
            // This is why BaseDao sets updateVersion before deleting: the triggers read
            // OLD.updateVersion.
            db.execSQL(sql);
            db.execSQL(sql3);
        }
    }

}
