/*
 * Appends timestamped lines to a log file in a Log folder under the app's external files
 * directory. The constructor resolves the path once and creates the folder. writeLog then opens,
 * writes, flushes and closes the file on every call, and does nothing when no path was resolved or
 * storage is unavailable.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;

public class FileLogger {
	private BufferedWriter writer;
	private String logFilePath = null;
	private File logDir = null;
	private final String logDirName = "Log" + File.separator;
	
	public FileLogger(Context context , String logFileName) {
		if (isStorageAvailable()) {
			logDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + logDirName);
			if (!logDir.exists()) {
				logDir.mkdir();
			}
			
			logFilePath = logDir.getAbsolutePath() + File.separator + logFileName;
		}
	}
	
	private boolean isStorageAvailable() {
		String state = Environment.getExternalStorageState();
		// Only the unmounted and read-only states count as unavailable; any other state returns
		// true.
		if (state.equals(Environment.MEDIA_UNMOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
            return false;
        }
		
		return true;
	}
	
	public void writeLog(String msg) {
		if (logFilePath != null && isStorageAvailable()) {
			try {
				writer = new BufferedWriter(new FileWriter(logFilePath, true), 2048);
				Date curDate = new Date(System.currentTimeMillis());
				// Each line is the long date, a space, the long time, then " : ", the message and
				// a newline, all formatted in the default locale. An IOException is only printed,
				// never rethrown.
				String logDate = DateFormat.getDateInstance(DateFormat.LONG).format(curDate) + " " + DateFormat.getTimeInstance(DateFormat.LONG).format(curDate);
				writer.write(logDate + " : ");
				writer.write(msg);
				writer.write("\n");
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
