package tools.utils;

import android.content.Context;

import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileUtils {

	/**
	 * 把可序列化对象写入应用私有文件；写入成功返回true
	 */
	public static boolean saveSerial2Local(Context context, Serializable object, String fileName) {
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any earlier file with this name. Closing the object stream
			// also closes the file stream.
			out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
