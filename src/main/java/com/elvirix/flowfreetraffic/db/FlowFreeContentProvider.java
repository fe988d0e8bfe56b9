/*
 * Exposes the two tables through a content provider whose URIs name a table as the first path
 * segment, optionally followed by a numeric row id. Each operation reads the table name from the
 * path and uses the matcher only to choose between whole-table and single-row handling, then runs
 * on the shared helper's database. Writes notify observers of the request URI, and query registers
 * its cursor for that URI, so cursors returned by query can learn of later writes. onCreate sets
 * the helper and must run before any other method.
 */
package com.elvirix.flowfreetraffic.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class FlowFreeContentProvider extends ContentProvider {

	private static final String CONTENT = "content://";
	private static final String AUTHORITY = "com.elvirix.flowfreetraffic.db.provider.FlowFreeContentProvider";

	public static final Uri URI_FLOWTRAFFIC_S = Uri.parse(CONTENT + AUTHORITY+ "/flowtraffic");
	
	public static final Uri URI_STATISTICS_S= Uri.parse(CONTENT + AUTHORITY+ "/statistics");

	/**
	 * Both tables share these two codes, so a match says only whether a row id is present, not
	 * which table was named.
	 */
	private static final int FLOWFREE_S_LIST = 1;
	private static final int FLOWFREE_S = 2;

	private SQLiteOpenHelper sqliteOpenHelper;
	private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		matcher.addURI(AUTHORITY, "flowtraffic", FLOWFREE_S_LIST);
		matcher.addURI(AUTHORITY, "flowtraffic/#", FLOWFREE_S);
		matcher.addURI(AUTHORITY, "statistics", FLOWFREE_S_LIST);
		matcher.addURI(AUTHORITY, "statistics/#", FLOWFREE_S);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// 获取要操作的表的名称
		String table = uri.getPathSegments().get(0);
		SQLiteDatabase database = sqliteOpenHelper.getReadableDatabase();
		int count;
		// An unmatched URI throws here before the database is touched, so the table name read from
		// the path is only used for the two registered tables.
		switch (matcher.match(uri)) {
		case FLOWFREE_S_LIST:
			count = database.delete(table, selection, selectionArgs);
			break;
		case FLOWFREE_S:
			long rowId = ContentUris.parseId(uri);
			String where;
			// The row id from the last segment is ANDed with any caller selection; for example
			// .../flowtraffic/7 with "packagename=?" deletes where "packagename=? and _id=7". A
			// blank or whitespace-only selection is dropped.
			if (selection != null && !"".equals(selection.trim())) {
				where = selection + " and " + DBOpenHelper.Fields.ID + "="
						+ rowId;
			} else {
				where = DBOpenHelper.Fields.ID + "=" + rowId;
			}
			count = database.delete(table, where, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		// Observers of the URI as given are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// 获取要操作的表的名称
		String table = uri.getPathSegments().get(0);
		SQLiteDatabase database = sqliteOpenHelper.getReadableDatabase();
		long id;
		Uri rowUri;
		switch (matcher.match(uri)) {
		case FLOWFREE_S_LIST:
			// Passing _id as the null-column hack lets an empty values set still insert a row;
			// SQLiteDatabase.insert returns -1 on failure, and that value is then appended to the
			// returned URI.
			id = database.insert(table, DBOpenHelper.Fields.ID, values);
			rowUri = ContentUris.withAppendedId(uri, id);
			break;
		case FLOWFREE_S:
			id = database.insert(table, DBOpenHelper.Fields.ID, values);
			// For a row URI the given id is not used as the new row's id: the last segment is
			// replaced by the new id, so inserting row 12 through .../statistics/5 returns
			// .../statistics/12.
			String uriString = uri.toString();
			// keep the trailing "/" so the new row id becomes its own path segment
			String uriPrefix = uriString.substring(0, uriString.lastIndexOf("/") + 1);
			rowUri = Uri.parse(uriPrefix + id);
			break;
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowUri;
	}

	@Override
	public boolean onCreate() {
		// Uses the process-wide helper singleton, so this provider and any other caller of
		// getInstance share one database connection.
		sqliteOpenHelper = DBOpenHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String table = uri.getPathSegments().get(0);
		SQLiteDatabase database = sqliteOpenHelper.getReadableDatabase();
		Cursor c;
		switch (matcher.match(uri)) {
		case FLOWFREE_S_LIST:
			c = database.query(table, projection, selection, selectionArgs,
					null, null, sortOrder);
			break;
		case FLOWFREE_S:
			long rowId = ContentUris.parseId(uri);
			String where;
			if (selection != null && !"".equals(selection.trim())) {
				where = selection + " and " + DBOpenHelper.Fields.ID + "="
						+ rowId;
			} else {
				where = DBOpenHelper.Fields.ID + "=" + rowId;
			}
			c = database.query(table, projection, where, selectionArgs, null,
					null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		// Registering the cursor on the request URI lets it receive the notifyChange calls made by
		// the write methods.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String table = uri.getPathSegments().get(0);
		SQLiteDatabase database = sqliteOpenHelper.getReadableDatabase();
		int count;
		switch (matcher.match(uri)) {
		case FLOWFREE_S_LIST:
			count = database.update(table, values, selection, selectionArgs);
			break;
		// Same single-row rule as delete: the row id is ANDed onto any non-blank selection, so the
		// update touches at most that one row.
		case FLOWFREE_S:
			long rowId = ContentUris.parseId(uri);
			String where;
			if (selection != null && !"".equals(selection.trim())) {
				where = selection + " and " + DBOpenHelper.Fields.ID + "="
						+ rowId;
			} else {
				where = DBOpenHelper.Fields.ID + "=" + rowId;
			}
			count = database.update(table, values, where, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
