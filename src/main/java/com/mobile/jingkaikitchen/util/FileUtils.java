/*
 * Static helpers for files and the vibrator. They check, delete and size files by path string,
 * write a byte array into a directory (creating it and replacing any old file), and read a whole
 * file back into memory. The methods share no state. Failures are printed or turned into false,
 * zero or null rather than thrown.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.os.Vibrator;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Returns true once delete has been called on an existing regular file, whatever delete itself
     * returns. Null, empty, missing or directory paths give false.
     */
    public static boolean deleteFiles(String sPath) {
        boolean flag = false;
        if (null != sPath && !sPath.equals("")) {
            File file = new File(sPath);
            if (file.isFile() && file.exists()) {
                file.delete();
                flag = true;
            }
        } else {
            flag = false;
        }
        return flag;
    }

    public static int getFileSize(String sPath) {
        int size = 0;
        if (null != sPath && !sPath.equals("")) {
            File f = new File(sPath);
            if (f.exists() && f.isFile()) {
                // Whole kibibytes, truncated: a 2047-byte file gives 1, and anything under 1024
                // bytes gives 0, the same as a missing file.
                size = (int) (f.length() / 1024);
            }
        }
        return size;
    }

    public static boolean isFileExists(String sPath) {
        boolean exists = false;
        if (null != sPath && !sPath.equals("")) {
            File f = new File(sPath);
            if (f.exists() && f.isFile()) {
                exists = true;
            }
        }
        return exists;
    }

    public static void setVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 300 milliseconds.
        vibrator.vibrate(300);
    }

    public static void saveFile(byte[] data, String filePath, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists()) {// 判断文件目录是否存在
                // The whole directory chain is created when missing, so a nested filePath works on
                // first use.
                dir.mkdirs();
            }
            file = new File(filePath, fileName);
            // An existing file is removed first so the new data replaces it whole.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
        } catch (Exception e) {
            // Any failure, including a directory that could not be created, is only printed and
            // the method returns normally.
            e.printStackTrace();
        } finally {
            // The buffered stream is closed first so its pending bytes are flushed into fos before
            // fos closes; closing fos again afterwards has no further effect.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }
    }

    /**
     * Reads the file in 1024-byte chunks into a growing in-memory buffer and returns all bytes.
     * Returns null when the path is not a regular file or reading fails.
     */
    public static byte[] readFile(File file) {
        if (file.isFile()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                //创建一个Buffer字符串
                byte[] buffer = new byte[1024];
                //每次读取的字符串长度，如果为-1，代表全部读取完毕
                int len = 0;
                //收集读取到的数据
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                while ((len = fis.read(buffer)) != -1) {
                    //用输出流往buffer里写入数据，中间参数代表从哪个位置开始读，len代表读取的长度
                    outputStream.write(buffer, 0, len);
                }
                //关闭输入流
                fis.close();
                return outputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            L.e("文件不存在");
        }
        return null;
    }

}
