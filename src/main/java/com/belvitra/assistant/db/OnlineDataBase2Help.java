/*
 * Keeps a local SQLite copy of a province list with each province's cities. saveProvinces empties
 * both tables and refills them from the JSON array inside one transaction. getProvinces and
 * getCities read the rows back through the shared query helper in the order they were inserted.
 * Reads before any save, or after an upgrade, return empty lists.
 */
package com.belvitra.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库: the province/city list the server gives at start-up, for the screens that let the
 * user pick a city.
 */
public class OnlineDataBase2Help extends SQLiteOpenHelper {

	/**
	 * Raising DB_VERSION makes onUpgrade drop and recreate both tables empty, so the list has to
	 * be saved again afterwards.
	 */
	private static final String DB_NAME = "online_data2.db";
	private static final int DB_VERSION = 1;

	/** A province or a city; shows as its name. */
	public static class Area {
		/**
		 * The province id is what getCities matches against a city's provinceId column.
		 */
		public final String id;
		public final String name;

		Area(String id, String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Any widget that renders items with toString, such as an ArrayAdapter, shows the name
		 * alone.
		 */
		@Override
		public String toString() {
			return name;
		}
	}

	public OnlineDataBase2Help(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE province (id TEXT PRIMARY KEY, name TEXT)");
		// Cities link to provinces only by the provinceId text; there is no foreign key or
		// cascade, so saveProvinces deletes both tables itself.
		db.execSQL("CREATE TABLE city (id TEXT PRIMARY KEY, provinceId TEXT, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS province");
		db.execSQL("DROP TABLE IF EXISTS city");
		onCreate(db);
	}

	/** Replaces the list: [{id, name, cities:[{id, name}]}]. */
	public void saveProvinces(JSONArray provinces) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Cities are cleared together with provinces, so ids from an earlier list never
			// linger. If an insert throws, endTransaction runs without setTransactionSuccessful
			// and rolls back, keeping the old list.
			db.delete("city", null, null);
			db.delete("province", null, null);
			for (int i = 0; i < provinces.size(); i++) {
				JSONObject p = provinces.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("id", p.getString("id"));
				values.put("name", p.getString("name"));
				db.insert("province", null, values);
				JSONArray cities = p.getJSONArray("cities");
				// A province without a cities key gets no city rows: [{id:"1", name:"A"}] stores
				// one province, and getCities("1") returns an empty list.
				for (int j = 0; cities != null && j < cities.size(); j++) {
					ContentValues city = new ContentValues();
					city.put("id", cities.getJSONObject(j).getString("id"));
					// Each city takes its parent's id here, because the city objects themselves
					// carry only id and name.
					city.put("provinceId", p.getString("id"));
					city.put("name", cities.getJSONObject(j).getString("name"));
					db.insert("city", null, city);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The provinces in the server's order. */
	public List<Area> getProvinces() {
		// Rows are inserted in array order into freshly emptied tables, so ascending rowid gives
		// back the server's order.
		return query("SELECT id, name FROM province ORDER BY rowid", new String[0]);
	}

	/** The cities of the province, in the server's order. */
	public List<Area> getCities(String provinceId) {
		return query("SELECT id, name FROM city WHERE provinceId = ? ORDER BY rowid", new String[] { provinceId });
	}

	private List<Area> query(String sql, String[] args) {
		List<Area> list = new ArrayList<Area>();
		// The args fill the ? placeholders in order; an empty array is passed when the SQL has
		// none.
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				list.add(new Area(c.getString(0), c.getString(1)));
			}
		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			c.close();
		}
		return list;
	}
}
