/*
 * Packs an app's files into zip archives with zip4j and unpacks them again, using regex include
 * and exclude rules on paths relative to each source folder. backupGameData parses a rule, creates
 * the backup directory and writes three archives: data.zip, SdcardData.zip and SdcardRoot.zip, one
 * per source folder. The recursive addFilesToArchive walk fills each of them. restoreGameData maps
 * the same three names back onto their folders through extractArchive, so the names and folder
 * formulas on both sides must stay in step. listSubDirectories supplies the backup lists used by
 * the dialogs.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixtatec.assistant.sdk.bean.ConfigBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

public class BackupHelper {

    /**
     * Formatted with the running app's package name first and then the target package. Wrapping it
     * in a File drops the trailing slash, so callers rebuild the base path with one separator.
     */
    private static final String appDataPathFormat = Environment
            .getExternalStorageDirectory() + "/Android/data/%s/terra/0/%s/";

    /**
     * Contains no format placeholders, so String.format returns it unchanged and the same folder
     * serves every package.
     */
    private static final String rootDataPath = Environment
            .getExternalStorageDirectory() + "/terra/0/Android/data/";

    /**
     * Builds a fresh ZipParameters for each archive, because addFilesToArchive changes its root
     * folder before every file it adds.
     */
    public static ZipParameters createDefaultZipOptions() {
        ZipParameters zipOptions = new ZipParameters();
        zipOptions.setCompressionMethod(8);
        zipOptions.setCompressionLevel(5);
        return zipOptions;
    }


    /**
     * Returns only the direct subdirectories, in the order File.listFiles gives them. A missing or
     * unreadable path yields an empty list, never null, so callers may test isEmpty directly.
     */
    public static List<File> listSubDirectories(String path) {
        List<File> directories = new ArrayList();
        File dir = new File(path);
        if (!dir.exists()) {
            directories = new ArrayList();
        } else {
            File[] children = dir.listFiles();
            if (children == null) {
                directories = new ArrayList();
            } else {
                int count = children.length;
                for (int j = 0; j < count; j++) {
                    File child = children[j];
                    if (child.isDirectory()) {
                        directories.add(child);
                    }
                }
            }
        }
        return directories;
    }

    /**
     * If the archive is not a valid zip, nothing is extracted and no exception is thrown, so the
     * caller sees the same outcome as a success.
     */
    public static void extractArchive(String destPath, String archivePath)
            throws ZipException {
        ZipFile zipArchiver = new ZipFile(archivePath);
        if (zipArchiver.isValidZipFile()) {
            zipArchiver.extractAll(destPath);
        }
    }

    /**
     * Walks basePath + relativePath and adds files to the archive. With only exclude patterns,
     * everything not excluded is added; with only include patterns, only matching files are added.
     */
    private static void addFilesToArchive(String basePath, String rootFolder,
                                          String relativePath, ZipFile zipArchiver, ZipParameters zipOptions,
                                          String packageName, List<String> includePatterns,
                                          List<String> excludePatterns) throws Exception {
        String path;
        int i;
        // Exactly one of the two lists must be non-empty: when both are empty or both are filled,
        // neither branch runs and nothing is added. basePath must end in a separator because
        // relativePath is appended to it, and the root call passes an empty relativePath.
        if ((includePatterns.isEmpty()) && (!excludePatterns.isEmpty())) {
            path = basePath + (TextUtils.isEmpty(relativePath) ? "" : relativePath);
            File file = new File(path);
            // Exclusion is tested on directories too, so a folder whose own relative path matches
            // is skipped with all its contents. With lib/.*.? the folder lib itself does not
            // match, so it is walked and each child, such as lib/a.so, is skipped.
            if ((file.exists()) && (!matchesAnyPattern(excludePatterns, relativePath))) {
                if (file.isFile()) {
                    // The shared options are reset right before every add, since the recursion
                    // passes its current relativePath as the next rootFolder. Each file is
                    // therefore placed under its parent's relative path: files/x.dat is added with
                    // root folder files.
                    zipOptions.setRootFolderInZip(rootFolder);
                    zipArchiver.addFile(file, zipOptions);
                } else {
                    String[] children = file.list();
                    if (children != null) {
                        for (i = 0; i < children.length; i++) {
                            // Child paths are joined with File.separator, so patterns written with
                            // / match them on Android.
                            addFilesToArchive(basePath, relativePath,
                                    TextUtils.isEmpty(relativePath) ? children[i] : relativePath + File.separator + children[i],
                                    zipArchiver, zipOptions, packageName, includePatterns,
                                    excludePatterns);
                        }
                    }
                }
            }
        } else if ((!includePatterns.isEmpty()) && (excludePatterns.isEmpty())) {
            path = basePath + (TextUtils.isEmpty(relativePath) ? "" : relativePath);
            File file = new File(path);
            if (file.exists()) {
                if (file.isFile()) {
                    // In include mode only files are tested and every directory is descended into,
                    // so include patterns must match full file paths rather than folder names.
                    if (matchesAnyPattern(includePatterns, relativePath)) {
                        zipOptions.setRootFolderInZip(rootFolder);
                        zipArchiver.addFile(file, zipOptions);
                    }
                } else {
                    String[] children = file.list();
                    if (children != null) {
                        for (i = 0; i < children.length; i++) {
                            addFilesToArchive(basePath, relativePath,
                                    TextUtils.isEmpty(relativePath) ? children[i] : relativePath + File.separator + children[i],
                                    zipArchiver, zipOptions, packageName, includePatterns,
                                    excludePatterns);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true once any rule section exists and all three archives have been attempted,
     * whether or not any file was added. Returns false when the rule has no files part or names no
     * section.
     */
    public static boolean backupGameData(Context context, File file, String pkg)
            throws Exception {
        // The rule is a fixed JSON string that sets only the data section. It excludes paths under
        // app_gameassist, lib and cache, .png files in files, and one shared preferences file.
        String str = "{'files':{'data':{'exclude':['app_gameassist/.*.?','lib/.*.?','cache/.*.?','files/.*.png','shared_prefs/com.codeglue.terraria.Terraria.xml']}}}";
        Logger2.d("<backupFolder> backrule %s ", str);
        boolean flag;
        if (TextUtils.isEmpty(str)) {
            flag = false;
        } else {
            ConfigBean.BackupRule.BackupFiles backupfiles = JsonUtils.fromJson(str, ConfigBean.BackupRule.class).getFiles();
            if (backupfiles == null) {
                flag = false;
            } else {
                ConfigBean.BackupRule.DataData dataData = backupfiles.getData();
                ConfigBean.BackupRule.SdcardData sdcardData = backupfiles.getSdcardData();
                ConfigBean.BackupRule.SdcardRoot sdcardRoot = backupfiles.getSdcardRoot();

                List<String> data_include = new ArrayList<>();
                List<String> data_exclude = new ArrayList<>();
                List<String> sdcard_include = new ArrayList<>();
                List<String> sdcard_exclude = new ArrayList<>();
                List<String> root_include = new ArrayList<>();
                List<String> root_exclude = new ArrayList<>();


                // Null include or exclude lists become empty lists, so addFilesToArchive can test
                // them without null checks.
                if ((dataData != null) || (sdcardData != null) || (sdcardRoot != null)) {
                    if (dataData != null) {
                        if (dataData.getInclude() != null) {
                            data_include.addAll(dataData.getInclude());
                        }
                        if (dataData.getExclude() != null) {
                            data_exclude.addAll(dataData.getExclude());
                        }
                    }

                    if (sdcardData != null) {
                        if (sdcardData.getInclude() != null) {
                            sdcard_include.addAll(sdcardData.getInclude());
                        }
                        if (sdcardData.getExclude() != null) {
                            sdcard_exclude.addAll(sdcardData.getExclude());
                        }
                    }

                    if (sdcardRoot != null) {
                        if (sdcardRoot.getInclude() != null) {
                            root_include.addAll(sdcardRoot.getInclude());
                        }
                        if (sdcardRoot.getExclude() != null) {
                            root_exclude.addAll(sdcardRoot.getExclude());
                        }
                    }

                    // The backup directory is created before any archive is written into it.
                    file.mkdirs();
                    String dataPath = PackageUtils.getDataDir(pkg);
                    File dataZip = new File(file, "data.zip");
                    ZipFile dataArchiver = new ZipFile(dataZip);
                    // Entry names in each archive are encoded with the GBK charset.
                    dataArchiver.setFileNameCharset("GBK");
                    if (!TextUtils.isEmpty(dataPath)) {
                        File dataDir = new File(dataPath);
                        new ArrayList<>();
                        // Rebuilding the base from parent and name gives exactly one trailing
                        // separator, which the relative-path concatenation in addFilesToArchive
                        // relies on. The walk starts with an empty relative path and a null root
                        // folder.
                        addFilesToArchive(dataDir.getParent() + File.separator + dataDir.getName() + File.separator, null, "", dataArchiver, createDefaultZipOptions(), pkg, data_include, data_exclude);
                    }
                    // Example: app package a and target p give
                    // <external>/Android/data/a/terra/0/p/. restoreGameData rebuilds the same path
                    // as the destination for SdcardData.zip.
                    String externalPath = String.format(appDataPathFormat, context.getPackageName(), pkg);
                    File externalZip = new File(file, "SdcardData.zip");
                    ZipFile externalArchiver = new ZipFile(externalZip);
                    externalArchiver.setFileNameCharset("GBK");
                    if (!TextUtils.isEmpty(externalPath)) {
                        File externalDir = new File(externalPath);
                        addFilesToArchive(externalDir.getParent() + File.separator + externalDir.getName() + File.separator, null, "", externalArchiver, createDefaultZipOptions(), pkg, sdcard_include, sdcard_exclude);
                    }

                    externalPath = String.format(rootDataPath, context.getPackageName(), pkg);
                    externalZip = new File(file, "SdcardRoot.zip");
                    externalArchiver = new ZipFile(externalZip);
                    externalArchiver.setFileNameCharset("GBK");
                    if (!TextUtils.isEmpty(externalPath)) {
                        File externalDir = new File(externalPath);
                        addFilesToArchive(externalDir.getParent() + File.separator + externalDir.getName() + File.separator, null, "", externalArchiver, createDefaultZipOptions(), pkg, root_include, root_exclude);
                    }
                    // Set without checking what the walks added.
                    flag = true;
                } else {
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * path may be a backup directory holding the three named archives, or a single archive file,
     * which is extracted into the data folder. Returns true when path exists and no exception is
     * raised; entries with other names are ignored.
     */
    public static boolean restoreGameData(Context context, String path, String packageName, String password)
    {
        boolean success = false;
        String dataPath = PackageUtils.getDataDir(packageName);
        // The local rootDataPath shadows the static field, hence the qualified name on the right.
        String rootDataPath = String.format(BackupHelper.rootDataPath, context.getPackageName(), packageName);
        String appDataPath = String.format(appDataPathFormat, context.getPackageName(), packageName);
        // All three targets are created first, so extraction has a folder to write into even when
        // a target does not yet exist.
        ensureDirectory(dataPath);
        ensureDirectory(appDataPath);
        ensureDirectory(rootDataPath);
        try {
            File file = new File(path);
            if (file.exists()) {
                if (file.isDirectory()) {
                    String[] children = file.list();
                    if (children == null) {
                        // An unreadable directory returns false before anything is extracted.
                        return success;
                    }
                    for (int i = 0; i < children.length; i++) {
                        if ("data.zip".equals(children[i])) {
                            extractArchive(dataPath, (path + File.separator) + children[i]);
                        } else if ("SdcardData.zip".equals(children[i])) {
                            extractArchive(appDataPath, (path + File.separator) + children[i]);
                        } else if ("SdcardRoot.zip".equals(children[i])) {
                            extractArchive(rootDataPath, (path + File.separator) + children[i]);
                        }
                    }
                } else {
                    extractArchive(dataPath, path);
                }
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns true for the first pattern that matches the whole value as a regex, and false for a
     * null or empty list; value must not be null. Example: cache/a.bin matches cache/.*.?, but
     * cache alone does not.
     */
    public static boolean matchesAnyPattern(List<String> patterns, String value) {
        if ((patterns == null) || (patterns.isEmpty())) {
            return false;
        }
        Iterator<String> iterator = patterns.iterator();
        String pattern;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            pattern = iterator.next();
        } while (!value.matches(pattern));
        return true;
    }

    /**
     * Failures are logged and otherwise ignored, including a null path; the result of mkdirs is
     * not checked.
     */
    private static void ensureDirectory(String path) {
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
