/*
 * Stores user account rows. Each row holds ids, a token and an auth code, profile fields such as
 * nick, sex, province, city and mood, the raw JSON source, exp, family id and admin level, an icon
 * frame id and a background URL. createTable declares every column in one statement. upgradeTable
 * adds exp when upgrading from database version 150, the two family columns from 154, and the icon
 * frame and background columns from 156. Each step runs in one transaction and supplies defaults,
 * so rows already present get a value.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

import timber.log.Timber;

public class UsersTable extends BaseDBTable {
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_ICON_URL = "icon_url";
	public static final String COLUMN_BIRTHDAY = "brithday";
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_PT_UID = "pt_uid";
	public static final String COLUMN_TOKEN = "token";
	public static final String COLUMN_AUTH_CODE = "auth_code";
	public static final String COLUMN_USER_NAME = "account_name";
	public static final String COLUMN_SEX = "sex";
	public static final String COLUMN_NICK = "nick";
	public static final String COLUMN_PROVIENCE = "provience";
	public static final String COLUMN_CITY = "city";
	public static final String COLUMN_MOOD = "mood";
	public static final String COLUMN_WITH_IN = "distance";
	public static final String COLUMN_JSON_SOURCE = "json_source";
	public static final String COLUMN_EXP = "exp";
	public static final String COLUMN_FAMILY_ID = "family_id";
	public static final String COLUMN_FAMILY_ADMIN_LEVEL = "family_admin_level";
    public static final String COLUMN_ICON_FRAME_ID = "icon_frame_id";
    public static final String COLUMN_BACKGROUND_URL = "background_url";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public void createTable(SQLiteDatabase db) {
		StringBuilder createSQL = new StringBuilder();
		createSQL.append("CREATE TABLE IF NOT EXISTS ");
		createSQL.append(tableName);
		createSQL.append("(");
		createSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		createSQL.append(COLUMN_ICON_URL + " TEXT, ");
		createSQL.append(COLUMN_BIRTHDAY + " TEXT, ");
		createSQL.append(COLUMN_UID + " TEXT, ");
		createSQL.append(COLUMN_PT_UID + " TEXT, ");
		createSQL.append(COLUMN_TOKEN + " TEXT, ");
		createSQL.append(COLUMN_AUTH_CODE + " TEXT, ");
		createSQL.append(COLUMN_USER_NAME + " TEXT, ");
		createSQL.append(COLUMN_SEX + " INTEGER, ");
		createSQL.append(COLUMN_NICK + " TEXT, ");
		createSQL.append(COLUMN_PROVIENCE + " TEXT, ");
		createSQL.append(COLUMN_CITY+" TEXT, ");
		createSQL.append(COLUMN_MOOD+" TEXT, ");
		createSQL.append(COLUMN_WITH_IN+" TEXT, ");
		createSQL.append(COLUMN_JSON_SOURCE+" TEXT, ");
		// None of exp, family_id, family_admin_level or icon_frame_id has a default in a fresh
		// table. A new row inserted without them holds NULL, whereas rows that existed when
		// upgradeTable added the column were given 0.
		createSQL.append(COLUMN_EXP+" INTEGER, ");
		createSQL.append(COLUMN_FAMILY_ID+" INTEGER, ");
		createSQL.append(COLUMN_FAMILY_ADMIN_LEVEL+" INTEGER, ");
        createSQL.append(COLUMN_ICON_FRAME_ID+" INTEGER, ");
        // background_url also has no default here. The 156 upgrade gives rows that already existed
        // an empty string instead of NULL.
        createSQL.append(COLUMN_BACKGROUND_URL+" TEXT ");
		createSQL.append(");");

		try {
			db.execSQL(createSQL.toString());
		} catch (SQLException e) {
			// Timber substitutes tableName for %s. The SQLException is then passed to
			// ExceptionUtils.throwActualException.
			Timber.e("couldn't create table %s", tableName);
			ExceptionUtils.throwActualException(e);
		}
	}

	@Override
	public void upgradeTable(final SQLiteDatabase db, int oldVersion) {
		// Each branch compares oldVersion for equality, so one call runs at most one branch. No
		// branch catches anything: a failing ALTER, such as one adding a column that already
		// exists, rolls back and its exception leaves this method.
		if (oldVersion == 150) {
			db.beginTransaction();
			try {
				StringBuilder addColumnEXP = new StringBuilder();
				addColumnEXP.append("ALTER TABLE ");
				addColumnEXP.append(TABLE_NAME);
				addColumnEXP.append(" ADD ");
				addColumnEXP.append(COLUMN_EXP);
				// DEFAULT 0 fills exp with 0 for every row already in the table.
				addColumnEXP.append(" INTEGER DEFAULT 0");
				
				db.execSQL(addColumnEXP.toString());
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		// Both family columns share one transaction. If the second ALTER fails, the first is
		// rolled back too, so the table never ends up with family_id but no family_admin_level.
		if (oldVersion == 154) {
			db.beginTransaction();
			try {
				StringBuilder addColumnSQL = null;

				addColumnSQL = new StringBuilder();
				addColumnSQL.append("ALTER TABLE ");
				addColumnSQL.append(TABLE_NAME);
				addColumnSQL.append(" ADD ");
				addColumnSQL.append(COLUMN_FAMILY_ID);
				addColumnSQL.append(" INTEGER DEFAULT 0");
				db.execSQL(addColumnSQL.toString());
				// A new builder is needed for each statement. Appending to the previous one would
				// join both ALTER texts into one invalid statement.
				addColumnSQL = new StringBuilder();
				addColumnSQL.append("ALTER TABLE ");
				addColumnSQL.append(TABLE_NAME);
				addColumnSQL.append(" ADD ");
				addColumnSQL.append(COLUMN_FAMILY_ADMIN_LEVEL);
				addColumnSQL.append(" INTEGER DEFAULT 0");
				db.execSQL(addColumnSQL.toString());
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		// Rows that already exist get icon_frame_id 0 and an empty background_url. The two ALTERs
		// commit or roll back together.
		if (oldVersion == 156) {
            db.beginTransaction();
            try {
                StringBuilder addColumnSQL = null;

                addColumnSQL = new StringBuilder();
                addColumnSQL.append("ALTER TABLE ");
                addColumnSQL.append(TABLE_NAME);
                addColumnSQL.append(" ADD ");
                addColumnSQL.append(COLUMN_ICON_FRAME_ID);
                addColumnSQL.append(" INTEGER DEFAULT 0");
                db.execSQL(addColumnSQL.toString());

                addColumnSQL = new StringBuilder();
                addColumnSQL.append("ALTER TABLE ");
                addColumnSQL.append(TABLE_NAME);
                addColumnSQL.append(" ADD ");
                addColumnSQL.append(COLUMN_BACKGROUND_URL);
                addColumnSQL.append(" TEXT DEFAULT ''");
                db.execSQL(addColumnSQL.toString());
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
	}
}
