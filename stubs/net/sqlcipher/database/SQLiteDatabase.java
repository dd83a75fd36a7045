// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: a thin layer over
// android.database.sqlite.SQLiteDatabase. No encryption is available on the JVM, so the key is
// accepted and ignored and the files are plain SQLite.
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * SQLCipher loads its native libraries here; plain SQLite needs nothing.
     */
    public static void loadLibs(Context context) {
    }

    /**
     * Opens (or creates) the plain SQLite file at path; the hook runs before and after the
     * (ignored) key would be applied.
     */
    public static SQLiteDatabase openOrCreateDatabase(String path, String password,
                                                      android.database.sqlite.SQLiteDatabase.CursorFactory factory,
                                                      SQLiteDatabaseHook hook) {
        SQLiteDatabase database = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory));
        hook.preKey(database);
        hook.postKey(database);
        return database;
    }

    /**
     * Runs the SQL as given; cipher PRAGMAs such as cipher_migrate are unknown to plain SQLite,
     * which ignores them.
     */
    public void rawExecSQL(String sql) {
        db.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }
}
