package com.BelnoVio.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类：图标文件存放在根目录下的/mini/文件夹
 */
public final class FileUtil {

	/**
	 * 获取存放文件的根目录（应用私有目录）
	 */
	public static String getRootPath(Context context) {
		// This is internal storage, so no storage permission is needed.
		return context.getFilesDir().getAbsolutePath();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		// Returns false both when the file is absent and when the delete fails.
		return file.exists() && file.delete();
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/**
	 * 写入文件，所在文件夹不存在时先创建
	 */
	public static boolean writeFile(String path, byte[] bytes) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// The mkdirs result is ignored; a folder that could not be made shows up as an
			// IOException when the stream opens.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			out.write(bytes);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把输入流复制到文件，完成后关闭输入流
	 */
	public static void copyStream(InputStream in, String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[Config.bufferSize];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Both streams are closed even after a failed read or write, the output first.
			out.close();
			in.close();
		}
	}
}
