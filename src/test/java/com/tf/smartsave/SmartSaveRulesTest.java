package com.tf.smartsave;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The cache file of a save is the online path, the revision and ".sbf"; going back drops both.
 */
public class SmartSaveRulesTest {

	@Test
	public void cacheNameGoesBackToTheOnlineName() {
		assertEquals("docs/a.doc", SmartSaveUtil.toCacheName("docs/a.doc1734.sbf", false));
		assertEquals("report.docx", SmartSaveUtil.toCacheName("report.docx2.sbf", false));
		assertEquals("notes", SmartSaveUtil.toCacheName("notes.sbf", false));
		assertEquals("a.sbf", SmartSaveUtil.toCacheName("a.sbf.sbf", false));
		assertEquals("a.doc12", SmartSaveUtil.toCacheName("a.doc12", false));
		assertEquals("plan.txt", SmartSaveUtil.toRelativePath("/data/online/plan.txt"));
	}
}
