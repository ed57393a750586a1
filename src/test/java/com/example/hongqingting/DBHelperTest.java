package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.hongqingting.bean.RunDataItem;
import com.example.hongqingting.util.DBHelper;

import org.junit.Test;

import java.util.List;

public class DBHelperTest extends AppTest {

	@Test
	public void onlyRunsNotUploadedAreCountedAndListed() throws Exception {
		start();
		DBHelper db = MainActivity.db;
		assertEquals("", db.serachuid());
		assertEquals("", db.serachruntimes());
		addRun(1000, 600, "2.5", null);
		addRun(2000, 900, "3.1", null);
		addRun(3000, 300, "1.0", null);
		assertEquals(3, db.serachRundatatimes());
		assertEquals("1000,1600,2.5,600.0,1", db.serachrunData().get(0));

		db.updateRundataStatus("1000", "1600");
		db.updateRundataUnUse("2000", "2900");
		assertEquals(1, db.serachRundatatimes());
		assertEquals("3000,3300,1.0,300.0,1", db.serachrunData().get(0));
		List<RunDataItem> all = db.serachrunAllData();
		assertEquals("1", all.get(0).getStatus());
		assertEquals("2", all.get(1).getStatus());
		assertEquals("0", all.get(2).getStatus());

		db.insertSchool("1", "1001", "a", "男", "x", "c", "2020", "0");
		db.insertSchool("2", "1002", "b", "女", "y", "c", "2021", "0");
		db.insertUUID("u2", "2");
		assertEquals("2,u2", db.serachruntimes());
		db.deleteUsers();
		assertTrue(db.serachuid().isEmpty());
	}
}
