package com.calvetro.traceclass.tool;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 分块读取文件（断点上传用）
 */
public class FileAccessI implements Closeable {

    RandomAccessFile oSavedFile;

    public FileAccessI(String sName, long nPos) throws IOException {
        oSavedFile = new RandomAccessFile(sName, "r");
        oSavedFile.seek(nPos);
    }

    /**
     * 从nPos开始读取最多length个字节
     */
    public synchronized Detail getContent(long nPos, int length) {
        Detail detail = new Detail();
        detail.b = new byte[length];
        try {
            oSavedFile.seek(nPos);
            int read = oSavedFile.read(detail.b, 0, length);
            detail.length = read < 0 ? 0 : read;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return detail;
    }

    public long getFileLength() {
        try {
            return oSavedFile.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public synchronized void close() throws IOException {
        oSavedFile.close();
    }

    public static class Detail {
        public byte[] b;
        public int length;
    }
}
