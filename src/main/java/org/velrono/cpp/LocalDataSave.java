/*
 * Keeps a short string in a file in the app's private storage: Save replaces the content, Clear
 * saves an empty string through Save, and Read loads it back.
 */
package org.velrono.cpp;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Scanner;

/**
 * 数据保存帮助类
 */

public class LocalDataSave {

	/** 存放在手机的渠道名称 */
	public static final String FILE_NAME_CHANNEL = "sdkchannel.dat";

	/**
	 * 清空内容
	 */
	public static void Clear(Context context, String fileName) {
		Save(context, "", fileName);
	}

	/**
	 * 从本地文件读取内容
	 */
	public static String Read(Context context, String fileName) {

		// Tokens are joined without separators, so whitespace is dropped: "ab c\nd" reads back as
		// "abcd".
		StringBuffer buffer = new StringBuffer();
		FileInputStream foStream;
		try {
			foStream = context.openFileInput(fileName);
			Scanner scanner = new Scanner(foStream);
			while (scanner.hasNext()) {
				buffer.append(scanner.next());
			}
			scanner.close();

		} catch (Exception e) {
			// A missing file or any read error gives an empty string, the same as a cleared file.
			return "";
		}

		return buffer.toString();
	}

	/**
	 * 保存内容到本地文件
	 */
	public static void Save(Context context, String content, String fileName) {

		FileOutputStream foStream = null;
		PrintStream ps = null;

		try {
			// MODE_PRIVATE replaces any earlier content, and write errors are ignored.
			foStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			ps = new PrintStream(foStream);
			ps.print(content);
			ps.flush();
			
		} catch (Exception e) {
		} finally {
			if (foStream != null) {
				try {
					foStream.close();
					ps.close();
				} catch (IOException e) {
				}
			}
		}

	}

}
