package com.dalrodor.foodswitch.database;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;
import com.scottyab.aescrypt.AESCrypt;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.app.FoodSwitchApp;
import com.dalrodor.foodswitch.models.ListProductItem;
import com.dalrodor.foodswitch.models.ProductGroupItem;
import com.dalrodor.foodswitch.models.ProductGroupSwitchItem;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.models.SearchLabelItem;
import com.dalrodor.foodswitch.models.SearchLabelList;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Extends SQLCipher's SQLiteOpenHelper, but queries run on the file that getExistDataBaseFile
 * opens directly by path. The helper's version mechanism carries no schema changes: onUpgrade is
 * empty and versions are tracked in the "dbversion" preference instead.
 */
public class DatabaseHelperCached  extends SQLiteOpenHelper {

    /**
     * Passphrase that getAESPasswordENC hands to AESCrypt.encrypt; the derived SQLCipher key
     * depends on it.
     */
    final public String AESKEY = "password";

    /**
     * Plaintext that is encrypted with AESKEY to form the cipher key. The constructor fills it
     * from passwordtxt, which field initialisation has already set from the database_password
     * resource by the time the constructor body runs.
     */
    final public String AESVALUE;

    /**
     * Static switch that findProductsForBarcode reads to choose openDBtoWrite over openDB. The
     * constructor and disableWALMode both set it to false.
     */
    private static boolean dbIsInWALMode = false;

    /**
     * The single connection every query uses. openDB and openDBtoWrite replace it only when
     * mOpenCounter steps to 1. It is null whenever getExistDataBaseFile found no file or no
     * storage grant, which is why most queries test checkDB(db) first.
     */
    SQLiteDatabase db;

    private static final String TAG = "com.george.foodswitch.database.DatabaseHelperCached";

    /**
     * Reference count of open requests on db. Each openDB call, and each openDBtoWrite call while
     * db is non-null, adds one, and each closeDB subtracts one. The connection is reopened only
     * when an increment lands on 1 and closed only when a decrement lands on 0. Example: after the
     * constructor opens the file the count is 2, so two closeDB calls are needed before db.close()
     * runs.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * These static finals read resources through FoodSwitchApp.getAppContext() during class
     * initialisation, so the application context must already be set before this class is first
     * referenced.
     */
    private static final String SUB_DATABASE_FOLDER = FoodSwitchApp.getAppContext().getResources().getString(R.string.sub_database_folder);

    /**
     * Folder on external storage that holds the asset copy. It is static but assigned in the
     * constructor, so it is null until the first instance is built; copyDataBase creates it when
     * missing.
     */
    public static String DATABASE_PATH;

    /**
     * DATABASE_PATH and DATABASE_NAME joined with no separator, so the sub_database_folder
     * resource must end with one for the file to land inside that folder.
     */
    private String FULL_DB_Path;

    private static final String DATABASE_NAME = FoodSwitchApp.getAppContext().getResources().getString(R.string.database_name);

    /**
     * Lazily created singleton returned by getHelperCachedInstance.
     */
    static private DatabaseHelperCached helperCachedInstance = null;

    /**
     * SQLCipher key: the AESCrypt output for AESVALUE, not the resource string itself. It is
     * static, set in the constructor, overwritten by every openDB(password) call, and read by
     * getExistDataBaseFile and openDBtoWrite.
     */
    private static String password;

    /**
     * Passed to SQLiteOpenHelper and compared in openDB with the stored "dbversion" preference.
     * Raising it makes the next openDB replace the on-device file with the bundled asset.
     */
    public static final int DATABASE_VERSION = 101;

    /**
     * Table names concatenated into every query and insert in this class.
     */
    private String TABLE_PRODUCTS = "products";
    private String TABLE_PRODUCT_GROUPS = "product_groups";
    private String TABLE_PRODUCT_GROUP_SWITCH = "product_group_switch";

    /**
     * Initialised before the constructor body runs, so AESVALUE can copy it there.
     */
    private String passwordtxt = FoodSwitchApp.getAppContext().getResources().getString(R.string.database_password);

    //products - columns
    private String COLUMN_NAME = "name";
    private String COLUMN_ID_GROUP = "id_group";
    private String COLUMN_NIP_TYPE = "nip_type";
    private String COLUMN_HSR_POINTS = "hsr_points";
    private String COLUMN_SHOW_IN_HC = "show_in_hc";
    private String COLUMN_ENERGY_100_KJ = "energy_100_kj";
    private String COLUMN_SODIUM_100 = "sodium_100";
    private String COLUMN_SUGARS_100 = "sugars_100";

    private String COLUMN_FAT_100 = "fat_100";
    private String COLUMN_SAT_FAT_100 = "sat_fat_100";
    private String COLUMN_ENERGY_SERVE_KJ = "energy_serve_kj";
    private String COLUMN_SALT_SERVE = "salt_serve";
    private String COLUMN_SUGARS_SERVE = "sugars_serve";
    private String COLUMN_FAT_SERVE = "fat_serve";
    private String COLUMN_SAT_FAT_SERVE = "sat_fat_serve";
    private String COLUMN_STATUS = "status";
    private String COLUMN_GTIN = "gtin";

    private String COLUMN_SUGARS_COLOR = "sugars_color";
    private String COLUMN_SALT_COLOR = "salt_color";
    private String COLUMN_FAT_COLOR = "fat_color";
    private String COLUMN_SAT_FAT_COLOR = "sat_fat_color";
    private String COLUMN_GLUTEN_STATUS = "gluten_status";

