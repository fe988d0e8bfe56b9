/*
 * Defines the SQLite schema for a traffic database with two tables, per-package traffic counters
 * and visit statistics, and hands out one shared helper for it. Table and Fields hold the table
 * and column names other code uses to build queries, but the create statements spell those names
 * literally, so both must change together. getInstance creates the helper on its first call and
 * returns that same object afterwards. onCreate builds both tables, and onUpgrade drops and
 * rebuilds them, discarding stored rows whenever VERSION rises.
 */
package com.elvirix.flowfreetraffic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes existing installs run onUpgrade, which deletes all stored data.
	 */
	public static final int VERSION = 30;
	public static final String DBNAME = "traffic.db";

	public static final class Table {
		public final static String FLOWTRAFFIC = "flowtraffic";
		
		public final static String STATISTICS = "statistics";
	}

	public static final class Fields {
		public final static String ID = "_id";
		public final static String PACKAGENAME = "packagename";
		public final static String TEMP_RX = "temp_rx";
		public final static String TEMP_TX = "temp_tx";
		public final static String DAY_MOBILE_RX = "day_mobile_rx";
		public final static String DAY_MOBILE_TX = "day_mobile_tx";
		public final static String DAY_WIFI_RX = "day_wifi_rx";
		public final static String DAY_WIFI_TX = "day_wifi_tx";
		public final static String MONTH_MOBILE_RX = "month_mobile_rx";
		public final static String MONTH_MOBILE_TX = "month_mobile_tx";
		public final static String MONTH_WIFI_RX = "month_wifi_rx";
		public final static String MONTH_WIFI_TX = "month_wifi_tx";
		public final static String NAME = "name";
		public final static String DATE = "date";
		public final static String VISITNAME = "visit_name";
		public final static String VISITCOUNT = "visit_count";
		public final static String VISITTVFLAG = "visit_vflag";
	}

	/**
	 * Built from the context passed on the first getInstance call; contexts passed on later calls
	 * are ignored.
	 */
	private static DBOpenHelper mInstance;

	private DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * Synchronized so that two threads calling at the same time cannot each construct a helper.
	 */
	public synchronized static DBOpenHelper getInstance(Context context) {

		if (mInstance == null) {
			mInstance = new DBOpenHelper(context);
		}
		return mInstance;
	}

	/**
	 * Column names here must match the Fields constants; date is stored as text of up to 8
	 * characters.
	 */
	private static final String CREATE_TRAFFIC_SQL = "CREATE TABLE IF NOT EXISTS flowtraffic (_id integer primary key autoincrement, packagename varchar(50),temp_rx integer,temp_tx integer,day_mobile_rx integer,day_mobile_tx integer,day_wifi_rx integer,day_wifi_tx integer,month_mobile_rx integer,month_mobile_tx integer,month_wifi_rx integer,month_wifi_tx integer,name varchar(50),date varchar(8))";
	
	private static final String CREATE_STATISTICS_SQL="CREATE TABLE IF NOT EXISTS statistics (_id integer primary key autoincrement, visit_name varchar(100),visit_count integer ,visit_vflag integer )";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TRAFFIC_SQL);
		Log.i("TAG", CREATE_STATISTICS_SQL);
		db.execSQL(CREATE_STATISTICS_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are not consulted, so every upgrade drops both tables and
		// recreates them empty through onCreate, with no data migration.
		db.execSQL("DROP TABLE IF EXISTS " + Table.FLOWTRAFFIC);
		db.execSQL("DROP TABLE IF EXISTS " + Table.STATISTICS);
		onCreate(db);

	}

}
