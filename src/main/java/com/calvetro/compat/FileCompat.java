/*
 * Writes diagnostic text and bitmaps under the external storage root. Each method builds its
 * directory and file name from the current time, and every method except saveBitmap logs and
 * swallows failures. The text writers open the target in append mode and wrap it in a gb2312
 * writer. They write the content plus a newline, then flush and close, and a finally block closes
 * the raw stream in case the writer step was never reached. Day names use year, abbreviated month,
 * day and weekday in the default locale, and file names use hour-minute-second, so two writes
 * within one second share a file.
 */
package com.calvetro.compat;

import android.graphics.Bitmap;
import android.os.Environment;

import com.welridex.core.Lite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileCompat {
    /**
     * Constant gate checked only by saveNetWorkLog; the other writers ignore it.
     */
    private static final boolean isSaveLog = true;

    /**
     * Appends filecontent and a newline to error/<day>/<HH-mm-ss>.txt under external storage; any
     * exception is logged under tag m and dropped.
     */
    public static void saveErrorLog(String filecontent) {

        FileOutputStream outputStream = null;
        try {
            Date date = new Date();// 获取当前时间
            File sdCard = Environment.getExternalStorageDirectory();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMM d EEE");
            String errorpath = sdCard.getPath() + "/error";

            // mkdir creates a single level only, so the error folder has to exist before the day
            // folder inside it can be made.
            File folder = new File(errorpath);
            if (!folder.exists()) {
                folder.mkdir();
            }

            String path = sdCard.getPath() + "/error" + "/"
                    + formatter.format(date);
            File datefile = new File(path);
            if (!datefile.exists()) {
                datefile.mkdir();
            }
            SimpleDateFormat formatter1 = new SimpleDateFormat("HH-mm-ss");
            // The true flag opens in append mode, so a second call in the same second adds to the
            // existing file instead of replacing it.
            outputStream = new FileOutputStream(path + "/"
                    + formatter1.format(date) + ".txt", true);
            // gb2312 is a Chinese character set; characters it cannot encode are written as the
            // encoder's replacement bytes.
            OutputStreamWriter writer = new OutputStreamWriter(outputStream,
                    "gb2312");
            writer.write(filecontent);
            writer.write("\n");
            writer.flush();
            // Closing the writer also closes outputStream, so the close in finally only matters
            // when an exception occurred before this point.
            writer.close();
        } catch (Exception e) {
            Lite.logger.e("m", "file write error");
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Like saveErrorLog but under calvetro_network/<day>/, and the caller's filename sits directly
     * before the time, so filename req gives req12-30-05.txt. mkdirs creates any missing levels in
     * one call.
     */
    public static void saveNetWorkLog(String filename, String filecontent) {
        if (!isSaveLog) {
            return;
        }
        FileOutputStream outputStream = null;
        try {
            Date date = new Date();// 获取当前时间
            File sdCard = Environment.getExternalStorageDirectory();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMM d EEE");
            String path = sdCard.getPath() + "/calvetro_network/"
                    + formatter.format(date);

            File file = new File(path);
            if (!file.exists()) {
                // mkdirs also creates the calvetro_network parent, so no separate step is needed
                // here.
                file.mkdirs();
            }
            SimpleDateFormat formatter1 = new SimpleDateFormat("HH-mm-ss");
            outputStream = new FileOutputStream(path + "/" + filename
                    + formatter1.format(date) + ".txt", true);
            OutputStreamWriter writer = new OutputStreamWriter(outputStream,
                    "gb2312");
            writer.write(filecontent);
            writer.write("\n");
            writer.flush();
            writer.close();
            // file is the day directory here, so the logged length is that of the directory entry
            // rather than of the text just written.
            Lite.logger.e("FileTool", "-file--length:" + file.length());
        } catch (Exception e) {
            Lite.logger.e("m", "file write error");
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compresses bmp as JPEG at quality 100 into path, creating missing parent directories first.
     * path needs a parent component, since a bare name gives a null dir and the exists call
     * throws. Returns false only when opening or writing throws.
     */
    @SuppressWarnings("unused")
    public static boolean saveBitmap(String path, Bitmap bmp) {
        File file = new File(path);
        File dir = file.getParentFile();
        boolean isSuccess = true;
        if (!dir.exists()) {
            // 先得到文件的上级目录，并创建上级目录，在创建文件
            dir.mkdirs(); // 创建文件夹
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);// 转换完成
            Lite.printter.println("saveBmp is here");
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Appends the current time as one HH-mm-ss line to networklog/<day>.txt, so each day collects
     * one file with one line per call.
     */
    public static void saveCheckNetworkLog() {
        FileOutputStream outputStream = null;
        try {
            Date date = new Date();// 获取当前时间
            File sdCard = Environment.getExternalStorageDirectory();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMM d EEE");
            String path = sdCard.getPath() + "/networklog";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }

            SimpleDateFormat formatter1 = new SimpleDateFormat("HH-mm-ss");
            // Here the day pattern names the file and the time pattern supplies the content, the
            // reverse of the other writers.
            outputStream = new FileOutputStream(path + "/"
                    + formatter.format(date) + ".txt", true);

            OutputStreamWriter writer = new OutputStreamWriter(outputStream,
                    "gb2312");
            writer.write(formatter1.format(date));
            writer.write("\n");
            writer.flush();
            writer.close();
        } catch (Exception e) {
            Lite.logger.e("m", "file write error");
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same layout as saveErrorLog under networkerror/<day>/, with type as a file-name prefix: type
     * 3 gives 3_HH-mm-ss.txt.
     */
    public static void saveNetworkErrorLog(int type, String filecontent) {

        FileOutputStream outputStream = null;
        try {
            Date date = new Date();// 获取当前时间
            File sdCard = Environment.getExternalStorageDirectory();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMM d EEE");
            String errorpath = sdCard.getPath() + "/networkerror";

            File folder = new File(errorpath);
            if (!folder.exists()) {
                folder.mkdir();
            }

            String path = sdCard.getPath() + "/networkerror" + "/"
                    + formatter.format(date);
            File datefile = new File(path);
            if (!datefile.exists()) {
                datefile.mkdir();
            }
            SimpleDateFormat formatter1 = new SimpleDateFormat("HH-mm-ss");

            outputStream = new FileOutputStream(path + "/" + type + "_"
                    + formatter1.format(date) + ".txt", true);
            OutputStreamWriter writer = new OutputStreamWriter(outputStream,
                    "gb2312");
            writer.write(filecontent);
            writer.write("\n");
            writer.flush();
            writer.close();
        } catch (Exception e) {
            Lite.logger.e("m", "file write error");
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
