package com.pririvex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Copies a prebuilt database from the asset init.db to the app's databases folder under the name
 * "init". The schema comes from the copied file, so onCreate and onUpgrade add nothing.
 */
public class CopyDataBaseHelper extends SQLiteOpenHelper {
	// 数据库文件的路径和文件名：应用的databases目录下的init
	@SuppressWarnings("unused")
	private SQLiteDatabase myDataBase;
	private final Context myContext;

	/**
	 * 构造方法 可以通过此类的对象获得当前应用的上下文
	 * 
	 * @param context
	 *            当前应用程序的上下文
	 */
	public CopyDataBaseHelper(Context context) {
		// The name "init" must match the path that checkDataBase, copyDataBase and openDataBase
		// take from getDatabasePath, or the helper and the copy will refer to different files.
		super(context, "init", null, 1);
		myContext = context;
	}

	/**
	 * 创建数据库
	 */
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (dbExist) {
			// 数据库已存在，不做操作

		} else {
			// 调用SQLiteOpenHelper类的getReadableDatabase()或者getWritableDatabase()
			// 方法才能创建或打开数据库
			this.getReadableDatabase();
			// getReadableDatabase above creates the databases folder and an empty "init" file.
			// The helper's handle to that file is closed, so the next getReadableDatabase opens
			// the copy. copyFile is called with overlay true, so it deletes that file and writes
			// the asset in its place.
			this.close();
			try {
				// 拷贝数据库
				copyDataBase();
			} catch (Exception e) {
				// copyDataBase throws when copyFile reports a failure by returning false.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * 检查数据库是否存在
	 * 
	 * @return false or true
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			// Existence is tested by opening the file read-only. Any SQLiteException is treated as
			// "not there".
			checkDB = SQLiteDatabase.openDatabase(
					myContext.getDatabasePath("init").getPath(), null,
					SQLiteDatabase.OPEN_READONLY); // 打开数据库
		} catch (SQLiteException e) {
			// 数据库未找到
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null;
	}

	/**
	 * 从assets目录中复制整个数据库 * 复制assets中的底层数据库文件到手机系统中，目的是在程序中可以使用数据库，进行简单的查询和删除操作
	 */
	public void copyDataBase() throws Exception {
		// 调用copyFile方法复制文件
		if (!copyFile("init.db", myContext.getDatabasePath("init").getPath(), true)) {
			throw new IOException("复制数据库失败");
		}
	}

	// @item方法 从assets目录中复制文件 到datas中
	public boolean copyFile(String srcFileName, String destFileName,
			boolean overlay) {

		boolean iscopy = false;

		// 判断目标文件是否存在
		File destFile = new File(destFileName);
		if (destFile.exists()) {
			// 如果目标文件已经存在且overlay为假则直接返回false
			if (overlay == false) {
				System.out.println("复制文件失败：目标文件" + destFileName + "已存在！");
				return iscopy;
			}

			// 如果目标文件已经存在但overlay为true则删除存在的目标文件
			System.out.println("目标文件已存在，准备删除它！");
			if (!destFile.delete()) {
				System.out.println("复制文件失败：删除目标文件" + destFileName + "失败！");
				return iscopy;
			}
		} else {
			// 如果目标文件所在的路径不存在则创建它
			if (!destFile.getParentFile().exists()) {
				System.out.println("目标文件所在的目录不存在，准备创建它！");
				if (!destFile.getParentFile().mkdirs()) {
					System.out.println("复制文件失败：创建目标文件所在的目录失败！");
					return iscopy;
				}
			}
		}

		InputStream input = null;
		OutputStream output = null;
		try {
			input = myContext.getAssets().open("init.db"); // 得到assets目录中的init.db文件
			output = new FileOutputStream(destFile);
			// The stream is copied in 1024-byte chunks. Only byteread bytes are written because
			// the last chunk is usually short. read returns -1 at end of stream.
			byte[] buffer = new byte[1024];
			int byteread = 0;

			while ((byteread = input.read(buffer)) != -1) {
				output.write(buffer, 0, byteread);
			}
			System.out.println("复制单个文件" + srcFileName + "至" + destFileName
					+ "成功！");
			iscopy = true;
		} catch (Exception e) {
			System.out.println("复制文件失败：" + e.getMessage());

		} finally {
			// Each stream is closed in its own try, so a failure closing the output does not leave
			// the input open.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return iscopy;
	}

	/**
	 * 打开数据库
	 */
	public void openDataBase() throws SQLException {
		// 打开数据库
		myDataBase = SQLiteDatabase.openDatabase(
				myContext.getDatabasePath("init").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * 关闭数据库
	 */
	@Override
	public synchronized void close() {
		// 关闭数据库
		if (myDataBase != null) {
			myDataBase.close();
		}
		// The handle from openDataBase is separate from the helper's own handle, so it is closed
		// here before super.close() closes the helper's.
		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
