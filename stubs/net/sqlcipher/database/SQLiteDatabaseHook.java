// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabaseHook: callbacks run by
// SQLiteDatabase.openOrCreateDatabase before and after the key step.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
