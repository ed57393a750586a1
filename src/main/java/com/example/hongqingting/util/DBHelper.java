package com.example.hongqingting.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.hongqingting.bean.RunDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store: the bound student (one row), the downloaded plan and the recorded runs. A run's
 * begintime and endtime are epoch seconds, distance is in km, time in seconds, status is '0' not
 * uploaded, '1' uploaded, '2' below the plan, and runway is the TEA-encrypted route kept as
 * ISO-8859-1 text.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "hongqingting.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE users (studentno TEXT, schoolno TEXT, schoolname TEXT, sex TEXT, studentname TEXT,"
				+ " classname TEXT, inschool TEXT, status TEXT, address TEXT, uuid TEXT)");
		db.execSQL("CREATE TABLE plan (malespeed TEXT, maxtimesperday TEXT, femalespeed TEXT, malemiles TEXT,"
				+ " femalemiles TEXT, eventno TEXT, atttype TEXT)");
		db.execSQL("CREATE TABLE rundata (begintime TEXT, endtime TEXT, distance TEXT, time REAL, eventno TEXT,"
				+ " status TEXT, runway TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The first column of the first row, or "" when there is none. */
	private String first(String sql, String... args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	public void insertSchool(String studentno, String schoolno, String schoolname, String sex,
			String studentname, String classname, String inschool, String status) {
		deleteUsers();
		ContentValues values = new ContentValues();
		values.put("studentno", studentno);
		values.put("schoolno", schoolno);
		values.put("schoolname", schoolname);
		values.put("sex", sex);
		values.put("studentname", studentname);
		values.put("classname", classname);
		values.put("inschool", inschool);
		values.put("status", status);
		getWritableDatabase().insert("users", null, values);
	}

	public void insertAddress(String address, String studentno) {
		updateUser("address", address, studentno);
	}

	public void insertUUID(String uuid, String studentno) {
		updateUser("uuid", uuid, studentno);
	}

	private void updateUser(String column, String value, String studentno) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		getWritableDatabase().update("users", values, "studentno = ?", new String[] { studentno });
	}

	public void deleteUsers() {
		getWritableDatabase().delete("users", null, null);
	}

	public String serachuid() {
		return first("SELECT uuid FROM users");
	}

	/** "studentno,uid" of the bound student. */
	public String serachruntimes() {
		return first("SELECT studentno || ',' || uuid FROM users");
	}

	public String serachsex() {
		return first("SELECT sex FROM users");
	}

	public String serachschoolno() {
		return first("SELECT schoolno FROM users");
	}

	/** The school server's base URL, ending in /. */
	public String serachschooladdress() {
		return first("SELECT address FROM users");
	}

	public void deletePlan() {
		getWritableDatabase().delete("plan", null, null);
	}

	public boolean insertPlan(String malespeed, String maxtimesperday, String femalespeed, String malemiles,
			String femalemiles, String eventno, String atttype) {
		ContentValues values = new ContentValues();
		values.put("malespeed", malespeed);
		values.put("maxtimesperday", maxtimesperday);
		values.put("femalespeed", femalespeed);
		values.put("malemiles", malemiles);
		values.put("femalemiles", femalemiles);
		values.put("eventno", eventno);
		values.put("atttype", atttype);
		return getWritableDatabase().insert("plan", null, values) != -1;
	}

	/** Male plan distance in metres. */
	public String serachrunplan() {
		return first("SELECT malemiles FROM plan");
	}

	/** Female plan distance in metres. */
	public String serachrunplan2() {
		return first("SELECT femalemiles FROM plan");
	}

	/** Male speeds "min-max" in m/s. */
	public String serachrunspeed() {
		return first("SELECT malespeed FROM plan");
	}

	/** Female speeds "min-max" in m/s. */
	public String serachrunspeed2() {
		return first("SELECT femalespeed FROM plan");
	}

	public String serachatttype(String eventno) {
		return first("SELECT atttype FROM plan WHERE eventno = ?", eventno);
	}

	/** How many runs are not uploaded yet. */
	public int serachRundatatimes() {
		return Integer.parseInt(first("SELECT COUNT(*) FROM rundata WHERE status = '0'"));
	}

	/** The runs not uploaded yet, each "begintime,endtime,distance,time,eventno". */
	public List<String> serachrunData() {
		List<String> list = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT begintime, endtime, distance, time, eventno FROM rundata"
				+ " WHERE status = '0' ORDER BY begintime", null);
		while (c.moveToNext()) {
			list.add(c.getString(0) + "," + c.getString(1) + "," + c.getString(2) + "," + c.getDouble(3) + ","
					+ c.getString(4));
		}
		c.close();
		return list;
	}

	public List<RunDataItem> serachrunAllData() {
		List<RunDataItem> list = new ArrayList<RunDataItem>();
		Cursor c = getReadableDatabase().rawQuery("SELECT begintime, endtime, distance, time, status FROM rundata"
				+ " ORDER BY begintime", null);
		while (c.moveToNext()) {
			list.add(new RunDataItem(c.getString(0), c.getString(1), c.getString(2), c.getDouble(3), c.getString(4)));
		}
		c.close();
		return list;
	}

	public String serachrunway(String begintime, String endtime) {
		return first("SELECT runway FROM rundata WHERE begintime = ? AND endtime = ?", begintime, endtime);
	}

	/** Marks a run uploaded. */
	public void updateRundataStatus(String begintime, String endtime) {
		updateRunStatus("1", begintime, endtime);
	}

	/** Marks a run below the plan. */
	public void updateRundataUnUse(String begintime, String endtime) {
		updateRunStatus("2", begintime, endtime);
	}

	private void updateRunStatus(String status, String begintime, String endtime) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		getWritableDatabase().update("rundata", values, "begintime = ? AND endtime = ?",
				new String[] { begintime, endtime });
	}
}
