package com.calvetro.traceclass.tool;

import java.io.File;

/**
 * 文件大小
 */
public class CompressionFile {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * 获取文件或文件夹大小
     *
     * @param filePath 文件路径
     * @param sizeType 1 B, 2 KB, 3 MB, 4 GB
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = getSize(file);
        switch (sizeType) {
            case SIZETYPE_B:
                return (double) blockSize;
            case SIZETYPE_KB:
                return (double) blockSize / 1024;
            case SIZETYPE_MB:
                return (double) blockSize / 1048576;
            case SIZETYPE_GB:
                return (double) blockSize / 1073741824;
            default:
                return 0;
        }
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }
}
