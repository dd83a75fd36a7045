// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException: an unchecked SQLite error,
// here the same as android.database.sqlite.SQLiteException.
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {
}
