/*
 * Receives the written .xls file after writeExcel succeeds.
 */
package com.talmevan.taoyoutong.excelexport;

import java.io.File;

public interface WriteExcelCallBack {
	
	public void callback(File file);

}
