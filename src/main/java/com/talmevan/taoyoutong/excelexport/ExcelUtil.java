/*
 * Exports order rows to an .xls file at the external storage root using the jxl library. The file
 * has one sheet "订单" with a bold blue header row, then one row per ExcelData. The callback
 * receives the file after the workbook is written and closed. getHeader supplies the header cell
 * format, and getAvailableStorage measures free bytes for the storage check.
 */
package com.talmevan.taoyoutong.excelexport;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelUtil {
	static String TAG = ExcelUtil.class.getSimpleName();
	// sd卡根目录
	public static String root = Environment.getExternalStorageDirectory().getPath();

	/**
	 * @param mContext
	 * @param list
	 * @param fileName
	 * @param callBack
	 *            写入成功的回调
	 * @throws Exception
	 */
	public static void writeExcel(final Context mContext, List<ExcelData> list, String fileName,  final WriteExcelCallBack callBack  )
			throws Exception {
		// Returns early only when storage is not mounted and StatFs reports at most 1,000,000 free
		// bytes; when storage is mounted, no space check runs.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			if (getAvailableStorage() <= 1000000) {
				 Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_LONG).show();
				return;
			}
		}

		// The order must match the column indices 0 to 10 used for the data cells below.
		final String[] title = {   "订单编号", "订单时间", "订单总价", "订单状态", "管理员名称",
				"分销商名称", "分销商电话", "商品名称",  "商品价格",  "商品购买数量", "商品总价"  };


		
		File dir = Environment.getExternalStorageDirectory();
		// For fileName "orders" this is <root>/orders.xls. An old file is deleted so the new
		// workbook starts from scratch.
		final File file = new File(dir, fileName + ".xls");
		if (file.exists())
			file.delete();
		if(!dir.exists()) dir.mkdirs();
		
		Log.e(TAG, "file getAbsolutePath "+file.getAbsolutePath());
		// 创建Excel工作簿
		WritableWorkbook workbook;
		// A failure here propagates before the try, so the finally block never sees an unassigned
		// workbook.
		workbook = Workbook.createWorkbook(file);
		try {
			// 添加工作簿名称，位置
			WritableSheet sheet = workbook.createSheet("订单", 0);
			// 设置标题格式，列,行，内容，格式
			for (int i = 0; i < title.length; i++) {
				// Row 0 holds the titles, and each cell gets a fresh header format.
				sheet.addCell(new Label(i, 0, title[i], getHeader()));  

			}
			// 设置标题以下的内容
			for (int i = 0; i < list.size(); i++) {
				// Item i goes to row i + 1, under the header. An empty list gives a file with only
				// the header.
				ExcelData temp = list.get(i);

				Label orderid = new Label(0, i + 1, temp.orderid);
				Label ordertime = new Label(1, i + 1, temp.ordertime);
				Label allprice = new Label(2, i + 1, temp.allprice);
				Label orderstatus = new Label(3, i + 1, temp.orderstatus);
				Label salename = new Label(4, i + 1, temp.salename);
				Label distributorname = new Label(5, i + 1, temp.distributorname);
				Label distributorphone = new Label(6, i + 1, temp.distributorphone);
				Label goodsname = new Label(7, i + 1, temp.goodsname);
				Label goodsbuyprice = new Label(8, i + 1, temp.goodsbuyprice);
				// The int is stored as text, so this cell is a string label, not a number.
				Label buycount = new Label(9, i + 1, temp.buycount+"");
				Label goodsallprice = new Label(10, i + 1, temp.goodsallprice);

				sheet.addCell(orderid);
				sheet.addCell(ordertime);
				sheet.addCell(allprice);
				sheet.addCell(orderstatus);
				sheet.addCell(salename);
				sheet.addCell(distributorname);
				sheet.addCell(distributorphone);
				sheet.addCell(goodsname);
				sheet.addCell(goodsbuyprice);
				sheet.addCell(buycount);
				sheet.addCell(goodsallprice);

			}

			// Writing must happen before close. If addCell throws, write is skipped, close still
			// runs, and the exception propagates.
			workbook.write();
		} finally {
			workbook.close();
		}
		// Runs only when every earlier step succeeded; any exception means no callback.
		callBack.callback(file );
		Log.e(TAG, "file  "+file.length()); 
	}

	public static WritableCellFormat getHeader() {
		// Times, 10 point, bold.
		WritableFont font = new WritableFont(WritableFont.TIMES, 10, WritableFont.BOLD);// 定义字体
		try {
			// setColour may throw WriteException. It is caught, so a format is still returned.
			font.setColour(Colour.BLUE);// 蓝色字体
		} catch (WriteException e1) {
			e1.printStackTrace();
		}
		WritableCellFormat format = new WritableCellFormat(font);
		try {
			format.setAlignment(jxl.format.Alignment.CENTRE);// 左右居中
			format.setVerticalAlignment(VerticalAlignment.CENTRE);// 上下居中
		} catch (WriteException e) {
			e.printStackTrace();
		}
		return format;
	}

	/**
	 * 获取SD卡的可用空间
	 * 
	 * @return
	 */
	private static long getAvailableStorage() {

		StatFs statFs = new StatFs(root);

		long blockSize = statFs.getBlockSize();

		long blocks = statFs.getAvailableBlocks();

		// Free bytes are available blocks times block size, for example 1000 × 4096 = 4,096,000.
		long availableSpare = (blocks * blockSize);
		return availableSpare;

	}

}
