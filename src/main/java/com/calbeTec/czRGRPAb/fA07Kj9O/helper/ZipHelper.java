/*
 * Extracts all entries of a zip archive, optionally password-protected, into a target directory
 * through zip4j. doUnArchiver returns true once every entry has been extracted, and false on blank
 * paths, a missing or invalid archive, an entry resolving outside the target, or a ZipException.
 */
package com.calbeTec.czRGRPAb.fA07Kj9O.helper;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZipHelper {

    public boolean doUnArchiver(String zipFilePath,String targetPath,String password)
    {
        if(TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(targetPath))
            return false;
        File file = new File(zipFilePath);
        if (!file.exists())
            return false;
        try {
            ZipFile zipFile = new ZipFile(zipFilePath);
            // Entry names are decoded as GBK, which shapes both the names isInsideDir checks and
            // the paths written.
            zipFile.setFileNameCharset("GBK");
            if (!zipFile.isValidZipFile()) {
                return false;
            }
            File destDir = new File(targetPath);
            if (destDir.isDirectory() && !destDir.exists()) {
                destDir.mkdir();
            }
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password.toCharArray());
            }
            List fileHeaderList = zipFile.getFileHeaders();
            for (int i = 0; i < fileHeaderList.size(); i++) {
                FileHeader fileHeader = (FileHeader)fileHeaderList.get(i);
                // Each entry is checked just before its own extraction, so earlier entries may
                // already be written when a later one is rejected.
                if (!isInsideDir(destDir, fileHeader.getFileName())) {
                    return false;
                }
                zipFile.extractFile(fileHeader, targetPath);
            }
            LogHelper.printI("doUnArchiver fin");
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isInsideDir(File dir, String entryName)
    {
        if (entryName == null)
            return false;
        try {
            String base = dir.getCanonicalPath();
            // Canonical paths resolve ".." and symbolic links, so an entry such as "../x" lands
            // outside base and fails the prefix test.
            String target = new File(dir, entryName).getCanonicalPath();
            // Appending the separator stops a sibling directory such as "out2" from passing as
            // inside "out".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
