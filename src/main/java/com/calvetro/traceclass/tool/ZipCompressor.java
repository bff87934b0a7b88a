package com.calvetro.traceclass.tool;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip压缩/解压
 */
public class ZipCompressor {

    /**
     * 压缩文件或文件夹
     *
     * @return 源文件不存在或压缩失败返回false
     */
    public static boolean compress(Context context, String srcPath, String zipPath) {
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        ZipOutputStream out = null;
        try {
            File zipFile = new File(zipPath);
            if (zipFile.getParentFile() != null) {
                zipFile.getParentFile().mkdirs();
            }
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            compress(src, out, "");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void compress(File file, ZipOutputStream out, String basedir) throws IOException {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    compress(f, out, basedir + file.getName() + "/");
                }
            }
            return;
        }
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            out.putNextEntry(new ZipEntry(basedir + file.getName()));
            copy(in, out);
            out.closeEntry();
        } finally {
            in.close();
        }
    }

    /**
     * 解压到目录
     *
     * @return 解压出的文件数
     */
    public static int unZip(String zipPath, String outDir) throws IOException {
        int count = 0;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            File root = new File(outDir);
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                String targetPath = target.getCanonicalPath();
                String rootPath = root.getCanonicalPath();
                if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPath + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
                count++;
            }
        } finally {
            in.close();
        }
        return count;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
