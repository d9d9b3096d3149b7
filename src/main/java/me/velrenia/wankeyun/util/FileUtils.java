/*
 * Static file and JSON helpers: tolerant Gson mapping, whole-stream reading, write-once file
 * creation, folder listing sorted by modification time, and recursive copying. copyDirectory walks
 * a tree and hands each regular file to copyFile. listFilesSorted filters and orders what
 * listFiles returns. The methods signal failure in different ways: fromJson and listFiles return
 * null, writeBytes returns codes, the copy methods throw IOException, and deleteFile returns false
 * and prints a message.
 */
package me.velrenia.wankeyun.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    /**
     * Returns null both when data is null and when Gson throws anything, so callers cannot tell
     * the two apart. A JsonElement is mapped directly; anything else is parsed from its
     * toString(). clazz may be a class or a generic type from a TypeToken.
     */
    public static <T> T fromJson(Object data, Type clazz) {
        T t = null;
        try {
            Gson gson = new Gson();
            if (data != null) {
                if (data instanceof com.google.gson.JsonElement) {
                    JsonElement jsonElement = (JsonElement) data;
                    t = gson.fromJson(jsonElement, clazz);
                } else {
                    t = gson.fromJson(data.toString(), clazz);
                }
            }
        } catch (Throwable e) {

        }
        return t;
    }

    /**
     * Reads in 4 KB chunks until read returns -1 and does not close the stream, which stays with
     * the caller. An empty stream gives an empty array.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024 * 4;
        byte[] b = new byte[bufferSize];
        int bytesRead;
        while ((bytesRead = inputStream.read(b)) != -1) {
            byteBuffer.write(b, 0, bytesRead);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Returns 0 after writing, -1 when the file already exists (it never overwrites), and -2 when
     * the parent folder cannot be created or an exception occurs during writing, since iReturn
     * keeps its starting value.
     */
    public static int writeBytes(byte[] mByte, String path){
        // absolute, so that a bare file name has the working folder as its parent
        File out = new File(path).getAbsoluteFile();
        // The || short-circuits, so mkdirs is tried only when the parent is missing.
        if(out.getParentFile().exists() || out.getParentFile().mkdirs()){
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            int iReturn = -2;
            try{
                if(!out.exists()){
                    out.createNewFile();
                    fos = new FileOutputStream(out); // 建立文件输出流
                    bos = new BufferedOutputStream(fos);
                    bos.write(mByte);
                    bos.flush();
                    iReturn = 0;
                }else{
                    //文件存在
                    iReturn = -1;
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                if(null != fos)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if(null != bos)
                    try {
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            return iReturn;
        }
        return -2;
    }

    /**
     * @param directoryPath 文件夹路径
     */
    public static File[] listFiles(String directoryPath) {
        // A missing path is created as a folder first, so it comes back as an empty array instead
        // of null. null results when the path is a plain file or when mkdirs fails.
        File f = new File(directoryPath);
        if (!f.exists()) {//判断路径是否存在
            f.mkdirs();
        }
        if (f.isDirectory()) {//判断是否文件夹
            return f.listFiles();
        } else
            return null;
    }

    /**
     * 返回排序好的文件列表
     *
     * @param directoryPath 文件夹路径
     */
    public static List<File> listFilesSorted(String directoryPath) {
        File[] list = listFiles(directoryPath);
        List<File> fileList = new ArrayList<File>();
        // A plain file or an unreadable folder gives no list, and so an empty one.
        if (list == null) {
            return fileList;
        }
        // Subfolders are dropped, so only non-folder entries are sorted.
        for (File f : list) {
            if (!f.isDirectory()) {
                fileList.add(f);
            }
        }
        if (fileList != null && fileList.size() > 0) {
            // Sorts oldest first by lastModified: times 300, 100 and 200 come out as 100, 200 and
            // 300.
            Collections.sort(fileList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareByModified(((File) o1), ((File) o2));
                }

                public int compareByModified(File f1, File f2) {
                    long modified1 = f1.lastModified();
                    long modified2 = f2.lastModified();
                    // An explicit three-way comparison avoids narrowing the long difference of two
                    // times to int, which could flip its sign.
                    return (modified1 > modified2) ? 1 : (modified1 == modified2) ? 0 : -1;
                }
            });
        }
        return fileList;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public static void copyFile(String oldPath, String newPath) throws IOException {
        // The try-with-resources closes both streams even when a read or write fails.
        // FileOutputStream creates or truncates the target, and the target's parent folder must
        // already exist.
        File oldFile = new File(oldPath);
        File file = new File(newPath);
        try (FileInputStream in = new FileInputStream(oldFile);
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[2048];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        }
    }

    /**
     * 复制整个文件夹内容
     *
     * @param oldPath String 原文件路径 如：c:/fqf
     * @param newPath String 复制后路径 如：f:/fqf/ff
     */
    public static void copyDirectory(String oldPath, String newPath) throws IOException {
        File file = new File(oldPath);
        // list returns null when the path is not a folder or cannot be read, which becomes an
        // IOException here.
        String[] filePath = file.list();
        if (filePath == null) {
            throw new IOException("not a folder: " + oldPath);
        }

        // mkdir creates only one level, so the parent of newPath must exist. Recursive calls
        // create each subfolder after its parent.
        if (!(new File(newPath)).exists()) {
            (new File(newPath)).mkdir();
        }

        for (int i = 0; i < filePath.length; i++) {
            // Subfolders recurse and regular files are copied. Entries that are neither are
            // skipped.
            if ((new File(oldPath + File.separator + filePath[i])).isDirectory()) {
                copyDirectory(oldPath + File.separator + filePath[i], newPath + File.separator + filePath[i]);
            }

            if (new File(oldPath + File.separator + filePath[i]).isFile()) {
                copyFile(oldPath + File.separator + filePath[i], newPath + File.separator + filePath[i]);
            }

        }
    }

    //删除单个文件
    public static boolean deleteFile(String fileNamePath){
        // Returns true only for an existing regular file that delete removed. Folders and missing
        // paths return false. Each outcome is printed to standard output.
        boolean flag = false;
        File file = new File(fileNamePath);
        // 路径为文件且不为空则进行删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println("删除单个文件" + fileNamePath + "成功！");
                flag = true;
            } else {
                System.out.println("删除单个文件" + fileNamePath + "失败！");
            }
        } else {
            System.out.println("删除单个文件失败：" + fileNamePath + "不存在！");
        }
        return flag;
    }
}
