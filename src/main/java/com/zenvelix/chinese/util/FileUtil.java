/*
 * Static helpers for files on storage and in the app's assets: creating and deleting directories,
 * copying files, hashing contents, and taking a file name from a URL. computeFileHash and
 * computeAssetHash both stream data through MD5 in 1 KB chunks and return a 32-character lowercase
 * hex string, which isFileHashMatch compares with an expected value. Most failures come back as
 * false, null or an empty string with the stack trace printed, while copyFile and getFileName
 * throw to the caller.
 */
package com.zenvelix.chinese.util;

import android.content.Context;

import com.zenvelix.chinese.PandaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helper methods for accessing files and folders on storage
 */
public class FileUtil {

    /**
     * Creates the specified directory. If necessary, it creates all the parent directories.
     *
     * @param dir The directory to create
     * @return true if the directory is created successfully or dir already exists; false otherwise.
     */
    public static boolean createDirectory(String dir) {
        File folder = new File(dir);
        // An existing path returns true even when it is a plain file rather than a directory.
        if (!folder.exists()) {
            //folder not yet created
            return folder.mkdirs();
        }

        return true;
    }

    /**
     * @param filepath the file or directory path whose last-modified time is to be found
     * @return the file's last-modified time in milliseconds, or 0 if the file does not exist
     */
    public static long getLastModified(String filepath) {
        File file = new File(filepath);
        // Works for directories too; File.lastModified itself also returns 0 when the time cannot
        // be read.
        if (file.exists()) {
            return file.lastModified();
        }

        return 0;
    }

    /*---------------------------------------------------------------------------------------------
    文件校验值
	-----------------------------------------------------------------------------------------------*/
    public static String computeFileHash(File file) {

        // Returns null for a missing path or a directory; the empty string is returned only when
        // MD5 is unavailable or reading fails.
        if (!file.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // Signum 1 keeps the number positive so the hex has no minus sign, but toString drops
            // leading zeros; a digest whose first byte is 0x0A gives 31 digits and the loop
            // prepends one '0'.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            String code = bigInt.toString(16);// 16进制数字
            // 如果生成一个16进制的字符串不是 固定位数的 32 位
            // 我们是不是要手动给添上0呢？
            while (code.length() < 32) {
                code = "0" + code;
            }
            return code;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String computeAssetHash(String assetName) {

        MessageDigest digest = null;
        InputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = PandaApplication.getInstance().getAssets().open(assetName);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            BigInteger bigInt = new BigInteger(1, digest.digest());
            // Same hex conversion and zero padding as computeFileHash, giving 32 lowercase digits.
            String code = bigInt.toString(16);// 16进制数字
            // 如果生成一个16进制的字符串不是 固定位数的 32 位，则补足位数
            while (code.length() < 32) {
                code = "0" + code;
            }
            return code;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }


    public static boolean copyFile(String oldFilePath, String newFilePath) throws IOException {
        // Returns false only when the source is missing; open, read or write failures throw
        // IOException, and an existing destination is overwritten.
        if (!exists2(oldFilePath))
            return false;

        FileInputStream fis = new FileInputStream(new File(oldFilePath));
        FileOutputStream fos = new FileOutputStream(new File(newFilePath));
        byte[] buff = new byte[20 * 1024];
        int bytesRead;
        while ((bytesRead = fis.read(buff, 0, buff.length)) != -1) {
            fos.write(buff, 0, bytesRead);
            fos.flush();
        }
        fos.close();
        fis.close();
        return true;
    }

    public static boolean exists2(String path) {
        File file = new File(path);
        return file.exists();
    }

    /** 删除单个文件
     * @param sPath 被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String sPath) {
        // A null path counts as success and returns true, whereas a missing file or a directory
        // returns false.
        if (sPath == null)
            return true;
        //如果sPath不为空，则创建一个sPath的文件对象
        File file = new File(sPath);
        // 判断文件是否存在并且是否是一个文件
        if (file.isFile() && file.exists()) {
            return file.delete();
        }else {
            return false;
        }
    }

    /** 删除目录（文件夹）以及目录下的文件
     * @param sPath 被删除目录的文件路径
     * @return  目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String sPath) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // File drops the trailing separator, so dirFile still names the directory itself.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error; the loop is then skipped and only the final
        // delete decides the result.
        if(files != null) {
            // Recurses into subdirectories depth first; the first failed deletion stops the walk,
            // and entries already deleted stay deleted.
            for (int i = 0; i < files.length; i++) {
                //删除子文件
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) break;
                } //删除子目录
                else {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag) break;
                }
            }
        }
        if (!flag) return false;
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据文件的URL地址得到文件名
     * @param fileUrl 文件的URL地址
     * @return 文件名包含文件拓展名
     * @throws Exception 文件url为空时抛出此异常
     */
    public static String getFileName(String fileUrl) throws Exception {
        if (fileUrl != null) {
            // Returns everything after the last '/', query included: "a/b/c.mp3?x=1" gives
            // "c.mp3?x=1", while a path with no slash or ending in a slash gives "".
            int index = fileUrl.lastIndexOf("/");
            if (index != -1){
                return fileUrl.substring(index + 1, fileUrl.length());
            }else
                return "";
        } else
            throw new Exception("");
    }


    /**
     * 初始化asset中的资源文件到目标路径
     *
     * @param bForceWrite 是否强制写文件
     * @param assetPath   assets下的文件路径
     * @param dstPath     目标文件路径，目标路径文件不存在时，会自动创建文件
     */
    public static void copyAssetToFile(Context context, boolean bForceWrite, String assetPath, String dstPath) {

        //目标文件本地已存在且强制更新为false时，直接返回
        File file = new File(dstPath);
        // Without forcing, an existing destination is left as it is even if its contents differ
        // from the asset.
        if (!bForceWrite && file.exists()) {
            return;
        }

        InputStream myInput = null;
        OutputStream myOutput = null;

        try {
            // Parent directories of dstPath are not created here; a missing parent makes the
            // output stream fail with FileNotFoundException, which is caught and printed.
            myInput = context.getAssets().open(assetPath);

            //创建输出流
            myOutput = new FileOutputStream(dstPath);

            //copy 到本地
            byte[] buffer = new byte[1024];
            int length;

            // The loop ends only on -1; a read of 0 bytes writes nothing and reads again.
            while ((length = myInput.read(buffer, 0, 1024)) >= 0) {
                myOutput.write(buffer, 0, length);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed on success and failure alike; after a failed copy, whatever
            // was already written stays at dstPath.
            if (myOutput != null) {
                try {
                    myOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (myInput != null) {
                try {
                    myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 判断文件是否匹配hash
     *
     * @param fileHash 文件的Hash值
     * @param filePath 文件路径
     * @return true：匹配（指定文件存在，且hash值等于fileHash） false:不匹配（指定文件不存在或hash值不等于fileHash）
     */
    public static boolean isFileHashMatch(String fileHash, String filePath) {

        //计算文件路径对应文件的hash值并比较
        String fileHashCode = computeFileHash(new File(filePath));
        // The comparison is case sensitive, so fileHash must be lowercase hex; a missing file
        // hashes to null and never matches.
        return (fileHash != null && fileHash.equals(fileHashCode));
    }


}