    /**
     * Shared filter with eight placeholders, in this order: the name to exclude, group, nip_type,
     * an HSR points upper bound (strict), salt colour (equal), then fat, saturated fat and sugars
     * colours (each at most the given value). It also requires show_in_hc 1, status 3 and non-null
     * per-100 energy, sodium, sugars, fat and saturated fat. The parenthesis opened after WHERE is
     * left open, so each caller appends its conditions and exactly one ")" before ORDER BY.
     */
    private String commanQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)" +
            "AND(" + COLUMN_ID_GROUP + "==?)" +
            "AND(" + COLUMN_NIP_TYPE + "==?)" +
            "AND(" + COLUMN_HSR_POINTS + "<?)" +
            "AND(" + COLUMN_SHOW_IN_HC + "==1)" +
            "AND(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)" +
            "AND(" + COLUMN_SODIUM_100 + " IS NOT NULL)" +
            "AND(" + COLUMN_SUGARS_100 + " IS NOT NULL )" +
            "AND(" + COLUMN_FAT_100 + " IS NOT NULL) " +
            "AND(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)" +
            "AND(" + COLUMN_STATUS + "==3)" +
            "AND(" + COLUMN_SALT_COLOR + "==?)" +
            "AND(" + COLUMN_FAT_COLOR + "<=?)" +
            "AND(" + COLUMN_SAT_FAT_COLOR + "<=?)" +
            "AND(" + COLUMN_SUGARS_COLOR + "<=?) ";

    /**
     * Same base conditions as commanQuery without the colour terms, so only four placeholders:
     * name, group, nip_type and HSR points. Callers append conditions and close the outer
     * parenthesis. For example, getGlutenFreeChoices adds id_product<>? and the gluten test, which
     * makes five bound values.
     */
    private String commanQueryGlobal = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)" +
            "AND(" + COLUMN_ID_GROUP + "==?)" +
            "AND(" + COLUMN_NIP_TYPE + "==?)" +
            "AND(" + COLUMN_HSR_POINTS + "<?)" +
            "AND(" + COLUMN_SHOW_IN_HC + "==1)" +
            "AND(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)" +
            "AND(" + COLUMN_SODIUM_100 + " IS NOT NULL)" +
            "AND(" + COLUMN_SUGARS_100 + " IS NOT NULL )" +
            "AND(" + COLUMN_FAT_100 + " IS NOT NULL) " +
            "AND(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)" +
            "AND(" + COLUMN_STATUS + "==3)";

    /**
     * Returns count(*) under the same eight-placeholder conditions as commanQuery, so a caller
     * reads the total with getInt(0) instead of loading rows. getHCListFilterCount appends one
     * nutrient threshold to it, for nine bound values.
     */
    private String commanCountQuery = "SELECT count(*) FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)" +
            "AND(" + COLUMN_ID_GROUP + "==?)" +
            "AND(" + COLUMN_NIP_TYPE + "==?)" +
            "AND(" + COLUMN_HSR_POINTS + "<?)" +
            "AND(" + COLUMN_SHOW_IN_HC + "==1)" +
            "AND(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)" +
            "AND(" + COLUMN_SODIUM_100 + " IS NOT NULL)" +
            "AND(" + COLUMN_SUGARS_100 + " IS NOT NULL )" +
            "AND(" + COLUMN_FAT_100 + " IS NOT NULL) " +
            "AND(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)" +
            "AND(" + COLUMN_STATUS + "==3)" +
            "AND(" + COLUMN_SALT_COLOR + "==?)" +
            "AND(" + COLUMN_FAT_COLOR + "<=?)" +
            "AND(" + COLUMN_SAT_FAT_COLOR + "<=?)" +
            "AND(" + COLUMN_SUGARS_COLOR + "<=?) ";



    /**
     * UK variant of commanQueryGlobal with the same four placeholders. It also requires non-null
     * per-serve energy, salt, sugars, fat and saturated fat, so a product lacking any per-serve
     * figure is not offered. Callers pick it when Constants.DEFAULT_APP_COUNTRY equals
     * COUNTRY_NAME_UK, ignoring case.
     */
    private String commanQueryGlobal_uk = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)" +
            "AND(" + COLUMN_ID_GROUP + "==?)" +
            "AND(" + COLUMN_NIP_TYPE + "==?)" +
            "AND(" + COLUMN_HSR_POINTS + "<?)" +
            "AND(" + COLUMN_SHOW_IN_HC + "==1)" +
            "AND(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)" +
            "AND(" + COLUMN_SODIUM_100 + " IS NOT NULL)" +
            "AND(" + COLUMN_SUGARS_100 + " IS NOT NULL )" +
            "AND(" + COLUMN_FAT_100 + " IS NOT NULL)" +
            "AND(" + COLUMN_SAT_FAT_100 + " IS NOT NULL) " +
            "AND(" + COLUMN_ENERGY_SERVE_KJ + " IS NOT NULL) " +
            "AND(" + COLUMN_SALT_SERVE + " IS NOT NULL) " +
            "AND(" + COLUMN_SUGARS_SERVE  + " IS NOT NULL) " +
            "AND(" + COLUMN_FAT_SERVE + " IS NOT NULL) " +
            "AND(" + COLUMN_SAT_FAT_SERVE + " IS NOT NULL) " +
            "AND(" + COLUMN_STATUS + "==3)";


    /**
     * Last text passed to findProductsByName.
     */
    String searchText;

    /**
     * Context of the first caller of getHelperCachedInstance. It is used for preferences, assets
     * and the storage permission check for the life of the singleton.
     */
    private Context mContext;

    /**
     * Asks PackageManager whether this package holds WRITE_EXTERNAL_STORAGE. checkDataBase needs
     * this to be true before the external file counts as present, so without the grant every open
     * leaves db null.
     */
    public static boolean storagePermissionCheck(Context context) {
        int res = context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                context.getPackageName());

        if (res == PackageManager.PERMISSION_GRANTED)
            return true;
        else return false;
    }

    /**
     * Only resets the flag; the current connection and mOpenCounter are left as they are.
     */
    public static void disableWALMode() {
        DatabaseHelperCached.dbIsInWALMode = false;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, ignoring the
     * context passed on later calls. The first call does all setup, including any asset copy, on
     * the calling thread.
     */
    public static DatabaseHelperCached getHelperCachedInstance(Context context) {

        if (helperCachedInstance == null) {
            helperCachedInstance = new DatabaseHelperCached(context);
        }
        return helperCachedInstance;
    }

    /**
     * Keeps a reference of the passed context in order to access the application assets and resources.
     */
    private DatabaseHelperCached(Context context) {
        // The helper uses DATABASE_NAME and DATABASE_VERSION only when openDBtoWrite calls
        // getWritableDatabase.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        AESVALUE = passwordtxt;
        dbIsInWALMode = false;
        mContext = context;
        // Built from the external storage root, so SUB_DATABASE_FOLDER must begin with a
        // separator. This and FULL_DB_Path must be set before openDB, because copyDataBase and
        // checkDataBase read them.
        DATABASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + SUB_DATABASE_FOLDER;
        FULL_DB_Path = DATABASE_PATH + DATABASE_NAME;
        // SQLCipher's native libraries must be loaded before any database is opened, so this comes
        // before openDB.
        SQLiteDatabase.loadLibs(context);
        // Key derivation uses AESVALUE, assigned above. If getAESPasswordENC fails it returns
        // null, and that null becomes the key.
        password = getAESPasswordENC();
        // openDB copies the asset when needed and opens the file at count 1. openDBtoWrite then
        // raises the count to 2 without reopening, as long as db is non-null.
        openDB(password);
        openDBtoWrite();

    }

    /**
     * Encrypts AESVALUE with AESKEY through AESCrypt and returns the resulting string as the
     * SQLCipher key. A GeneralSecurityException is swallowed and null is returned.
     */
    public String getAESPasswordENC() {
        String message = null;
        try {
            message = AESCrypt.encrypt(AESKEY, AESVALUE);
        } catch (GeneralSecurityException e) {
        }
        return message;
    }

    private SQLiteDatabase getExistDataBaseFile() {
        SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
            @Override
            public void preKey(SQLiteDatabase database) {
            }

            @Override
            public void postKey(SQLiteDatabase database) {
                database.rawExecSQL("PRAGMA cipher_migrate;");
            }
        };

        SQLiteDatabase mDatabase = null;
        // Opens nothing and returns null when the file is absent or the storage grant is missing,
        // so openOrCreateDatabase never creates an empty file here.
        if (checkDataBase()) {
            mDatabase = SQLiteDatabase.openOrCreateDatabase(FULL_DB_Path, password, null, hook);
        }

        return mDatabase;
    }

    /**
     * Access the existing DB stored in the external storage.
     *
     * @return true if it exists, false if it doesn't
     */
    public boolean checkDataBase() {
        // Without the storage grant the file is reported missing even when it exists.
        if (storagePermissionCheck(mContext)) {
            try {
                // Only the path's existence is checked; the file is not opened, so a file that the
                // key cannot decrypt still counts as present.
                File database = new File(FULL_DB_Path);
                if (database.exists()) {
                    return true;
                } else {
                    return false;
                }
            } catch (SQLiteException sqliteException) {
                Crashlytics.logException(sqliteException);
                sqliteException.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Copies the database from the assets folder into the database folder on external storage,
     * replacing any existing copy.
     * This is done by transferring a byte stream.
     */
    public void copyDataBase() {
        try {
            // Both branches end in the same extraction. The first creates the folder tree; the
            // second removes any earlier copy before writing the fresh one.
            File dbPathFolder = new File(DATABASE_PATH);
            if (!dbPathFolder.exists()) {
                dbPathFolder.mkdirs();//If the folder doesn't exists, create it.
                extractAssetToDatabaseDirectory(DATABASE_NAME);
            } else {
                File database = new File(FULL_DB_Path);
                if (database.exists()) {
                    // This removes the earlier file, including every row the update methods wrote
                    // into it.
                    database.delete();
                }
                extractAssetToDatabaseDirectory(DATABASE_NAME);
            }


        } catch (IOException iOException) {
            Crashlytics.logException(iOException);
            iOException.printStackTrace();
            // The copy is tried again at the next openDB.
            mContext.getSharedPreferences("dbversion", Context.MODE_PRIVATE).edit().remove("dbversion").commit();
        }
    }

    /**
     * Re-runs openDB with the stored key: it copies the asset if the version preference is behind
     * and adds one to mOpenCounter, reopening only if the count lands on 1.
     */
    public void checkDB() {
        openDB(password);
    }

    /**
     * Streams the named asset into FULL_DB_Path in 4096-byte chunks, stopping when read returns 0
     * or -1. Example: a 10,000-byte asset is written as 4096, 4096 and 1808 bytes. The argument
     * picks the asset, but the output path is always FULL_DB_Path. An IOException propagates to
     * copyDataBase, which logs it and clears the version preference.
     */
    public void extractAssetToDatabaseDirectory(String databaseName) throws IOException {
        InputStream input = mContext.getAssets().open(databaseName);
        File outfile = new File(FULL_DB_Path);
        OutputStream out = new FileOutputStream(outfile);
        byte[] buffer = new byte[4096];
        int numRead = -1;
        while ((numRead = input.read(buffer)) > 0) {
            out.write(buffer, 0, numRead);
        }
        input.close();
        out.flush();
        out.close();
    }

    /**
     * The argument replaces the static key used by every later open in this class, including
     * openDBtoWrite and getExistDataBaseFile.
     */
    public SQLiteDatabase openDB(String password) {
        this.password = password;
        SharedPreferences settings = mContext.getSharedPreferences("dbversion", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        int oldVersion = settings.getInt("dbversion", 0);
        // The "dbversion" preference holds the last bundled schema version extracted to disk. When
        // it is lower than DATABASE_VERSION, the asset copy replaces the on-device file, so
        // raising DATABASE_VERSION discards every row written earlier by the update methods. The
        // new version is committed before copyDataBase runs; if extraction fails, copyDataBase
        // removes it again, so the next launch tries the copy again.
        if (oldVersion < DATABASE_VERSION) {
            editor.putInt("dbversion", DATABASE_VERSION);
            editor.commit();
            copyDataBase();

        }
        // Only the request that takes the count from 0 to 1 opens the file. Every other call
        // returns the current db, which can be null or closed.
        if (mOpenCounter.incrementAndGet() == 1) {
            db = getExistDataBaseFile();
        }
        return db;
    }

    /**
     * Adds to mOpenCounter only while db is non-null, so with no file it does nothing. When the
     * count lands on 1, getWritableDatabase opens the helper-managed database named DATABASE_NAME,
     * which can run onCreate for a new one. db is then replaced with the external file from
     * getExistDataBaseFile, or null.
     */
    public void openDBtoWrite() {
        Log.e(TAG, "::openDBtoWrite:+++++++++++++++++mOpenCounter = =" + mOpenCounter);

        if (db != null) {

            if (mOpenCounter.incrementAndGet() == 1) {
                db = getWritableDatabase(password);
                db = getExistDataBaseFile();
            }
        }
    }

    /**
     * Closes db only when the decrement reaches exactly 0, so each call must pair with an earlier
     * open. Extra calls push the count below 0; the next open then lands on 0 instead of 1 and
     * does not reopen.
     */
    public void closeDB() {
        if (mOpenCounter.decrementAndGet() == 0) {
            Log.e(TAG, "::closeDB:+++++++++++++++++mOpenCounter = =" + mOpenCounter);
            // Closing database connection
            db.close();
        }
    }

    /**
     * Looks up one product by gtin, opening first through openDBtoWrite or openDB depending on
     * dbIsInWALMode. That open adds to mOpenCounter (openDBtoWrite only while db is non-null).
     * Returns null when no row matches or db is null or closed; otherwise it builds the item from
     * the first row.
     */
    public ProductItem findProductsForBarcode(String barcode) {
        if (dbIsInWALMode)
            openDBtoWrite();
        else
            openDB(password);
        // LIMIT 1 keeps a single row when several share the gtin; with no ORDER BY, SQLite decides
        // which one.
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE " + COLUMN_GTIN + "=? LIMIT 1";
        ProductItem productItem = null;
        if (checkDB(db)) {

            // runs the query and returns the cursor that points to the resulting dataset
            Cursor cursor = db.rawQuery(selectQuery, new String[]{barcode});
            try {
                if (cursor.moveToFirst()) {
                    productItem = ProductItem.buildFromCursor(cursor);
                }
            } finally {
                cursor.close();
            }

        }

        return productItem;
    }

    /**
     * Moves the cursor to its first row as a side effect and returns true when there is no row.
     */
    public boolean isCursorEmpty(Cursor cursor) {
        return !cursor.moveToFirst() || cursor.getCount() == 0;
    }
    /**
     * Returns the rows for both barcodes only when they share a (status, nip_type) group holding
     * more than one row. Example: A with status 3 and nip_type 1 and B with status 3 and nip_type
     * 2 form two one-row groups, so the join keeps nothing and null comes back. If B also had
     * nip_type 1, that group counts 2 and both rows are returned.
     */
    public List<ProductItem> findProductsForBarcodeCompare(String barcode, String comparedBarcode) {
        String[] barcodes = {barcode, comparedBarcode};
        Log.d("barcode isss", String.valueOf(barcodes));
        // Four placeholders: the first pair fills the IN list of the grouping subquery p1 and the
        // second pair the outer IN on p0, so both barcodes are bound twice in that order.
        String selectQuery = "select * from " + TABLE_PRODUCTS + "  `p0`" +
                "inner join (select  " + COLUMN_STATUS + " ," + COLUMN_NIP_TYPE + ",count(*) from " + TABLE_PRODUCTS + "  where " + COLUMN_GTIN + " in(?,?)  group by " + COLUMN_STATUS + " ," + COLUMN_NIP_TYPE + " having count(*)>1)  `p1`on(`p0`." + COLUMN_NIP_TYPE + "=p1." + COLUMN_NIP_TYPE + " and `p0`." + COLUMN_STATUS + "=`p1`." + COLUMN_STATUS + ") " +
                "  where `p0`." + COLUMN_GTIN + " in(?,?)";
        Log.d("queryyy", selectQuery);
        List<ProductItem> productItems = null;
        // Uses db directly without calling openDB, so the connection must already be open and
        // non-null. When it is closed, the count is reset to 0 and null is returned.
        if (db.isOpen()) {

            // runs the query and returns the cursor that points to the resulting dataset
            Cursor cursor = db.rawQuery(selectQuery, new String[]{barcode, comparedBarcode, barcode, comparedBarcode});
            Log.d("results..", String.valueOf(cursor));
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::findProductsForBarcode:" + cursor.toString());
                    productItems = ListProductItem.buildFromCursor(cursor);
                }
                else {
                    productItems =null;
                }
            } finally {
                cursor.close();
            }

        } else {
            mOpenCounter.set(0);
            return null;
        }

        return productItems;
    }

    /**
     * Null-safe open test that the query methods run before touching db.
     */
    public boolean checkDB(SQLiteDatabase mdatabase) {

        if (mdatabase == null) {
            return false;
        } else {
            return mdatabase.isOpen();
        }
    }

    /**
     * Writes each group with a positional nine-value INSERT OR REPLACE, so a row whose key matches
     * an existing one replaces it, and the array order must match the product_groups column order.
     * Each statement commits on its own through execSQL. A failure part way therefore leaves
     * earlier rows written and returns false, as does a closed db; a null db throws inside the try
     * and also yields false.
     */
    public boolean updateGroupProductTable(ArrayList<ProductGroupItem> arrayList) {
        Log.e(TAG, "::updateGroupProductTable:");
        // Reopens the external file only if this increment lands the count on 1.
        openDBtoWrite();

        try {
            String insertQuery = "INSERT OR REPLACE INTO " + TABLE_PRODUCT_GROUPS + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
            if (db.isOpen()) {
                SQLiteStatement statement = db.compileStatement(insertQuery);


                for (int i = 0; i < arrayList.size(); i++) {
                    ProductGroupItem productGroupObject = arrayList.get(i);

                    String params[] = new String[]{
                            Integer.toString(productGroupObject.getId_product_group()),
                            productGroupObject.getFood_group_code(),
                            productGroupObject.getName(),
                            Integer.toString(productGroupObject.getId_parent()),
                            Integer.toString(productGroupObject.getId_root()),
                            Integer.toString(productGroupObject.getIs_drink()),
                            Integer.toString(productGroupObject.getIs_liquid()),
                            Integer.toString(productGroupObject.getIs_added_sugar()),
                            Integer.toString(productGroupObject.getGlutten_status()),

                    };
                    db.execSQL(insertQuery, params);

                }
                statement.close();
            } else {
                return false;
            }

        } catch (Exception e) {
            Log.e(TAG, "::Exceptions updateGroupProductTable:" + e.getMessage());
            Crashlytics.logException(e);
            return false;
        } finally {
            Log.e(TAG, "::endTransaction");
        }

        return true;
    }

    /**
     * Upserts all products, then deletes every row whose status is not 3, so only status 3 rows
     * remain, the status that every lookup here filters on. Example: a product sent with status 2
     * is inserted and then removed by the delete in the same call. Returns false on a closed db,
     * on any failed insert (earlier rows stay written) or on a failed delete.
     */
    public boolean updateProductTable(ArrayList<ProductItem> arrayList) {
        Log.e(TAG, "::updateProductTable:");
        openDBtoWrite();
        try {
            // Positional VALUES with no column list: the 41 strings built below must follow the
            // products table's column order exactly.
            String insertQuery = "INSERT OR REPLACE INTO " + TABLE_PRODUCTS + " VALUES " +
                    "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                    "?, ?, ?, ?, ?, ? )";
            if (db.isOpen()) {
                SQLiteStatement statement = db.compileStatement(insertQuery);

                for (int i = 0; i < arrayList.size(); i++) {
                    ProductItem productObject = arrayList.get(i);

                    String params[] = new String[]{
                            Integer.toString(productObject.getId_product()),
                            Integer.toString(productObject.getId_group()),
                            productObject.getFood_group_code(),
                            productObject.getBarcode(),
                            productObject.getName(),
                            Double.toString(productObject.getServing_unit()),
                            Double.toString(productObject.getServing_size()),
                            Integer.toString(productObject.getNip_type()),
                            Integer.toString(productObject.getIs_concentrate()),
                            Integer.toString(productObject.getIs_drink()),
                            Integer.toString(productObject.getIsVegetarian()),
                            Integer.toString(productObject.getHsr_points()),
                            Double.toString(productObject.getHsr_score()),
                            Integer.toString(productObject.getStatus()),
                            Double.toString(productObject.getEnergy_serve_kj()),
                            Double.toString(productObject.getEnergy_100_kj()),
                            Double.toString(productObject.getEnergy_daily_percent()),
                            Double.toString(productObject.getEnergy_serve_kcal()),
                            Double.toString(productObject.getEnergy_100_kcal()),
                            Double.toString(productObject.getFat_serve()),
                            Double.toString(productObject.getFat_100()),
                            Integer.toString(productObject.getFat_color()),
                            Double.toString(productObject.getFat_daily_percent()),
                            Double.toString(productObject.getSat_fat_serve()),
                            Double.toString(productObject.getSat_fat_100()),
                            Integer.toString(productObject.getSat_fat_color()),
                            Double.toString(productObject.getSat_fat_daily_percent()),
                            Double.toString(productObject.getSugars_serve()),
                            Double.toString(productObject.getSugars_100()),
                            Integer.toString(productObject.getSugars_color()),
                            Double.toString(productObject.getSugar_daily_percent()),
                            Double.toString(productObject.getSalt_serve()),
                            Double.toString(productObject.getSalt_100()),
                            Integer.toString(productObject.getSalt_color()),
                            Double.toString(productObject.getSalt_daily_percent()),
                            Double.toString(productObject.getSodium_serve()),
                            Double.toString(productObject.getSodium_100()),
                            Integer.toString(productObject.getShow_in_hc()),
                            Integer.toString(productObject.getGluten_status()),
                            Integer.toString(productObject.getId_manufacturer()),
                            productObject.getId_retailers(),
                    };

                    db.execSQL(insertQuery, params);

                }
                statement.close();
            } else {
                return false;
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.d(TAG, " failure updateProductTable " + e.getMessage());
            return false;
        } finally {

            Log.d(TAG, " endTransaction");
        }

        // Reached only when every insert succeeded. The extra openDBtoWrite adds another one to
        // mOpenCounter.
        try {
            openDBtoWrite();
            db.delete(TABLE_PRODUCTS, COLUMN_STATUS + "!=3", null);

        } catch (Exception e) {
            Log.d(TAG, " failure deleteProductTable " + e.getMessage());
            return false;
        } finally {
            Log.d(TAG, " endTransactionDelete");
        }

        return true;
    }

    /**
     * Returns the first product_group_switch row for the group, or null when there is none. When
     * db is unusable it also returns null and resets the count, so the next open call reopens.
     */
    public ProductGroupSwitchItem getProductGroupSwitch(int idGroup) {
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCT_GROUP_SWITCH + " WHERE " + COLUMN_ID_GROUP + "=? LIMIT 1";
        if (checkDB(db)) {
            // runs the query and returns the cursor that points to the resulting dataset
            Cursor cursor = db.rawQuery(selectQuery, new String[]{Integer.toString(idGroup)});
            try {
                if (cursor.moveToFirst()) {
                    ProductGroupSwitchItem productGroupSwitchItem = ProductGroupSwitchItem.buildFromCursor(cursor);
                    return productGroupSwitchItem;
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }

    }

    /**
     * Closes commanQuery's open parenthesis and sorts by HSR points, then name. Example: for a
     * scanned item with 8 HSR points and salt colour 2, qualifying rows are in the same group and
     * nip_type with at most 7 points, salt colour exactly 2, and fat, saturated fat and sugars
     * colours no higher than the item's. The eight bound values follow commanQuery's placeholder
     * order.
     */
    public List<ProductItem> isLessScoreAndBetterColour(ProductItem productItem) {
        Log.d("TAG", "::isLessScoreAndBetterColour");
        String selectQuery = commanQuery + ")ORDER BY " + COLUMN_HSR_POINTS + " ASC," + COLUMN_NAME + " ASC";
        if (checkDB(db)) {
            // runs the query and returns the cursor that points to the resulting dataset
            Cursor cursor = db.rawQuery(selectQuery, new String[]{productItem.getName(), Integer.toString(productItem.getId_group()),
                    Integer.toString(productItem.getNip_type()), Integer.toString(productItem.getHsr_points()),
                    Integer.toString(productItem.getSalt_color()), Integer.toString(productItem.getFat_color()),
                    Integer.toString(productItem.getSat_fat_color()), Integer.toString(productItem.getSugars_color())});
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::isLessScoreAndBetterColour:" + cursor.toString());
                    Log.d("TAG", "::isLessScoreAndBetterColour: query ********  " + selectQuery);
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * The salt-colour condition is taken as text from Constants.LABEL_QUERY_BY_COLOR, keyed by the
     * scanned salt colour; a colour with no entry makes toString throw NullPointerException before
     * any query runs. The six bound values are name, group, nip_type, HSR points, the sodium_100
     * upper bound, then the scanned salt colour. Results run from lowest sodium, then name.
     */
    public List<ProductItem> getSaltFilter(ProductItem productItem) {
        Log.d("TAG", "::getSaltGreenFilter");
        String SALT_COLOR_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItem.getSalt_color()).toString();
        // Carries the ")" that closes the outer WHERE parenthesis, so nothing else closes it
        // before ORDER BY.
        String locSaltQuery = "AND(" + COLUMN_SALT_COLOR + SALT_COLOR_QUERY + "))";
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)AND" +
                "(" + COLUMN_ID_GROUP + "==?)AND" +
                "(" + COLUMN_NIP_TYPE + "==?)AND" +
                "(" + COLUMN_HSR_POINTS + "<?)AND" +
                "(" + COLUMN_SHOW_IN_HC + "==1)AND" +
                "(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)AND" +
                "(" + COLUMN_SODIUM_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_SUGARS_100 + " IS NOT NULL )AND" +
                "(" + COLUMN_FAT_100 + " IS NOT NULL) AND" +
                "(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_STATUS + "==3)AND" +
                "(" + COLUMN_SODIUM_100 + "<?)" + locSaltQuery + "" +
                "ORDER BY " + COLUMN_SODIUM_100 + " ASC," + COLUMN_NAME + " ASC";
        Log.d("query", "query getSaltGreenFilter  " + selectQuery);
        if (checkDB(db)) {
            // runs the query and returns the cursor that points to the resulting dataset
            Cursor cursor = db.rawQuery(selectQuery, new String[]{productItem.getName(), Integer.toString(productItem.getId_group()),
                    Integer.toString(productItem.getNip_type()), Integer.toString(productItem.getHsr_points()),
                    Double.toString(productItem.getSodium_100()), Integer.toString(productItem.getSalt_color())});
            Log.i("TAG", "::getSaltGreenFilter:" + cursor.toString());
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getSaltGreenFilter:" + cursor.toString());
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * Same shape as getSaltFilter but for sugars: the spliced fragment comes from the scanned
     * sugars colour, the threshold is sugars_100 and rows sort by sugars_100, then name. Unlike
     * getSaltFilter, an exception while building the list propagates to the caller.
     */
    public List<ProductItem> getSugarFilter(ProductItem productItem) {
        Log.d("TAG", "::getSaltGreenFilter");
        String SUGAR_COLOR_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItem.getSugars_color()).toString();
        String locSugarQuery = "AND(" + COLUMN_SUGARS_COLOR + SUGAR_COLOR_QUERY + "))";
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)AND" +
                "(" + COLUMN_ID_GROUP + "==?)AND" +
                "(" + COLUMN_NIP_TYPE + "==?)AND" +
                "(" + COLUMN_HSR_POINTS + "<?)AND" +
                "(" + COLUMN_SHOW_IN_HC + "==1)AND" +
                "(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)AND" +
                "(" + COLUMN_SODIUM_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_SUGARS_100 + " IS NOT NULL )AND" +
                "(" + COLUMN_FAT_100 + " IS NOT NULL) AND" +
                "(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_STATUS + "==3)AND" +
                "(" + COLUMN_SUGARS_100 + "<?)" + locSugarQuery + "" +
                "ORDER BY " + COLUMN_SUGARS_100 + " ASC," + COLUMN_NAME + " ASC";
        Log.d("query", "query getSaltGreenFilter  " + selectQuery);
        if (checkDB(db)) {
            // runs the query and returns the cursor that points to the resulting dataset
            Cursor cursor = db.rawQuery(selectQuery, new String[]{productItem.getName(), Integer.toString(productItem.getId_group()),
                    Integer.toString(productItem.getNip_type()), Integer.toString(productItem.getHsr_points()),
                    Double.toString(productItem.getSugars_100()), Integer.toString(productItem.getSugars_color())});
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getSaltGreenFilter:" + cursor.toString());
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * Splices four colour fragments keyed by the scanned item's colours after commanQuery; the
     * last fragment closes the outer parenthesis. Rows sort by saturated fat per 100, then name.
     * The twelve bound values are commanQuery's eight followed by the sugars, salt, fat and
     * saturated fat colours, in the order the fragments appear.
     */
    public List<ProductItem> getFatFilter(ProductItem productItem) {
        Log.d("TAG", "::getSaltGreenFilter");
        String SALT_COLOR_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItem.getSalt_color()).toString();
        String SUGAR_COLOR_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItem.getSugars_color()).toString();
        String FAT_COLOR_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItem.getFat_color()).toString();
        String SAT_FAT_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItem.getSat_fat_color()).toString();
        String locFatQuery = "AND(" + COLUMN_SUGARS_COLOR + SUGAR_COLOR_QUERY + ")" +
                "AND(" + COLUMN_SALT_COLOR + SALT_COLOR_QUERY + ")" +
                "AND(" + COLUMN_FAT_COLOR + FAT_COLOR_QUERY + ")" +
                "AND(" + COLUMN_SAT_FAT_COLOR + SAT_FAT_QUERY + "))";
        String selectQuery = commanQuery + "" +
                locFatQuery + "" +
                "ORDER BY " + COLUMN_SAT_FAT_100 + " ASC," + COLUMN_NAME + " ASC";
        Log.d("query", "query getfatGreenFilter " + selectQuery);
        if (checkDB(db)) {
            // runs the query and returns the cursor that points to the resulting dataset
            Cursor cursor = db.rawQuery(selectQuery, new String[]{productItem.getName(), Integer.toString(productItem.getId_group()),
                    Integer.toString(productItem.getNip_type()), Integer.toString(productItem.getHsr_points()),
                    Integer.toString(productItem.getSalt_color()), Integer.toString(productItem.getFat_color()),
                    Integer.toString(productItem.getSat_fat_color()), Integer.toString(productItem.getSugars_color()),
                    Integer.toString(productItem.getSugars_color()), Integer.toString(productItem.getSalt_color()),
                    Integer.toString(productItem.getFat_color()), Integer.toString(productItem.getSat_fat_color())});
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getSaltGreenFilter:" + cursor.toString());
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }


    /**
     * Only the threshold follows columnName (<columnName>_100 below per100). The colour test is
     * always salt_color equal to Constants.COLOR_GREEN, and the sort is always sodium_100, then
     * name. The first argument fills the name!=? exclusion. per100 must be non-null, because it is
     * unboxed for Double.toString.
     */
    public List<ProductItem> getSaltGreenFilter(String barcode, int idGroup, int nipType, int hsrPoints, Double per100, String columnName) {
        Log.d("TAG", "::getSaltGreenFilter");
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)AND" +
                "(" + COLUMN_ID_GROUP + "==?)AND" +
                "(" + COLUMN_NIP_TYPE + "==?)AND" +
                "(" + COLUMN_HSR_POINTS + "<?)AND" +
                "(" + COLUMN_SHOW_IN_HC + "==1)AND" +
                "(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)AND" +
                "(" + COLUMN_SODIUM_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_SUGARS_100 + " IS NOT NULL )AND" +
                "(" + COLUMN_FAT_100 + " IS NOT NULL) AND" +
                "(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_STATUS + "==3)AND" +
                "(" + columnName + "_100<?)AND" +
                "(" + COLUMN_SALT_COLOR + "==?)) ORDER BY " + COLUMN_SODIUM_100 + " ASC," + COLUMN_NAME + " ASC";
        Log.d("query", "query getSaltGreenFilter  " + selectQuery);
        Log.d("query", "query getSaltGreenFilter id_group  " + idGroup + " nip_type   " + nipType + " hsr_points  " + hsrPoints + " per_100  " + per100 + " column_name " + columnName);
        if (checkDB(db)) {
            // runs the query and returns the cursor that points to the resulting dataset
            Cursor cursor = db.rawQuery(selectQuery, new String[]{barcode, Integer.toString(idGroup), Integer.toString(nipType),
                    Integer.toString(hsrPoints), Double.toString(per100), Integer.toString(Constants.COLOR_GREEN)});
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getSaltGreenFilter:" + cursor.toString());
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * Like getSaltGreenFilter, except the colour test and the sort also use columnName. For
     * example, "sugars" gives sugars_100 below per100, sugars_color equal to COLOR_GREEN, and
     * sorting by sugars_100. columnName is concatenated into the SQL, so it must be a prefix whose
     * _100 and _color columns exist in products.
     */
    public List<ProductItem> getFatGreenFilter(String barcode, int idGroup, int nipType, int hsrPoints, Double per100, String columnName) {
        Log.d("TAG", "::getSaltGreenFilter");
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)AND" +
                "(" + COLUMN_ID_GROUP + "==?)AND" +
                "(" + COLUMN_NIP_TYPE + "==?)AND" +
                "(" + COLUMN_HSR_POINTS + "<?)AND" +
                "(" + COLUMN_SHOW_IN_HC + "==1)AND" +
                "(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)AND" +
                "(" + COLUMN_SODIUM_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_SUGARS_100 + " IS NOT NULL )AND" +
                "(" + COLUMN_FAT_100 + " IS NOT NULL) AND" +
                "(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_STATUS + "==3)AND" +
                "(" + columnName + "_100<?)AND" +
                "(" + columnName + "_color==?)) ORDER BY " + columnName + "_100 ASC," + COLUMN_NAME + " ASC";
        Log.d("query", "query getSaltGreenFilter  " + selectQuery);
        Log.d("query", "query getSaltGreenFilter id_group  " + idGroup + " nip_type   " + nipType + " hsr_points  " + hsrPoints + " per_100  " + per100 + " column_name " + columnName);
        if (checkDB(db)) {
            // runs the query and returns the cursor that points to the resulting dataset
            Cursor cursor = db.rawQuery(selectQuery, new String[]{barcode, Integer.toString(idGroup), Integer.toString(nipType),
                    Integer.toString(hsrPoints), Double.toString(per100), Integer.toString(Constants.COLOR_GREEN)});
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getSaltGreenFilter:" + cursor.toString());
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * Counts rather than lists. It uses the getFatAmberFilter filter without ORDER BY, with
     * <columnName>_color at most Constants.COLOR_YELLOW. cursor.getCount gives the total after the
     * rows load, and 0 is returned when none match or db is unusable.
     */
    public int getFatAmberFilterCount(String barcode, int idGroup, int nipType, int hsrPoints, Double per100, String columnName) {
        Log.d("TAG", "::getSaltAmberFilterCount");
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)AND" +
                "(" + COLUMN_ID_GROUP + "==?)AND" +
                "(" + COLUMN_NIP_TYPE + "==?)AND" +
                "(" + COLUMN_HSR_POINTS + "<?)AND" +
                "(" + COLUMN_SHOW_IN_HC + "==1)AND" +
                "(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)AND" +
                "(" + COLUMN_SODIUM_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_SUGARS_100 + " IS NOT NULL )AND" +
                "(" + COLUMN_FAT_100 + " IS NOT NULL) AND" +
                "(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_STATUS + "==3)AND" +
                "(" + columnName + "_100<?)AND" +
                "(" + columnName + "_color<=?))";
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{barcode, Integer.toString(idGroup), Integer.toString(nipType),
                    Integer.toString(hsrPoints), Double.toString(per100), Integer.toString(Constants.COLOR_YELLOW)});
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    Log.d("TAG", "::getSaltAmberFilterCount ==" + cursor.getCount());
                    Log.d("TAG", "::getSaltAmberFilterCount query ==" + selectQuery);
                    return cursor.getCount();
                } else {
                    return 0;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return 0;
        }
    }

    /**
     * As getFatAmberFilterCount, but the colour test is fixed to salt_color at most COLOR_YELLOW
     * whatever columnName is; only the _100 threshold follows columnName.
     */
    public int getSaltAmberFilterCount(String barcode, int idGroup, int nipType, int hsrPoints, Double per100, String columnName) {
        Log.d("TAG", "::getSaltAmberFilterCount");
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)AND" +
                "(" + COLUMN_ID_GROUP + "==?)AND" +
                "(" + COLUMN_NIP_TYPE + "==?)AND" +
                "(" + COLUMN_HSR_POINTS + "<?)AND" +
                "(" + COLUMN_SHOW_IN_HC + "==1)AND" +
                "(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)AND" +
                "(" + COLUMN_SODIUM_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_SUGARS_100 + " IS NOT NULL )AND" +
                "(" + COLUMN_FAT_100 + " IS NOT NULL) AND" +
                "(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_STATUS + "==3)AND" +
                "(" + columnName + "_100<?)AND" +
                "(" + COLUMN_SALT_COLOR + "<=?))";
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{barcode, Integer.toString(idGroup), Integer.toString(nipType),
                    Integer.toString(hsrPoints), Double.toString(per100), Integer.toString(Constants.COLOR_YELLOW)});
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    Log.d("TAG", "::getSaltAmberFilterCount ==" + cursor.getCount());
                    Log.d("TAG", "::getSaltAmberFilterCount query ==" + selectQuery);
                    return cursor.getCount();
                } else {
                    return 0;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return 0;
        }
    }


    /**
     * Row count under the getFatGreenFilter conditions: <colum_name>_100 below per100 and
     * <colum_name>_color equal to COLOR_GREEN. Returns 0 for no match or an unusable db.
     */
    public int getFatGreenFilterCount(String bar_code, int idGroup, int nipType, int hsrPoints, Double per100, String colum_name) {
        Log.d("TAG", "::getSaltGreenFilterCount");
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)AND" +
                "(" + COLUMN_ID_GROUP + "==?)AND" +
                "(" + COLUMN_NIP_TYPE + "==?)AND" +
                "(" + COLUMN_HSR_POINTS + "<?)AND" +
                "(" + COLUMN_SHOW_IN_HC + "==1)AND" +
                "(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)AND" +
                "(" + COLUMN_SODIUM_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_SUGARS_100 + " IS NOT NULL )AND" +
                "(" + COLUMN_FAT_100 + " IS NOT NULL) AND" +
                "(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_STATUS + "==3)AND" +
                "(" + colum_name + "_100<?)AND" +
                "(" + colum_name + "_color==?))";
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{bar_code, Integer.toString(idGroup), Integer.toString(nipType),
                    Integer.toString(hsrPoints), Double.toString(per100), Integer.toString(Constants.COLOR_GREEN)});
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    Log.d("TAG", "::getSaltGreenFilterCount ==" + cursor.getCount());
                    return cursor.getCount();
                } else {
                    return 0;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return 0;
        }
    }


    /**
     * Row count under the getSaltGreenFilter conditions, with salt_color equal to COLOR_GREEN
     * regardless of colum_name.
     */
    public int getSaltGreenFilterCount(String bar_code,int idGroup, int nipType, int hsrPoints, Double per100, String colum_name) {
        Log.d("TAG", "::getSaltGreenFilterCount");
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)AND" +
                "(" + COLUMN_ID_GROUP + "==?)AND" +
                "(" + COLUMN_NIP_TYPE + "==?)AND" +
                "(" + COLUMN_HSR_POINTS + "<?)AND" +
                "(" + COLUMN_SHOW_IN_HC + "==1)AND" +
                "(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)AND" +
                "(" + COLUMN_SODIUM_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_SUGARS_100 + " IS NOT NULL )AND" +
                "(" + COLUMN_FAT_100 + " IS NOT NULL) AND" +
                "(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_STATUS + "==3)AND" +
                "(" + colum_name + "_100<?)AND" +
                "(" + COLUMN_SALT_COLOR + "==?))";
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{bar_code, Integer.toString(idGroup), Integer.toString(nipType),
                    Integer.toString(hsrPoints), Double.toString(per100), Integer.toString(Constants.COLOR_GREEN)});
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    Log.d("TAG", "::getSaltGreenFilterCount ==" + cursor.getCount());
                    return cursor.getCount();
                } else {
                    return 0;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return 0;
        }
    }

    /**
     * Lists rows below the colum_name threshold whose salt_color is at most COLOR_YELLOW, lowest
     * <colum_name>_100 first. The HSR bound goes through Double.toString, so for example 7 is
     * bound as "7.0".
     */
    public List<ProductItem> getSaltAmberFilter(String bar_code, int idGroup, int nipType, int hsrPoints, Double per100, String colum_name) {
        Log.d("TAG", "::getSaltAmberFilter");
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)AND" +
                "(" + COLUMN_ID_GROUP + "==?)AND" +
                "(" + COLUMN_NIP_TYPE + "==?)AND" +
                "(" + COLUMN_HSR_POINTS + "<?)AND" +
                "(" + COLUMN_SHOW_IN_HC + "==1)AND" +
                "(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)AND" +
                "(" + COLUMN_SODIUM_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_SUGARS_100 + " IS NOT NULL )AND" +
                "(" + COLUMN_FAT_100 + " IS NOT NULL) AND" +
                "(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_STATUS + "==3)AND" +
                "(" + colum_name + "_100<?)AND" +
                "(" + COLUMN_SALT_COLOR + "<=?))" +
                "ORDER BY " + colum_name + "_100 ASC," + COLUMN_NAME + " ASC";
        Log.d("TAG", "::getSaltAmberFilter: query 1 " + selectQuery);
        Log.d("TAG", "::getSaltAmberFilter: query 1id_group  " + idGroup + "  nip_type   " + nipType + " hsr_points  " + hsrPoints + " per_100   " + per100 + " column_name  " + colum_name);
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{bar_code, Integer.toString(idGroup), Integer.toString(nipType),
                    Double.toString(hsrPoints), Double.toString(per100), Integer.toString(Constants.COLOR_YELLOW)});
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getSaltAmberFilter:" + cursor.toString());
                    Log.i("TAG", "::getSaltAmberFilter: query" + selectQuery);
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * Same as getSaltAmberFilter, except the colour test uses <colum_name>_color instead of
     * salt_color.
     */
    public List<ProductItem> getFatAmberFilter(String bar_code, int idGroup, int nipType, int hsrPoints, Double per100, String colum_name) {
        Log.d("TAG", "::getSaltAmberFilter");
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + COLUMN_NAME + "!=?)AND" +
                "(" + COLUMN_ID_GROUP + "==?)AND" +
                "(" + COLUMN_NIP_TYPE + "==?)AND" +
                "(" + COLUMN_HSR_POINTS + "<?)AND" +
                "(" + COLUMN_SHOW_IN_HC + "==1)AND" +
                "(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)AND" +
                "(" + COLUMN_SODIUM_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_SUGARS_100 + " IS NOT NULL )AND" +
                "(" + COLUMN_FAT_100 + " IS NOT NULL) AND" +
                "(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_STATUS + "==3)AND" +
                "(" + colum_name + "_100<?)AND" +
                "(" + colum_name + "_color<=?))" +
                "ORDER BY " + colum_name + "_100 ASC," + COLUMN_NAME + " ASC";
        Log.d("TAG", "::getSaltAmberFilter: query 1 " + selectQuery);
        Log.d("TAG", "::getSaltAmberFilter: query 1id_group  " + idGroup + "  nip_type   " + nipType + " hsr_points  " + hsrPoints + " per_100   " + per100 + " column_name  " + colum_name);
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{bar_code, Integer.toString(idGroup), Integer.toString(nipType),
                    Double.toString(hsrPoints), Double.toString(per100), Integer.toString(Constants.COLOR_YELLOW)});
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getSaltAmberFilter:" + cursor.toString());
                    Log.i("TAG", "::getSaltAmberFilter: query" + selectQuery);
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * Counts gluten_status 1 alternatives that pass the colour rules (salt colour equal; fat,
     * saturated fat and sugars at most the item's), excluding the barcode's gtin as well as the
     * item's name. Nine values are bound: commanQueryGlobal's four, the barcode, then the salt,
     * fat, saturated fat and sugars colours. The ORDER BY does not change the count.
     */
    public int getGlutenFilter(int idGroup, int nipType, int hsrPoints, String barcode, ProductItem item) {
        Log.d("TAG", "::getGlutenFilter");
        // This fragment supplies the ")" that closes commanQueryGlobal's open parenthesis.
        String glutenQuery = " AND (" + COLUMN_GLUTEN_STATUS + "==1) AND (" + COLUMN_GTIN + "<>?) AND(" + COLUMN_SALT_COLOR + "==?) AND (" + COLUMN_FAT_COLOR + "<=?) AND (" + COLUMN_SAT_FAT_COLOR + "<=?) AND (" + COLUMN_SUGARS_COLOR + "<=?))";
        String selectQuery = commanQueryGlobal + glutenQuery + "ORDER BY " + COLUMN_HSR_POINTS + " ASC, " + COLUMN_NAME + " ASC";
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{item.getName(), Integer.toString(idGroup), Integer.toString(nipType), Integer.toString(hsrPoints), barcode,
                    Integer.toString(item.getSalt_color()), Integer.toString(item.getFat_color()), Integer.toString(item.getSat_fat_color()), Integer.toString(item.getSugars_color())});
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    Log.d("TAG", "::getGlutenFilter ==" + cursor.getCount());
                    Log.d("TAG", "::getGlutenFilter == qery  ===   " + selectQuery);
                    Log.d("TAG", "::getGlutenFilter == params  === id_group   " + idGroup + " nip_type " + nipType + " barcode " + barcode);
                    return cursor.getCount();
                } else {
                    return 0;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return 0;
        }
    }

    /**
     * Counts gluten_status 1 alternatives with fewer HSR points and no colour condition, excluding
     * the barcode's gtin; five values are bound.
     */
    public int getGlutenFilterHSR(int idGroup, int nipType, int hsrPoints, String barcode, ProductItem item) {
        Log.d("TAG", "::getGlutenFilter");
        String glutenQuery = " AND (" + COLUMN_GLUTEN_STATUS + "==1) AND (" + COLUMN_GTIN + "<>?))";
        String selectQuery = commanQueryGlobal + glutenQuery + "ORDER BY " + COLUMN_HSR_POINTS + " ASC, " + COLUMN_NAME + " ASC";
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{item.getName(), Integer.toString(idGroup), Integer.toString(nipType), Integer.toString(hsrPoints), barcode});
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    Log.d("TAG", "::getGlutenFilter ==" + cursor.getCount());
                    Log.d("TAG", "::getGlutenFilter == qery  ===   " + selectQuery);
                    Log.d("TAG", "::getGlutenFilter == params  === id_group   " + idGroup + " nip_type " + nipType + " barcode " + barcode);
                    return cursor.getCount();
                } else {
                    return 0;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return 0;
        }
    }

    /**
     * Lists gluten_status 1 alternatives with fewer HSR points, ordered by points, then name. The
     * scanned item is excluded by id_product as well as by name.
     */
    public List<ProductItem> getGlutenFreeChoices(ProductItem productItem) {
        Log.d("TAG", "::getGlutenFreeChoices");
        String glutenQuery = "AND(id_product<>?) AND (" + COLUMN_GLUTEN_STATUS + "==1))";
        String selectQuery = commanQueryGlobal + glutenQuery + " ORDER BY " + COLUMN_HSR_POINTS + " ASC," + COLUMN_NAME + " ASC";
        if (checkDB(db)) {

            Cursor cursor = db.rawQuery(selectQuery, new String[]{productItem.getName(), Integer.toString(productItem.getId_group()),
                    Integer.toString(productItem.getNip_type()), Integer.toString(productItem.getHsr_points()), Integer.toString(productItem.getId_product())});
            try {
                if (cursor.moveToFirst()) {
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * Adds energy_100_kj below the item's to commanQuery's colour rules and lists the lowest
     * energy first. The ninth bound value is the energy threshold, and HSR points go through
     * Double.toString.
     */
    public List<ProductItem> getEnergyFilter(ProductItem productItem) {
        Log.d("TAG", "::getEnergyFilter");
        String energyQuery = "AND(" + COLUMN_ENERGY_100_KJ + "<?))";
        String selectQuery = commanQuery + energyQuery + "ORDER BY " + COLUMN_ENERGY_100_KJ + " ASC, " + COLUMN_NAME + " ASC";
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{productItem.getName(), Integer.toString(productItem.getId_group()),
                    Integer.toString(productItem.getNip_type()), Double.toString(productItem.getHsr_points()), Integer.toString(productItem.getSalt_color()),
                    Integer.toString(productItem.getFat_color()), Integer.toString(productItem.getSat_fat_color()),
                    Integer.toString(productItem.getSugars_color()), Double.toString(productItem.getEnergy_100_kj())});
            try {
                if (cursor.moveToFirst()) {
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * Reads is_added_sugar for the group from product_groups. A missing group and an unusable db
     * both return 0, the same value as a stored 0.
     */
    public int checkSugarFlag(int idGroup) {
        Log.d("TAG", "::checkSugarFlag");
        String selectQuery = "SELECT " + TABLE_PRODUCT_GROUPS + ".is_added_sugar FROM " + TABLE_PRODUCT_GROUPS + " WHERE (id_product_group==?)";
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{Integer.toString(idGroup)});
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::checkSugarFlag:" + cursor.toString());
                    return cursor.getInt(0);
                } else {
                    return 0;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return 0;
        }
    }

    /**
     * Alternatives with fewer HSR points and no colour or nutrient threshold; the UK build also
     * requires the per-serve figures. Four values are bound, and rows sort by points, then name.
     */
    public List<ProductItem> isLessScore(ProductItem productItemForBarcode) {
        Log.d("TAG", "::isLessScore");
        String selectQuery;
        if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_UK)) {
            selectQuery = commanQueryGlobal_uk +  ")ORDER BY " + COLUMN_HSR_POINTS + " ASC, " + COLUMN_NAME + " ASC";
        } else {
            selectQuery = commanQueryGlobal + ")ORDER BY " + COLUMN_HSR_POINTS + " ASC, " + COLUMN_NAME + " ASC";
        }
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{productItemForBarcode.getName(), Integer.toString(productItemForBarcode.getId_group()),
                    Integer.toString(productItemForBarcode.getNip_type()), Integer.toString(productItemForBarcode.getHsr_points())});
            try {
                if (cursor.moveToFirst()) {
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * Adds energy_100_kj below the item's to the country's base query and sorts by energy, then
     * name; five values are bound.
     */
    public List<ProductItem> isLessEnergyScore(ProductItem productItemForBarcode) {
        Log.d("TAG", "::isLessEnergyScore");
        String selectQuery = (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_UK))
                ? commanQueryGlobal_uk + "AND(" + COLUMN_ENERGY_100_KJ + "<?))ORDER BY " + COLUMN_ENERGY_100_KJ + " ASC, " + COLUMN_NAME + " ASC"
                : commanQueryGlobal + "AND(" + COLUMN_ENERGY_100_KJ + "<?))ORDER BY " + COLUMN_ENERGY_100_KJ + " ASC, " + COLUMN_NAME + " ASC";
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{productItemForBarcode.getName(), Integer.toString(productItemForBarcode.getId_group()),
                    Integer.toString(productItemForBarcode.getNip_type()), Double.toString(productItemForBarcode.getHsr_points()),
                    Double.toString(productItemForBarcode.getEnergy_100_kj())});
            try {
                if (cursor.moveToFirst()) {
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * The columnName parameter selects the "_100" column to compare and
     * sort by, while this.COLUMN_NAME ("name") excludes the scanned product and breaks ties.
     */
    public List<ProductItem> isLessSugarsScore(ProductItem productItemForBarcode, String columnName) {
        // The bound threshold is always the item's sugars_100, so columnName should be "sugars"
        // for the comparison to use the same nutrient.
        Log.d("TAG", "::isLessSaltFatScore");
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + this.COLUMN_NAME + "!=?)AND" +
                "(" + COLUMN_ID_GROUP + "==?)AND" +
                "(" + COLUMN_NIP_TYPE + "==?)AND" +
                "(" + COLUMN_HSR_POINTS + "<?)AND" +
                "(" + COLUMN_SHOW_IN_HC + "==1)AND" +
                "(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)AND" +
                "(" + COLUMN_SODIUM_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_SUGARS_100 + " IS NOT NULL )AND" +
                "(" + COLUMN_FAT_100 + " IS NOT NULL) AND" +
                "(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_STATUS + "==3)AND" +
                "(" + columnName + "_100<?)) ORDER BY " + columnName + "_100 ASC, " + this.COLUMN_NAME + " ASC";
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{productItemForBarcode.getName(), Integer.toString(productItemForBarcode.getId_group()),
                    Integer.toString(productItemForBarcode.getNip_type()), Double.toString(productItemForBarcode.getHsr_points()),
                    Double.toString(productItemForBarcode.getSugars_100())});
            try {
                if (cursor.moveToFirst()) {
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * Binds saturated fat per 100 g, so columnName must name that column's prefix.
     */
    public List<ProductItem> isLessFatScore(ProductItem productItemForBarcode, String columnName) {
        Log.d("TAG", "::isLessSaltFatScore");
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + this.COLUMN_NAME + "!=?)AND" +
                "(" + COLUMN_ID_GROUP + "==?)AND" +
                "(" + COLUMN_NIP_TYPE + "==?)AND" +
                "(" + COLUMN_HSR_POINTS + "<?)AND" +
                "(" + COLUMN_SHOW_IN_HC + "==1)AND" +
                "(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)AND" +
                "(" + COLUMN_SODIUM_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_SUGARS_100 + " IS NOT NULL )AND" +
                "(" + COLUMN_FAT_100 + " IS NOT NULL) AND" +
                "(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_STATUS + "==3)AND" +
                "(" + columnName + "_100<?)) ORDER BY " + columnName + "_100 ASC, " + this.COLUMN_NAME + " ASC";
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{productItemForBarcode.getName(), Integer.toString(productItemForBarcode.getId_group()),
                    Integer.toString(productItemForBarcode.getNip_type()), Double.toString(productItemForBarcode.getHsr_points()),
                    Double.toString(productItemForBarcode.getSat_fat_100())});
            try {
                if (cursor.moveToFirst()) {
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * Binds sodium per 100 g, so columnName must name that column's prefix.
     */
    public List<ProductItem> isLessSaltScore(ProductItem productItemForBarcode, String columnName) {
        Log.d("TAG", "::isLessSaltFatScore");
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE ((" + this.COLUMN_NAME + "!=?)AND" +
                "(" + COLUMN_ID_GROUP + "==?)AND" +
                "(" + COLUMN_NIP_TYPE + "==?)AND" +
                "(" + COLUMN_HSR_POINTS + "<?)AND" +
                "(" + COLUMN_SHOW_IN_HC + "==1)AND" +
                "(" + COLUMN_ENERGY_100_KJ + " IS NOT NULL)AND" +
                "(" + COLUMN_SODIUM_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_SUGARS_100 + " IS NOT NULL )AND" +
                "(" + COLUMN_FAT_100 + " IS NOT NULL) AND" +
                "(" + COLUMN_SAT_FAT_100 + " IS NOT NULL)AND" +
                "(" + COLUMN_STATUS + "==3)AND" +
                "(" + columnName + "_100<?)) ORDER BY " + columnName + "_100 ASC, " + this.COLUMN_NAME + " ASC";
        // Example: with columnName "sodium" and an item at 400 sodium per 100, only rows below 400
        // with fewer HSR points qualify, lowest sodium first.
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{productItemForBarcode.getName(), Integer.toString(productItemForBarcode.getId_group()),
                    Integer.toString(productItemForBarcode.getNip_type()), Double.toString(productItemForBarcode.getHsr_points()),
                    Double.toString(productItemForBarcode.getSodium_100())});
            try {
                if (cursor.moveToFirst()) {
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * Returns "" when the group has no switch row or reading fails, and null only when db is
     * unusable, so callers must handle both. Only the first matching row is read.
     */
    public String getMessFromDoc(int idGroup, int labelType, int filterType) {
        String mess = "";
        Log.d("TAG", "::getMessFromDoc");
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCT_GROUP_SWITCH + " WHERE (" + this.COLUMN_ID_GROUP + "==?)";
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{Integer.toString(idGroup)});
            try {
                if (cursor.moveToFirst()) {
                    mess = buildMessFromCursor(cursor, labelType, filterType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
            Log.d("TAG", "::getMessFromDoc mess=" + mess);
            return mess;
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    // Messages are stored in column pairs per switch mode; labelType == 1 selects the second column of the pair.
    private String buildMessFromCursor(Cursor cursor, int labelType, int filterType) {
         // Message columns come in pairs per switch mode. Following the insert order in
         // updateProductGroupSwitchTable: 0 id, 1 id_group, 2 state, then tl/hsr pairs from column
         // 3. Any labelType other than 1 is treated as 0.
         if (labelType == 1)
          labelType = 1;
        else
          labelType = 0;
        // The column index is 3 + 2*filterType + labelType. For example, filterType = 2 with
        // labelType = 1 gives column 8, the hsr gluten message, while labelType = 0 gives column
        // 7, the tl one. The cases for filterType are 0 classic, 1 salt, 2 gluten, 3 fat, 4 energy
        // and 5 sugar. Any other filterType yields "".
        switch (filterType) {
            default:
                return "";

            case Constants.FILTER_CLASSIC_MODE:
                return getStringFromCursor(cursor, labelType + 3);

            case Constants.FILTER_SALT_SWITCH:
                return getStringFromCursor(cursor, labelType + 5);

            case Constants.FILTER_GLUTEN_SWITCH:
                return getStringFromCursor(cursor, labelType + 7);

            case Constants.FILTER_FAT_SWITCH:
                return getStringFromCursor(cursor, labelType + 9);

            case Constants.FILTER_ENERGY_SWITCH:
                return getStringFromCursor(cursor, labelType + 11);

            case Constants.FILTER_SUGAR_SWITCH:
                return getStringFromCursor(cursor, labelType + 13);

        }
    }

    /**
     * SQL NULL and the text "null" in any letter case both become "", so buildMessFromCursor never
     * hands null back to getMessFromDoc.
     */
    private String getStringFromCursor(Cursor cursor, int columnIndex) {
        if (cursor.isNull(columnIndex) || cursor.getString(columnIndex).equalsIgnoreCase("null")) {
            return "";
        }
        return cursor.getString(columnIndex);
    }

    /**
     * Upserts switch rows with a positional 16-value INSERT OR REPLACE. The array order decides
     * which column each message lands in, and buildMessFromCursor reads them back by index: tl/hsr
     * pairs from column 3, with mapped_group last at index 15. Returns false on a closed db or any
     * exception, and rows written before a failure stay.
     */
    public boolean updateProductGroupSwitchTable(ArrayList<ProductGroupSwitchItem> arrayList) {
        Log.e(TAG, "::updateProductGroupSwitchTable:");
        openDBtoWrite();


        try {
            String insertQuery = "INSERT OR REPLACE INTO " + TABLE_PRODUCT_GROUP_SWITCH + " VALUES " +
                    "( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)";

            if (db.isOpen()) {
                SQLiteStatement stmt = db.compileStatement(insertQuery);

                ProductGroupSwitchItem productGroupSwitchItem;

                for (int i = 0; i < arrayList.size(); i++) {
                    productGroupSwitchItem = arrayList.get(i);

                    String params[] = new String[]{
                            Integer.toString(productGroupSwitchItem.getId()),
                            Integer.toString(productGroupSwitchItem.getId_group()),
                            Integer.toString(productGroupSwitchItem.getState()),
                            productGroupSwitchItem.getTl_classic_mode(),
                            productGroupSwitchItem.getHsr_classic_mode(),
                            productGroupSwitchItem.getTl_salt_switch(),
                            productGroupSwitchItem.getHsr_salt_switch(),
                            productGroupSwitchItem.getTl_gluten_switch(),
                            productGroupSwitchItem.getHsr_gluten_switch(),
                            productGroupSwitchItem.getTl_fat_switch(),
                            productGroupSwitchItem.getHsr_fat_switch(),
                            productGroupSwitchItem.getTl_energy_switch(),
                            productGroupSwitchItem.getHsr_energy_switch(),
                            productGroupSwitchItem.getTl_sugar_switch(),
                            productGroupSwitchItem.getHsr_sugar_switch(),
                            productGroupSwitchItem.getMapped_group(),
                    };

                    db.execSQL(insertQuery, params);


                }
                stmt.close();
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.d(TAG, " failure updateProductTable " + e.getMessage());
            Crashlytics.logException(e);
            return false;
        }

        return true;
    }

    /**
     * The helper calls this when getWritableDatabase meets a new helper-managed database. It runs
     * the same open pair as the constructor, adding to mOpenCounter, and creates no tables here;
     * the tables in use come from the asset copy.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        openDB(password);
        openDBtoWrite();

    }

    /**
     * Version changes are handled in openDB instead, which replaces the whole external file from
     * the asset when DATABASE_VERSION is above the stored preference.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Maps "sodium" to the salt_color column, because the threshold column is sodium_100 while the
     * colour column is salt_color; any other columnName uses <columnName>_color. Example: "sodium"
     * gives sodium_100 below per100 and salt_color equal to COLOR_GREEN, while "fat" gives fat_100
     * and fat_color. The base is commanQueryGlobal, so none of the scanned item's colours are
     * applied.
     */
    public List<ProductItem> getGreenFilter(String barcode, int idGroup, int nip_type, int hsrPoints, Double per100, String columnName) {
        String selectQuery;
        Log.d("TAG", "::getGreenFilter");
        if (columnName.equals("sodium")) {
            selectQuery = commanQueryGlobal +
                    "AND(" + columnName + "_100<?)AND" +
                    "(salt_color" + "==?)) ORDER BY " + columnName + "_100 ASC," + COLUMN_NAME + " ASC";
        } else {
            selectQuery = commanQueryGlobal +
                    "AND(" + columnName + "_100<?)AND" +
                    "(" + columnName + "_color==?)) ORDER BY " + columnName + "_100 ASC," + COLUMN_NAME + " ASC";

        }
        Log.d("query", "query getGreenFilter  " + selectQuery);
        Log.d("query", "query getGreenFilter id_group  " + idGroup + " nip_type   " + nip_type + " hsr_points  " + hsrPoints + " per_100  " + per100 + " column_name " + columnName);
        if (checkDB(db)) {
            // runs the query and returns the cursor that points to the resulting dataset
            Cursor cursor = db.rawQuery(selectQuery, new String[]{barcode, Integer.toString(idGroup), Integer.toString(nip_type),
                    Integer.toString(hsrPoints), Double.toString(per100), Integer.toString(Constants.COLOR_GREEN)});
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getGreenFilter:" + cursor.toString());
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * Returns 0 both for no match and for an unusable db; in the second case it also resets
     * mOpenCounter.
     */
    public int getGreenFilterCount(String barcode, int idGroup, int nip_type, int hsrPoints, Double per100, String columnName) {

        String selectQuery;
        Log.d("TAG", "::getGreenFilterCount");
        // Same query as getGreenFilter, sodium-to-salt_color mapping included; its rows are counted.
        if (columnName.equals("sodium")) {
            selectQuery = commanQueryGlobal +
                    "AND(" + columnName + "_100<?)AND" +
                    "(salt_color" + "==?)) ORDER BY " + columnName + "_100 ASC," + COLUMN_NAME + " ASC";
        } else {
            selectQuery = commanQueryGlobal +
                    "AND(" + columnName + "_100<?)AND" +
                    "(" + columnName + "_color==?)) ORDER BY " + columnName + "_100 ASC," + COLUMN_NAME + " ASC";

        }
        Log.d("query", "query getGreenFilter  " + selectQuery);
        Log.d("query", "query getGreenFilter id_group  " + idGroup + " nip_type   " + nip_type + " hsr_points  " + hsrPoints + " per_100  " + per100 + " column_name " + columnName);
        if (checkDB(db)) {
            // runs the query and returns the cursor that points to the resulting dataset
            Cursor cursor = db.rawQuery(selectQuery, new String[]{barcode, Integer.toString(idGroup), Integer.toString(nip_type),
                    Integer.toString(hsrPoints), Double.toString(per100), Integer.toString(Constants.COLOR_GREEN)});
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getGreenFilter:" + cursor.toString());
                    return cursor.getCount();
                } else {
                    return 0;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return 0;
        }
    }

    /**
     * Same column mapping as getGreenFilter, but it admits any colour value at most
     * Constants.COLOR_YELLOW, and HSR points go through Double.toString.
     */
    public List<ProductItem> getAmberFilter(String barcode, int idGroup, int nip_type, int hsrPoints, Double per100, String columnName) {
        String selectQuery;

        Log.d("TAG", "::getAmberFilter");
        if (columnName.equals("sodium")) {
            selectQuery = commanQueryGlobal +
                    "AND(" + columnName + "_100<?)AND" +
                    "(salt_color<=?))" +
                    "ORDER BY " + columnName + "_100 ASC," + COLUMN_NAME + " ASC";
        } else {
            selectQuery = commanQueryGlobal +
                    "AND(" + columnName + "_100<?)AND" +
                    "(" + columnName + "_color<=?))" +
                    "ORDER BY " + columnName + "_100 ASC," + COLUMN_NAME + " ASC";
        }

        Log.d("TAG", "::getAmberFilter: query 1 " + selectQuery);
        Log.d("TAG", "::getAmberFilter: query 1id_group  " + idGroup + "  nip_type   " + nip_type + " hsr_points  " + hsrPoints + " per_100   " + per100 + " column_name  " + columnName);
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{barcode, Integer.toString(idGroup), Integer.toString(nip_type),
                    Double.toString(hsrPoints), Double.toString(per100), Integer.toString(Constants.COLOR_YELLOW)});
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getSaltAmberFilter:" + cursor.toString());
                    Log.i("TAG", "::getSaltAmberFilter: query" + selectQuery);
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }


    /**
     * Counts alternatives under commanQuery's colour rules plus <columnName>_100 below per100,
     * reading count(*) with getInt(0). The nine bound values follow commanCountQuery's order
     * (name, group, nip_type, HSR, then the salt, fat, saturated fat and sugars colours), then
     * per100. The ORDER BY has no effect on the single count row.
     */
    public int getHCListFilterCount(String bar_code, int idGroup, int nip_type, int hsrPoints, Double per100, String columnName, ProductItem productItem) {


        String selectQuery;

        Log.d("TAG", "::getAmberFilter");

        selectQuery = commanCountQuery +
                "AND(" + columnName + "_100<?))" +
                "ORDER BY " + columnName + "_100 ASC," + COLUMN_NAME + " ASC";
        Log.d("TAG", "::getAmberFilter: query 1 " + selectQuery);
        Log.d("TAG", "::getAmberFilter: query 1id_group  " + idGroup + "  nip_type   " + nip_type + " hsr_points  " + hsrPoints + " per_100   " + per100 + " column_name  " + columnName);
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{bar_code, Integer.toString(idGroup), Integer.toString(nip_type),
                    Integer.toString(hsrPoints), Integer.toString(productItem.getSalt_color()), Integer.toString(productItem.getFat_color()), Integer.toString(productItem.getSat_fat_color()),
                    Integer.toString(productItem.getSugars_color()), Double.toString(per100)});
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getAmberFilter:" + cursor.toString());
                    Log.i("TAG", "::getAmberFilter: query" + selectQuery);
                    return cursor.getInt(0);
                } else {
                    return 0;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return 0;
        }
    }

    /**
     * The UK build adds the per-serve NOT NULL terms. The fifth argument comes from
     * getPer100Value, so filterType must point at the same nutrient as columnName.
     */
    public List<ProductItem> isLessHSRScore(ProductItem productItemForBarcode, String columnName, int filterType) {
        String selectQuery;
        Log.d("TAG", "::isLessSaltFatScore");
        if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_UK)) {
            // columnName is inserted twice, in the threshold and in the sort, with "_100" appended
            // each time.
            selectQuery = commanQueryGlobal_uk + "AND(" + columnName + "_100<?))" +
                    " ORDER BY " + columnName + "_100 ASC, " + this.COLUMN_NAME + " ASC";
        } else {
            selectQuery = commanQueryGlobal + "AND(" + columnName + "_100<?))" +
                    " ORDER BY " + columnName + "_100 ASC, " + this.COLUMN_NAME + " ASC";
        }
        if (checkDB(db)) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{productItemForBarcode.getName(), Integer.toString(productItemForBarcode.getId_group()),
                    Integer.toString(productItemForBarcode.getNip_type()), Double.toString(productItemForBarcode.getHsr_points()),
                    getPer100Value(filterType, productItemForBarcode)});
            try {
                if (cursor.moveToFirst()) {
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * The query built from commanQueryGlobal has five placeholders, so it takes no colours.
     */
    public List<ProductItem> getHCListFilterHSR(String bar_code, int idGroup, int nip_type, int hsrPoints, Double per100, String columnName, ProductItem productItem) {
        String selectQuery;

        Log.d("TAG", "::getHCListFilter");
        // Lists rows with fewer HSR points and less of the named nutrient, lowest first. per100
        // must be non-null, because it is unboxed for Double.toString.
        selectQuery = commanQueryGlobal +
                "AND(" + columnName + "_100<?))" +
                "ORDER BY " + columnName + "_100 ASC," + COLUMN_NAME + " ASC";


        Log.d("query", "query getGreenFilter  " + selectQuery);
        Log.d("query", "query getGreenFilter id_group  " + idGroup + " nip_type   " + nip_type + " hsr_points  " + hsrPoints + " per_100  " + per100 + " column_name " + columnName);
        if (checkDB(db)) {
            // runs the query and returns the cursor that points to the resulting dataset
            Cursor cursor = db.rawQuery(selectQuery, new String[]{bar_code, Integer.toString(idGroup), Integer.toString(nip_type),
                    Integer.toString(hsrPoints), Double.toString(per100)});
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getGreenFilter:" + cursor.toString());
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }
    }

    /**
     * The columnName parameter is only the nutrient prefix; this.COLUMN_NAME is "name". The bind
     * order puts sugars before salt because locFatQuery lists the sugars colour first.
     */
    public List<ProductItem> getHC_CommonFilterTLL(ProductItem productItemForBarcode, String columnName, int filterType) {
        // The cursor is created inside the switch and used after it, and the checkDB test comes
        // only after the query has run, so db must be non-null on entry.
        String selectQuery = null;
        Cursor cursor = null;
        Log.d("TAG", "::getHC_CommonFilter");
        String SALT_COLOR_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItemForBarcode.getSalt_color()).toString();
        String SUGAR_COLOR_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItemForBarcode.getSugars_color()).toString();
        String FAT_COLOR_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItemForBarcode.getFat_color()).toString();
        String SAT_FAT_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItemForBarcode.getSat_fat_color()).toString();
        // Unlike the gluten variant, this fragment leaves the outer WHERE parenthesis open, and
        // each case below closes it after its own threshold. The colour texts come from
        // LABEL_QUERY_BY_COLOR for the scanned item's four colours, and a colour without an entry
        // throws NullPointerException.
        String locFatQuery = "AND(" + COLUMN_SUGARS_COLOR + SUGAR_COLOR_QUERY + ")" +
                "AND(" + COLUMN_SALT_COLOR + SALT_COLOR_QUERY + ")" +
                "AND(" + COLUMN_FAT_COLOR + FAT_COLOR_QUERY + ")" +
                "AND(" + COLUMN_SAT_FAT_COLOR + SAT_FAT_QUERY + ")"
                ;
        // Index 0 ranks by HSR points and index 4 filters on energy. Every other index filters on
        // the column named by columnName + "_100" with the value from getPer100Value, so the two
        // arguments must refer to the same nutrient.
        switch (filterType){
            case Constants.FILTER_CLASSIC_MODE:
                if(Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_UK)) {
                    selectQuery = commanQueryGlobal_uk + locFatQuery + ")ORDER BY " + COLUMN_HSR_POINTS + " ASC," + this.COLUMN_NAME + " ASC";
                }else{
                    selectQuery = commanQueryGlobal + locFatQuery + ")ORDER BY " + COLUMN_HSR_POINTS + " ASC," + this.COLUMN_NAME + " ASC";
                }
                cursor = db.rawQuery(selectQuery, new String[]{productItemForBarcode.getName(), Integer.toString(productItemForBarcode.getId_group()),
                        Integer.toString(productItemForBarcode.getNip_type()), Integer.toString(productItemForBarcode.getHsr_points()),
                        Integer.toString(productItemForBarcode.getSugars_color()), Integer.toString(productItemForBarcode.getSalt_color()),
                        Integer.toString(productItemForBarcode.getFat_color()), Integer.toString(productItemForBarcode.getSat_fat_color())});
                break;

            case  Constants.FILTER_ENERGY_SWITCH :
                if(Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_UK)) {
                    // Here columnName is used as the whole ORDER BY column with no "_100" added,
                    // while the threshold is always energy_100_kj.
                    selectQuery = commanQueryGlobal_uk + locFatQuery + "AND(" + COLUMN_ENERGY_100_KJ + "<?))" +
                            "ORDER BY " + columnName + " ASC," + this.COLUMN_NAME + " ASC";
                }else{
                    selectQuery = commanQueryGlobal + locFatQuery + "AND(" + COLUMN_ENERGY_100_KJ + "<?))" +
                            "ORDER BY " + columnName + " ASC," + this.COLUMN_NAME + " ASC";
                }
                cursor = db.rawQuery(selectQuery, new String[]{productItemForBarcode.getName(), Integer.toString(productItemForBarcode.getId_group()),
                        Integer.toString(productItemForBarcode.getNip_type()), Integer.toString(productItemForBarcode.getHsr_points()),
                        Integer.toString(productItemForBarcode.getSugars_color()), Integer.toString(productItemForBarcode.getSalt_color()),
                        Integer.toString(productItemForBarcode.getFat_color()), Integer.toString(productItemForBarcode.getSat_fat_color()),
                        Double.toString(productItemForBarcode.getEnergy_100_kj())});
                break;

            default:
                if(Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_UK)) {
                    selectQuery = commanQueryGlobal_uk +
                            locFatQuery + " AND(" + columnName + "_100<?))" +
                            "ORDER BY " + columnName + "_100 ASC," + this.COLUMN_NAME + " ASC";
                }else{
                    selectQuery = commanQueryGlobal +
                            locFatQuery + " AND(" + columnName + "_100<?))" +
                            "ORDER BY " + columnName + "_100 ASC," + this.COLUMN_NAME + " ASC";
                }

                cursor = db.rawQuery(selectQuery, new String[]{productItemForBarcode.getName(), Integer.toString(productItemForBarcode.getId_group()),
                        Integer.toString(productItemForBarcode.getNip_type()), Integer.toString(productItemForBarcode.getHsr_points()),
                        Integer.toString(productItemForBarcode.getSugars_color()), Integer.toString(productItemForBarcode.getSalt_color()),
                        Integer.toString(productItemForBarcode.getFat_color()), Integer.toString(productItemForBarcode.getSat_fat_color()),
                        getPer100Value(filterType, productItemForBarcode)});
                break;
        }


        Log.d("query", "query getHC_CommonFilter " + selectQuery);
        if (checkDB(db)) {
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getSaltGreenFilter:" + cursor.toString());
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }

    }


    /**
     * Lists gluten-free alternatives with fewer HSR points that pass the four colour fragments,
     * with the last fragment closing the outer parenthesis. The query runs before the checkDB
     * test, so db must be non-null.
     */
    public List<ProductItem> getHC_CommonFilterTLLGluten(ProductItem productItemForBarcode, String columnName, int filterType) {
        Log.d("TAG", "::getHC_CommonFilter");
        String SALT_COLOR_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItemForBarcode.getSalt_color()).toString();
        String SUGAR_COLOR_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItemForBarcode.getSugars_color()).toString();
        String FAT_COLOR_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItemForBarcode.getFat_color()).toString();
        String SAT_FAT_QUERY = Constants.LABEL_QUERY_BY_COLOR.get(productItemForBarcode.getSat_fat_color()).toString();
        String locFatQuery = "AND(" + COLUMN_SUGARS_COLOR + SUGAR_COLOR_QUERY + ")" +
                "AND(" + COLUMN_SALT_COLOR + SALT_COLOR_QUERY + ")" +
                "AND(" + COLUMN_FAT_COLOR + FAT_COLOR_QUERY + ")" +
                "AND(" + COLUMN_SAT_FAT_COLOR + SAT_FAT_QUERY + "))";

        // Excludes the scanned gtin as well as its name. Its placeholder comes before the colour
        // fragments, so the barcode is bound fifth.
        String locGlutenQuery = "AND (" + COLUMN_GLUTEN_STATUS + "==1) AND (" + COLUMN_GTIN + "<>?) ";
        String selectQuery = commanQueryGlobal +
                locGlutenQuery +
                locFatQuery +
                "ORDER BY " + COLUMN_HSR_POINTS + " ASC, " + this.COLUMN_NAME + " ASC";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{productItemForBarcode.getName(), Integer.toString(productItemForBarcode.getId_group()),
                Integer.toString(productItemForBarcode.getNip_type()), Integer.toString(productItemForBarcode.getHsr_points()),
                productItemForBarcode.getBarcode(),
                Integer.toString(productItemForBarcode.getSugars_color()), Integer.toString(productItemForBarcode.getSalt_color()),
                Integer.toString(productItemForBarcode.getFat_color()), Integer.toString(productItemForBarcode.getSat_fat_color())});

        Log.d("query", "query getHC_CommonFilter " + selectQuery);
        if (checkDB(db)) {
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getSaltGreenFilter:" + cursor.toString());
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }


    }


    /**
     * Lists gluten-free alternatives with fewer HSR points and no colour rule, excluding the
     * scanned gtin. Five values are bound, and db must be non-null because the query runs before
     * checkDB.
     */
    public List<ProductItem> getHC_CommonFilterHSRGluten(ProductItem productItemForBarcode, String columnName, int filterType) {
        Log.d("TAG", "::getHC_CommonFilter");

        String locGlutenQuery = "AND (" + COLUMN_GLUTEN_STATUS + "==1) AND (" + COLUMN_GTIN + "<>?) AND (" + COLUMN_HSR_POINTS + " IS NOT NULL)";
        String selectQuery;

            selectQuery = commanQueryGlobal +
                    locGlutenQuery +
                    ") ORDER BY " + COLUMN_HSR_POINTS + " ASC, " + this.COLUMN_NAME + " ASC";


        Cursor cursor = db.rawQuery(selectQuery, new String[]{productItemForBarcode.getName(), Integer.toString(productItemForBarcode.getId_group()),
                Integer.toString(productItemForBarcode.getNip_type()), Integer.toString(productItemForBarcode.getHsr_points()),
                productItemForBarcode.getBarcode()});

        Log.d("query", "query getHC_CommonFilter " + selectQuery);
        if (checkDB(db)) {
            try {
                if (cursor.moveToFirst()) {
                    Log.i("TAG", "::getSaltGreenFilter:" + cursor.toString());
                    return ListProductItem.buildFromCursor(cursor);
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        } else {
            mOpenCounter.set(0);
            return null;
        }


    }

    /**
     * Maps a filter mode to the scanned item's per-100 threshold: salt uses sodium_100 rather than
     * salt_100, and fat uses sat_fat_100. Example: FILTER_SALT_SWITCH with 350.0 sodium gives
     * "350.0". Classic, gluten and any other mode give "".
     */
    public String getPer100Value(int filterType, ProductItem productItemForBarcode) {
        switch (filterType) {
            case Constants.FILTER_SALT_SWITCH:
                return Double.toString(productItemForBarcode.getSodium_100());
            case Constants.FILTER_SUGAR_SWITCH:
                return Double.toString(productItemForBarcode.getSugars_100());

            case Constants.FILTER_FAT_SWITCH:
                return Double.toString(productItemForBarcode.getSat_fat_100());

            case Constants.FILTER_ENERGY_SWITCH:
                return Double.toString(productItemForBarcode.getEnergy_100_kj());
            default:
                return "";
        }
    }


    /**
     * Matches any name containing the text, using LIKE with % on both sides, and returns at most
     * 30 rows in name order. A % or _ typed by the user acts as a LIKE wildcard. Returns an empty
     * list, not null, when nothing matches, and uses db without checking that it is open.
     */
    public List<SearchLabelItem> findProductsByName(String query) {
        searchText = query;

        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE name like ? ORDER BY name limit '30'; ";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + searchText + "%"});
        Log.e("TAG", "::findLatest10Products:" + cursor.toString());
        try {
            if (cursor.moveToFirst()) {
                return SearchLabelList.buildFromCursor(cursor);
            } else {
                return new ArrayList<>();
            }
        } finally {
            cursor.close();

        }

    }
}
