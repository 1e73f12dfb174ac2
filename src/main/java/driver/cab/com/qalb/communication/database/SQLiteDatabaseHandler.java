/*
 * Keeps the app's local data in an SQLCipher-encrypted SQLite database through one shared helper
 * instance: GPS job points, offline job status rows, fare formulas, raw fare strings, per-job info
 * with toll and tip, and fare calculation records stored as JSON. Most methods are static. Each
 * one fetches the singleton through getHandler, opens the database, and then either inserts
 * ContentValues or walks a Cursor into model objects. onCreate builds six tables on first open,
 * and onUpgrade drops and rebuilds them, so a version bump discards all stored rows. Fare
 * calculation rows go in as JSON text and come back out through Gson as ServerFareCalculation
 * objects.
 */
package driver.cab.com.qalb.communication.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import driver.cab.com.qalb.communication.models.DataBaseFareinfo;
import driver.cab.com.qalb.communication.models.ServerFareCalculation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SQLiteDatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * every table and recreates them empty.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "JobPointsDB";
    private static final String TABLE_JOB_POINTS = "JobPoints";
    private static final String TABLE_JOB_FARE = "JobFare";
    private static final String TABLE_FARE_FORMULA = "FareFormula";
    private static final String TABLE_JOB_Distance = "jobDistance";
    private static final String TABLE_JOB_INFO = "table_job_info";
    private static final String TABLE_FARE_CALCULATION = "calculation_fare";
    private static final String KEY_ID = "id";
    private static final String KEY_JOB_ID = "job_id";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LON = "lon";
    private static final String KEY_TIME = "time";
    private static final String KEY_JOB_STATUS = "jobStatus";
    private static final String KEY_SERVICE_CHARGER = "serviceCharge";
    private static final String KEY_SERVICE_MINIMUMCHARGE = "serviceMinimumCharge";
    private static final String KEY_SERVICE_MINIMUM_LIMIT = "serviceMinimumLimit";
    private static final String KEY_FARE_ID = "fareId";
    private static final String KEY_FARE_DATA = "fareData";
    /**
     * Holds the same column name as KEY_JOB_ID, but it belongs to the jobDistance table, so the
     * two never clash.
     */
    private static final String KEY_DISTANCE_JOB_ID = "job_id";
    private static final String KEY_DISTANCE_STATUS = "job_status";
    private static final String KEY_DISTANCE_LAT = "job_lat";
    private static final String KEY_DISTANCE_LON = "job_lon";
    private static final String KEY_DISTANCE_TIME = "job_time";
    private static final String KEY_ALARM_ID = "alramid";
    private static final String KEY_COMPANY_IN_TAKE = " companyInTake ";
    /**
     * Holds the same text as KEY_FARE_ID; this one names the FareFormula key column and the other
     * names the JobFare key column.
     */
    private static final String KEY_FARE_FORMULA_ID = "fareId";
    private static final String KEY_JOB_INFO = "key_job_info";
    private static final String KEY_TOLL = "toll";
    private static final String KEY_TIP = "tip";
    private static final String KEY_CAlCULATION_FARE_INFO = "calcualtion_fare_key";
    private static final String KEY_USER_ID = "user_id";
    /**
     * Set lazily by getHandler and then reused, so every static helper shares one SQLiteOpenHelper
     * and its open connection.
     */
    private static SQLiteDatabaseHandler instance = null;

    /**
     * The order fixes the cursor indices read in getFareFormulaById: 0 fareId, 1 company in-take,
     * 2 service charge, 3 minimum charge, 4 minimum limit.
     */
    private static final String[] COLUMNS_Formula = {KEY_FARE_FORMULA_ID, KEY_COMPANY_IN_TAKE,
            KEY_SERVICE_CHARGER, KEY_SERVICE_MINIMUMCHARGE, KEY_SERVICE_MINIMUM_LIMIT};
    /**
     * Because id sits at index 0, the JobPoints readers start at index 1 for job_id and end at
     * index 5 for status.
     */
    private static final String[] COLUMNS = {KEY_ID, KEY_JOB_ID, KEY_LAT, KEY_LON, KEY_TIME, KEY_JOB_STATUS};
    private static final String[] COLUMNS_FARE = {KEY_FARE_ID, KEY_FARE_DATA};
    private static final String[] COLUMNS_FARECALCULATION = {KEY_USER_ID, KEY_ALARM_ID, KEY_CAlCULATION_FARE_INFO};
    private static final String[] COLUMNS_DISTANCE = {KEY_DISTANCE_JOB_ID, KEY_DISTANCE_STATUS,
            KEY_DISTANCE_LAT, KEY_DISTANCE_LON, KEY_DISTANCE_TIME};

    /**
     * The super call only records the name and version and does not open the file yet. loadLibs
     * must run before any getReadableDatabase or getWritableDatabase call, because SQLCipher
     * relies on its native code.
     */
    public SQLiteDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        SQLiteDatabase.loadLibs(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is a plain INTEGER without PRIMARY KEY, and inserts never set it, so it stays NULL.
        // Rows in this table are found by job_id instead.
        String CREATION_TABLE_NO_PASSENGER = "CREATE TABLE " + TABLE_JOB_INFO
                + " ( "
                + "_id"
                + " INTEGER, "
                + KEY_JOB_INFO
                + " TEXT, "
                + KEY_JOB_ID
                + " TEXT, "
                + KEY_TOLL + " TEXT, " + KEY_TIP + " TEXT )";
        db.execSQL(CREATION_TABLE_NO_PASSENGER);

        // Rows are looked up by user_id in getCalculationCardById and removed by alramid in
        // calcutionCardDelete. The fare info column holds a JSON string.
        String CREATION_TABLE_FARE_CALCULATION = "CREATE TABLE " + TABLE_FARE_CALCULATION
                + " ( "
                + "_id"
                + " INTEGER, "
                + KEY_USER_ID
                + " TEXT, "
                + KEY_ALARM_ID
                + " TEXT, "
                + KEY_CAlCULATION_FARE_INFO + " TEXT )";
        db.execSQL(CREATION_TABLE_FARE_CALCULATION);
        // id is the autoincrement key that getPlayer looks up. lat and lon are declared TEXT, so
        // numeric values stored there are kept as text, and the readers' getDouble calls convert
        // them back.
        String CREATION_TABLE = "CREATE TABLE " + TABLE_JOB_POINTS
                + " ( "
                + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_JOB_ID
                + " TEXT, "
                + KEY_LAT
                + " TEXT, "
                + KEY_LON
                + " TEXT, "
                + KEY_TIME
                + " TEXT, "
                + KEY_JOB_STATUS
                + " TEXT )";

        db.execSQL(CREATION_TABLE);
        String CREATION_TABLE_TABLE_FORMULA = "CREATE TABLE " + TABLE_FARE_FORMULA + " ( " + KEY_FARE_FORMULA_ID + " INTEGER, "
                + KEY_COMPANY_IN_TAKE
                + " TEXT, "
                + KEY_SERVICE_CHARGER
                + " TEXT, "
                + KEY_SERVICE_MINIMUMCHARGE
                + " TEXT, "
                + KEY_SERVICE_MINIMUM_LIMIT + " TEXT )";
        db.execSQL(CREATION_TABLE_TABLE_FORMULA);
        // addFare never sets fareId, so in practice only column 1, fareData, carries a value.
        String CREATION_TABLE_JOB_FARE = "CREATE TABLE " + TABLE_JOB_FARE
                + " ( "
                + KEY_FARE_ID
                + " INTEGER, "
                + KEY_FARE_DATA + " TEXT )";

        db.execSQL(CREATION_TABLE_JOB_FARE);
        // distance_id is column 0 under SELECT *. That is why getAllStatusDate starts reading at
        // index 1, while getJobDataByStauts, which uses the COLUMNS_DISTANCE projection, starts at
        // 0.
        String CREATION_TABLE_JOB_DISTANCE = "CREATE TABLE " + TABLE_JOB_Distance
                + " ( "
                + "distance_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_DISTANCE_JOB_ID
                + " TEXT, "
                + KEY_DISTANCE_STATUS
                + " TEXT, "
                + KEY_DISTANCE_LAT
                + " TEXT, "
                + KEY_DISTANCE_LON
                + " TEXT, "
                + KEY_DISTANCE_TIME + " TEXT )";

        db.execSQL(CREATION_TABLE_JOB_DISTANCE);
    }

    /**
     * Synchronized so that two threads racing on first use still create only one helper. The
     * context passed on that first call is the one the helper keeps.
     */
    public static synchronized SQLiteDatabaseHandler getHandler(Context _context) {
        if (instance == null)
            instance = new SQLiteDatabaseHandler(_context);
        return instance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_JOB_POINTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FARE_FORMULA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_JOB_FARE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_JOB_Distance);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_JOB_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FARE_CALCULATION);
        this.onCreate(db);
    }

    /**
     * Empties five tables but keeps their schema. Rows in calculation_fare are left in place;
     * those are removed one alarm id at a time through calcutionCardDelete.
     */
    public static void deleteDataBase(Context context) {
        SQLiteDatabase db = getHandler(context).getWritableDatabase("JobPointsDB");
        db.delete(TABLE_JOB_POINTS, null, null);
        db.delete(TABLE_FARE_FORMULA, null, null);
        db.delete(TABLE_JOB_FARE, null, null);
        db.delete(TABLE_JOB_Distance, null, null);
        db.delete(TABLE_JOB_INFO, null, null);
        // This closes the shared connection held by the singleton, so the next caller opens the
        // database again through getHandler.
        db.close();

    }

    public static void deleteFareFormulaTable(Context context, FareFormula fareFormula) {
        getHandler(context).getWritableDatabase("JobPointsDB");

    }

    /**
     * Only the first matching row is read. The indices follow the COLUMNS_DISTANCE projection, so
     * 0 is job_id and 4 is job_time. With no matching row the status comes back empty.
     */
    public static OfflineStatus getJobDataByStauts(Context context, String status) {
        OfflineStatus offlineStatus = new OfflineStatus();
        // String.valueOf turns a null status into the text "null", so a null argument matches only
        // rows whose status is literally that word.
        SQLiteDatabase db = getHandler(context).getReadableDatabase("JobPointsDB");
        Cursor cursor = db.query(TABLE_JOB_Distance, // a. table
                COLUMNS_DISTANCE, // b. column names
                KEY_DISTANCE_STATUS + " = ?", // c. selections
                new String[]{String.valueOf(status)}, // d. selections args
                null, // e. group by
                null, // f. having
                null); // g. order by
        if (cursor != null && cursor.moveToFirst()) {
            offlineStatus.setJobId(cursor.getString(0));
            offlineStatus.setJobStatus(cursor.getString(1));
            offlineStatus.setLat(cursor.getString(2));
            offlineStatus.setLon(cursor.getString(3));
            offlineStatus.setTime(cursor.getString(4));

        }
        return offlineStatus;
    }


    /**
     * Looks up the row whose fareId equals id. The indices follow COLUMNS_Formula, so 0 is fareId.
     * The service charge is read as int and the minimum charge as double. With no such row the
     * formula comes back empty.
     */
    public static FareFormula getFareFormulaById(Context context, int id) {

        SQLiteDatabase db = getHandler(context).getReadableDatabase("JobPointsDB");
        // The id is bound as a string, for example 3 becomes "3". Because the fareId column has
        // INTEGER affinity, SQLite converts the bound value to a number before comparing, so the
        // row stored as 3 still matches.
        Cursor cursor = db.query(TABLE_FARE_FORMULA, // a. table
                COLUMNS_Formula, // b. column names
                KEY_FARE_FORMULA_ID + "  = ?", // c. selections
                new String[]{String.valueOf(id)}, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
        // A missing or empty cursor gives back a blank FareFormula rather than null, so callers
        // can read its getters without a null check.
        if (cursor == null || !cursor.moveToFirst()) {
            return new FareFormula();
        }
        FareFormula fareFormula = new FareFormula();
        fareFormula.setFareFourmalaId(cursor.getString(0));
        fareFormula.setCompanyInTake(cursor.getString(1));
        fareFormula.setServiceCharge(cursor.getInt(2));
        fareFormula.setServiceMinimumCharge(cursor.getDouble(3));
        fareFormula.setServiceMinimumLimit(cursor.getInt(4));
        return fareFormula;
    }


    /**
     * This is an instance method that reads through this helper rather than through getHandler.
     * Because id is the autoincrement primary key, at most one row matches.
     */
    public DataBaseJobPoints getPlayer(int id) {
        SQLiteDatabase db = this.getReadableDatabase("JobPointsDB");
        Cursor cursor = db.query(TABLE_JOB_POINTS, // a. table
                COLUMNS, // b. column names
                " id = ?", // c. selections
                new String[]{String.valueOf(id)}, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
        if (cursor != null) {
            cursor.moveToFirst();
        }
        DataBaseJobPoints dataBaseJobPoints = new DataBaseJobPoints();
        dataBaseJobPoints.setJobId(cursor.getString(1));
        dataBaseJobPoints.setLat(cursor.getDouble(2));
        dataBaseJobPoints.setLon(cursor.getDouble(3));
        dataBaseJobPoints.setTime(cursor.getString(4));
        dataBaseJobPoints.setStatus(cursor.getString(5));
        return dataBaseJobPoints;
    }


    /**
     * SELECT * returns the columns in creation order, which matches COLUMNS_Formula. fareId at
     * index 0 is not copied into the results, and an empty table gives an empty list.
     */
    public static List<FareFormula> getFullFareFormula(Context context) {
        List<FareFormula> fareFormulas = new LinkedList<FareFormula>();
        String query = "SELECT  * FROM " + TABLE_FARE_FORMULA;
        SQLiteDatabase db = getHandler(context).getWritableDatabase("JobPointsDB");
        Cursor cursor = db.rawQuery(query, null);
        FareFormula fareFormula;
        if (cursor.moveToFirst()) {
            do {
                fareFormula = new FareFormula();
                fareFormula.setCompanyInTake(cursor.getString(1));
                fareFormula.setServiceCharge(cursor.getInt(2));
                fareFormula.setServiceMinimumCharge(cursor.getDouble(3));
                fareFormula.setServiceMinimumLimit(cursor.getInt(4));
                fareFormulas.add(fareFormula);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return fareFormulas;
    }

    /**
     * Only column 1, fareData, is mapped; column 0, fareId, is not read.
     */
    public static List<FullFare> getFullFare(Context context) {
        List<FullFare> fare = new LinkedList<FullFare>();
        String query = "SELECT  * FROM " + TABLE_JOB_FARE;
        SQLiteDatabase db = getHandler(context).getWritableDatabase("JobPointsDB");
        Cursor cursor = db.rawQuery(query, null);
        FullFare fullFare;
        if (cursor.moveToFirst()) {
            do {
                fullFare = new FullFare();
                fullFare.setFare(cursor.getString(1));
                fare.add(fullFare);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return fare;
    }

    /**
     * Returns every JobPoints row in whatever order SQLite yields, since the query has no ORDER
     * BY. The index mapping is the same as in getPlayer.
     */
    public static List<DataBaseJobPoints> allPlayers(Context context) {
        List<DataBaseJobPoints> dataBaseJobPointses = new LinkedList<DataBaseJobPoints>();
        String query = "SELECT  * FROM " + TABLE_JOB_POINTS;
        SQLiteDatabase db = getHandler(context).getWritableDatabase("JobPointsDB");
        Cursor cursor = db.rawQuery(query, null);
        DataBaseJobPoints dataBaseJobPoints;
        if (cursor.moveToFirst()) {
            do {
                dataBaseJobPoints = new DataBaseJobPoints();
                dataBaseJobPoints.setJobId(cursor.getString(1));
                dataBaseJobPoints.setLat(cursor.getDouble(2));
                dataBaseJobPoints.setLon(cursor.getDouble(3));
                dataBaseJobPoints.setTime(cursor.getString(4));
                dataBaseJobPoints.setStatus(cursor.getString(5));
                dataBaseJobPointses.add(dataBaseJobPoints);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return dataBaseJobPointses;
    }

    /**
     * Uses the same mapping as allPlayers, restricted to rows whose jobStatus equals the argument.
     * For example, "completed" returns only rows inserted with that exact text, because the
     * comparison is case-sensitive.
     */
    public static List<DataBaseJobPoints> allPlayersStatus(Context context, String status) {
        List<DataBaseJobPoints> dataBaseJobPointses = new LinkedList<DataBaseJobPoints>();
        SQLiteDatabase db = getHandler(context).getReadableDatabase("JobPointsDB");
        Cursor cursor = db.query(TABLE_JOB_POINTS, // a. table
                COLUMNS, // b. column names
                KEY_JOB_STATUS + " = ?", // c. selections
                new String[]{String.valueOf(status)}, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
        DataBaseJobPoints dataBaseJobPoints;
        if (cursor.moveToFirst()) {
            do {
                dataBaseJobPoints = new DataBaseJobPoints();
                dataBaseJobPoints.setJobId(cursor.getString(1));
                dataBaseJobPoints.setLat(cursor.getDouble(2));
                dataBaseJobPoints.setLon(cursor.getDouble(3));
                dataBaseJobPoints.setTime(cursor.getString(4));
                dataBaseJobPoints.setStatus(cursor.getString(5));
                dataBaseJobPointses.add(dataBaseJobPoints);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return dataBaseJobPointses;
    }

    /**
     * Index 0 is distance_id and is skipped; indices 1 to 5 follow the creation order job_id,
     * job_status, job_lat, job_lon, job_time.
     */
    public static List<OfflineStatus> getAllStatusDate(Context context) {
        List<OfflineStatus> offlineStatuss = new LinkedList<OfflineStatus>();
        String query = "SELECT  * FROM " + TABLE_JOB_Distance;
        SQLiteDatabase db = getHandler(context).getWritableDatabase("JobPointsDB");
        Cursor cursor = db.rawQuery(query, null);
        OfflineStatus offlineStatus;
        if (cursor.moveToFirst()) {
            do {
                offlineStatus = new OfflineStatus();
                offlineStatus.setJobId(cursor.getString(1));
                offlineStatus.setJobStatus(cursor.getString(2));
                offlineStatus.setLat(cursor.getString(3));
                offlineStatus.setLon(cursor.getString(4));
                offlineStatus.setTime(cursor.getString(5));
                offlineStatuss.add(offlineStatus);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return offlineStatuss;
    }

    /**
     * This is a plain insert with no uniqueness on fareId. Adding the same id twice leaves two
     * rows, and getFareFormulaById then returns whichever one the cursor yields first.
     */
    public static void addFareFormula(Context context, FareFormula fareFormula) {
        SQLiteDatabase db = getHandler(context).getWritableDatabase("JobPointsDB");
        ContentValues values = new ContentValues();
        values.put(KEY_FARE_FORMULA_ID, fareFormula.getFareFourmalaId());
        values.put(KEY_COMPANY_IN_TAKE, fareFormula.getCompanyInTake());
        values.put(KEY_SERVICE_CHARGER, fareFormula.getServiceCharge());
        values.put(KEY_SERVICE_MINIMUMCHARGE, fareFormula.getServiceMinimumCharge());
        values.put(KEY_SERVICE_MINIMUM_LIMIT, fareFormula.getServiceMinimumLimit());
        db.insert(TABLE_FARE_FORMULA, null, values);
    }

    /**
     * id is left out so that AUTOINCREMENT assigns it. Each call adds a new point, even when the
     * same job id and time are passed again.
     */
    public static void addPlayer(Context context, DataBaseJobPoints dataBaseJobPoints) {
        SQLiteDatabase db = getHandler(context).getWritableDatabase("JobPointsDB");
        ContentValues values = new ContentValues();
        values.put(KEY_JOB_ID, dataBaseJobPoints.getJobId());
        values.put(KEY_LAT, dataBaseJobPoints.getLat());
        values.put(KEY_LON, dataBaseJobPoints.getLon());
        values.put(KEY_TIME, dataBaseJobPoints.getTime());
        values.put(KEY_JOB_STATUS, dataBaseJobPoints.getStatus());
        db.insert(TABLE_JOB_POINTS, null, values);
    }

    /**
     * All five values are stored as text, and distance_id is assigned automatically. The same job
     * can collect one row per status change.
     */
    public static void addJobStatus(Context context, String jobid, String jobStatus, String lat, String lon, String time) {
        SQLiteDatabase db = getHandler(context).getWritableDatabase("JobPointsDB");
        ContentValues values = new ContentValues();
        values.put(KEY_DISTANCE_JOB_ID, jobid);
        values.put(KEY_DISTANCE_STATUS, jobStatus);
        values.put(KEY_DISTANCE_LAT, lat);
        values.put(KEY_DISTANCE_LON, lon);
        values.put(KEY_DISTANCE_TIME, time);
        db.insert(TABLE_JOB_Distance, null, values);
    }

    /**
     * Only fareData is written, so the stored fareId is NULL for every row added here.
     */
    public static void addFare(Context context, FullFare fullFare) {
        SQLiteDatabase db = getHandler(context).getWritableDatabase("JobPointsDB");
        ContentValues values = new ContentValues();
        values.put(KEY_FARE_DATA, fullFare.getFare());
        db.insert(TABLE_JOB_FARE, null, values);
    }

    /**
     * Toll and tip start at "0", so that insertTip and insertToll can later update them with a
     * plain UPDATE keyed on job_id. Inserting the same job id twice leaves two rows, and both
     * receive later updates.
     */
    public static void insertNoOFpassenger(Context context, String jobInfo, String jobId) {
        SQLiteDatabase database = getHandler(context).getWritableDatabase("JobPointsDB");
        ContentValues values = new ContentValues();
        values.put(KEY_JOB_INFO, jobInfo);
        values.put(KEY_JOB_ID, jobId);
        values.put(KEY_TOLL, "0");
        values.put(KEY_TIP, "0");
        database.insert(TABLE_JOB_INFO, null, values);
    }

    /**
     * This is an UPDATE, not an insert. If insertNoOFpassenger has not yet created a row for
     * jobId, nothing is written, and the affected-row count is not checked.
     */
    public static void insertTip(Context context, String tip, String jobId) {
        SQLiteDatabase database = getHandler(context).getWritableDatabase("JobPointsDB");
        ContentValues values = new ContentValues();
        values.put(KEY_TIP, tip);
        database.update(TABLE_JOB_INFO, values, "job_id = ? ", new String[]{jobId});
    }

    /**
     * Works like insertTip but sets the toll column; it likewise changes every row with the given
     * job_id and none when there is no such row.
     */
    public static void insertToll(Context context, String toll, String jobId) {
        SQLiteDatabase database = getHandler(context).getWritableDatabase("JobPointsDB");
        ContentValues values = new ContentValues();
        values.put(KEY_TOLL, toll);
        database.update(TABLE_JOB_INFO, values, "job_id = ? ", new String[]{jobId});
    }

    /**
     * Index 0 is _id and is skipped. Indices 1–4 are job info, job_id, toll and tip. One entry per
     * row, the newest row first.
     */
    public static List<PessangerTipToll> getTollTipPassenger(Context context) {
        List<PessangerTipToll> list = new ArrayList<PessangerTipToll>();
        String query = "SELECT  * FROM " + TABLE_JOB_INFO;
        SQLiteDatabase db = getHandler(context).getWritableDatabase("JobPointsDB");
        Cursor cursor = db.rawQuery(query, null);
        PessangerTipToll tipToll;
        if (cursor.moveToFirst()) {
            do {
                tipToll = new PessangerTipToll();
                tipToll.setJobInfoData(cursor.getString(1));
                tipToll.setJobId(cursor.getString(2));
                tipToll.setToll(cursor.getString(3));
                tipToll.setTip(cursor.getString(4));
                // Inserting at index 0 reverses the cursor order: rows read as A, B, C end up in
                // the list as C, B, A.
                list.add(0, tipToll);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Removes every row of table_job_info, including its toll and tip values, so
     * getTollTipPassenger returns an empty list afterwards.
     */
    public static void clearJobData(Context context) {
        SQLiteDatabase database = getHandler(context).getReadableDatabase("JobPointsDB");
        database.delete(TABLE_JOB_INFO, null, null);

    }
    /**
     * The result is always true; the row id returned by insert is not checked. The db.close call
     * closes the connection shared through the singleton.
     */
    public static boolean addCalculationCard(Context context, String id, String alram_id, String calculationFareInfo) {
        SQLiteDatabase db = getHandler(context).getWritableDatabase("JobPointsDB");
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, id);
        values.put(KEY_ALARM_ID, alram_id);
        values.put(KEY_CAlCULATION_FARE_INFO, calculationFareInfo);
        db.insert(TABLE_FARE_CALCULATION, null, values);
        db.close();
        return true;
    }
    /**
     * Reads through getHandler rather than this. Columns are found by name with getColumnIndex, so
     * their order does not matter. alramid is read into fareInfo, but only the parsed JSON ends up
     * in the returned list.
     */
    public List<ServerFareCalculation> getCalculationCardById(Context context, String userId)
    {
        List<ServerFareCalculation> calculationCardManagementArray = new ArrayList<>();


        String selectQuery = "SELECT * FROM " + TABLE_FARE_CALCULATION+ " WHERE "+KEY_USER_ID +" = ?";

        SQLiteDatabase db = SQLiteDatabaseHandler.getHandler(context).getReadableDatabase("JobPointsDB");
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});

        // getCount guards the do-while loop, because its body runs once before moveToNext is
        // checked. Without the guard, an empty result would read from an invalid cursor position.
        if (cursor.getCount()>0)
        {
            cursor.moveToFirst();
            do {

                DataBaseFareinfo fareInfo = new DataBaseFareinfo();
                fareInfo.setId(cursor.getString(cursor.getColumnIndex(KEY_USER_ID)));
                fareInfo.setAlram_id(cursor.getString(cursor.getColumnIndex(KEY_ALARM_ID)));
                fareInfo.setCalculationFareInfo(cursor.getString(cursor.getColumnIndex(KEY_CAlCULATION_FARE_INFO)));
                Gson gson = new Gson();
                ServerFareCalculation serverFareCalculation;
                // Gson returns null for a null JSON string, so a row whose fare info is NULL adds
                // a null entry to the list.
                serverFareCalculation =gson.fromJson(fareInfo.getCalculationFareInfo(), ServerFareCalculation.class);
                calculationCardManagementArray.add(serverFareCalculation);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return calculationCardManagementArray;
    }
    /**
     * Returns the parsed JSON of every calculation_fare row for all users. Any exception, such as
     * malformed JSON thrown by Gson, is caught and turns the result into null, so callers must
     * handle both null and an empty list.
     */
    public static List<ServerFareCalculation> getNewFare(Context context) {
        List<ServerFareCalculation> list = new ArrayList<ServerFareCalculation>();
        try {
            String query = "SELECT  * FROM " + TABLE_FARE_CALCULATION;
            SQLiteDatabase db = getHandler(context).getWritableDatabase("JobPointsDB");
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    DataBaseFareinfo fareInfo = new DataBaseFareinfo();
                    fareInfo.setId(cursor.getString(cursor.getColumnIndex(KEY_USER_ID)));
                    fareInfo.setCalculationFareInfo(cursor.getString(cursor.getColumnIndex(KEY_CAlCULATION_FARE_INFO)));
                    Gson gson = new Gson();
                    ServerFareCalculation serverFareCalculation;
                    serverFareCalculation = gson.fromJson(fareInfo.getCalculationFareInfo(), ServerFareCalculation.class);
                    list.add(serverFareCalculation);
                } while (cursor.moveToNext());

            }
            cursor.close();
            // Closing here closes the connection shared through the singleton, as deleteDataBase
            // and addCalculationCard also do.
            db.close();
        }catch (Exception ex)
        {
            ex.printStackTrace();
            list=null;
        }

        return list;
    }
    /**
     * Deletes by alramid rather than by user_id. It returns true when at least one row was
     * removed: for example, an id matching two rows gives 2 > 0, which is true, and an id matching
     * none gives false.
     */
    public static boolean calcutionCardDelete(Context context, String id) {

        SQLiteDatabase db = getHandler(context).getWritableDatabase("JobPointsDB");

        return db.delete(TABLE_FARE_CALCULATION, KEY_ALARM_ID + " = ?", new String[]{String.valueOf(id)}) > 0;
    }


}
