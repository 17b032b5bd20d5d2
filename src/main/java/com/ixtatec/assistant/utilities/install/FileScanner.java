/*
 * Finds installable game packages (.apk, .gazp, .gazip, .zip files) on external storage, parses
 * each into a GameFile and collects them in one shared list. A scan starts with scheduleScan,
 * which posts a delayed message to a handler on a background thread. That handler clears the list,
 * walks fixed folders under each storage root through scanDirectory and findDirectory, then sends
 * the "action_gazip_founded" broadcast. addGameFile appends a single path directly and parses it
 * on its own thread. The handler and the synchronized methods all lock the FileScanner monitor, so
 * a running scan and list updates never interleave.
 */
package com.ixtatec.assistant.utilities.install;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.DownloadDirectory;
import com.ixtatec.assistant.terrariabox.MyApplication;
import com.ixtatec.assistant.utilities.install.entity.GameFile;
import com.ixtatec.assistant.utilities.install.entity.GameFileParseFailedExpection;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton reached through getInstance; the private constructor starts the background threads, so
 * building the instance also starts threads.
 */
public final class FileScanner {
    private static FileScanner instance;
    private ScanHandler scanHandler;
    private HandlerThread scanThread;
    private HandlerThread parseThread;
    /**
     * Incremented by scanDirectory for every accepted file before the duplicate check, so a path
     * met twice in one scan counts twice; reset to 0 only when a scan finds storage mounted.
     */
    private int foundCount = 0;
    /**
     * Stays null until the first scan or addGameFile; each scan replaces it with a fresh list
     * rather than clearing the old one.
     */
    private List<GameFile> gameFiles;
    private List<WeakReference<AccessToken.a>> weakReferences = new ArrayList<WeakReference<AccessToken.a>>();
    /**
     * Output slot for findDirectory, which writes it only on a match, so callers must null it
     * first to tell "not found" from an earlier result.
     */
    public File foundDir = null;

    private FileScanner() {
        MyApplication.getContext().getPackageManager();

        //init handler/handler thread
        scanThread = new HandlerThread("filescanner");
        scanThread.start();
        // Binding the handler to scanThread's looper makes handleMessage run on that thread,
        // whichever thread calls scheduleScan.
        scanHandler = new ScanHandler(scanThread.getLooper());

        parseThread = new HandlerThread("fileParser");
        parseThread.start();

    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static FileScanner getInstance() {
        if (instance == null) {
            instance = new FileScanner();
        }
        return instance;
    }

    /**
     * Appends to target each non-empty regular file in directory that has a supported extension
     * and parses without error, descending into subfolders only when recursive is true. A null,
     * missing or non-directory argument leaves target unchanged. Entries reused from
     * cacheGameFiles keep their stored path type; only newly parsed files get pathType.
     */
    private void scanDirectory(GameFile.PathType pathType, File directory, HashMap<String, GameFile> cacheGameFiles, List<GameFile> target, boolean recursive) {
        if (directory != null && directory.isDirectory() && directory.exists()) {
            File[] list = directory.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    if (file.isDirectory()) {
                        if (recursive) {
                            scanDirectory(pathType, file, cacheGameFiles, target, recursive);
                        }
                    } else if (file.isFile() && file.length() > 0) {
                        GameFile gameFile = cacheGameFiles.get(file.getAbsolutePath());
                        // A cached entry is used only while isUpToDate holds; a missing or stale
                        // one sends the file through parsing again.
                        if (gameFile == null || !isUpToDate(file, gameFile)) {
                            String lcName = file.getName().toLowerCase();
                            // The match runs on the lowercased name, so "Game.ZIP" passes as well
                            // as "game.zip"; files with other extensions are not parsed here.
                            if (lcName.endsWith(".apk")||lcName.endsWith(".gazp") || lcName.endsWith(".gazip") || lcName.endsWith(".zip")) {
                                try {
                                    gameFile = new GameFile(file.getAbsolutePath());
                                    gameFile.parse();
                                    // The path type is set only after parse succeeds, so a file
                                    // that fails never gets a type.
                                    gameFile.setPathType(pathType);
                                    new StringBuilder("find OK:").append(file.getAbsolutePath());
                                } catch (GameFileParseFailedExpection e) {
                                    // Clearing gameFile keeps a file that failed to parse out of
                                    // target.
                                    gameFile = null;
                                    new StringBuilder("find error:").append(file.getAbsolutePath());
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            new StringBuilder("find cached : ").append(file.getAbsolutePath());
                        }

                        if (gameFile != null) {
                            foundCount++;
                            boolean add = true;
                            // Duplicates are found by a linear search on absolute path, so each
                            // added file costs one pass over target.
                            for (GameFile current : target) {
                                if (gameFile.getAbsolutePath().equals(current.getAbsolutePath())) {
                                    add = false;
                                    break;
                                }
                            }
                            if (add) {
                                target.add(gameFile);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when both files exist and path, length and modification time all match. For
     * example, a file rewritten to the same size but with a newer timestamp returns false and is
     * parsed again. addGameFile passes a GameFile as localFile, so GameFile must be usable as a
     * File.
     */
    private static boolean isUpToDate(File localFile, GameFile cachedFile) {
        if (localFile.exists() && cachedFile.exists() &&
                localFile.getAbsolutePath().equals(cachedFile.getAbsolutePath()) &&
                localFile.length() == cachedFile.getFileLength() &&
                localFile.lastModified() == cachedFile.getLastModifiedTime()) {
            return true;
        }

        return false;
    }

    private synchronized void reset() {
    }

    /**
     * Sets foundDir to a subfolder named title anywhere below dir. Later matches overwrite earlier
     * ones. Regular files in each listing are skipped.
     */
    public final void findDirectory(File dir, String title) {
        // Searches depth first. When a folder's name matches, it is stored and not searched
        // further, so a folder with the same name nested inside a match is never reached. A null
        // listing, such as on an I/O error, ends that branch quietly.
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; ++i) {
                File file = files[i];
                if (file.isDirectory()) {
                    if (TextUtils.equals(file.getName(), title)) {
                        foundDir = file;
                    } else {
                        findDirectory(file, title);
                    }
                } else if (file.isFile()) {
                    continue;
                }
            }
        }
    }

    /**
     * The new path counts as already present only if some entry passes isUpToDate with it. An
     * entry at the same path whose length or timestamp differs is not a match, and the path is
     * appended again.
     */
    public final synchronized void addGameFile(String path) {
        boolean find = false;
        final GameFile gameFile = new GameFile(path);
        if (this.gameFiles == null)
            this.gameFiles = new ArrayList<GameFile>();
        for (GameFile gameFile_ : this.gameFiles) {
            if (this.isUpToDate(gameFile, gameFile_)) {
                find = true;
                break;
            }
        }
        if (!find) {
            // The type comes from a case-insensitive substring test. For example,
            // "/sdcard/GDTDOWNLOAD/apk/x.apk" gets GDT_DOWNLOADS, the same type the scan gives to
            // that folder.
            if (path.toLowerCase().contains("gdtdownload")) {
                gameFile.setPathType(GameFile.PathType.GDT_DOWNLOADS);
            } else {
                gameFile.setPathType(GameFile.PathType.SYSTEM_DOWNLOADS);
            }
            // The entry is added before it is parsed. Parsing then runs on a new thread outside
            // this lock, and notifyListeners is reached only if parse throws nothing.
            this.gameFiles.add(gameFile);
            reset();
            this.getGameFiles();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        gameFile.parse();
                        notifyListeners();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Sends what = 0 with a 500 ms delay. Repeated calls queue separate scans, which the single
     * scan thread runs one after another.
     */
    public final void scheduleScan() {
        Message msg = Message.obtain();
        msg.what = 0;
        this.scanHandler.sendMessageDelayed(msg, 500L);
    }

    public final synchronized List<GameFile> getGameFiles() {
        return new ArrayList<GameFile>();
    }

    public final synchronized void notifyListeners() {
    }

    final class ScanHandler extends Handler {
        private FileScanner fileScanner;

        ScanHandler(Looper looper) {
            super(looper);
            this.fileScanner = FileScanner.this;
        }

        @Override
        public final void handleMessage(Message paramMessage) {
            int what = paramMessage.what;
            long startTime = System.currentTimeMillis();
            // The whole scan holds the FileScanner monitor, so addGameFile, getGameFiles and
            // notifyListeners block on other threads until it finishes.
            synchronized (this.fileScanner) {
            final HashMap<String, GameFile> cacheGameFiles = new HashMap<String, GameFile>();
            // Replacing the list drops anything addGameFile added before this scan.
            this.fileScanner.gameFiles = new ArrayList<GameFile>();
            String state = "";
            try {
                // If the call throws, state stays "", fails the mounted test below, and the folder
                // walk is skipped; the broadcast at the end is still sent.
                state = Environment.getExternalStorageState();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                this.fileScanner.foundCount = 0;
                // Each root returned here is walked through the same fixed list of folders. Two of
                // them are scanned recursively, the rest one level deep.
                for (final String root : AppInviteContent.Builder.getStorageRoots(MyApplication.getContext())) {
                    File localDir = new File(root);
                    this.fileScanner.scanDirectory(GameFile.PathType.SYSTEM_DOWNLOADS, localDir, cacheGameFiles, this.fileScanner.gameFiles, false);
                    new StringBuilder("scan ").append(localDir.getAbsolutePath()).append(" : ").append(System.currentTimeMillis() - startTime);
                    // Fall back to app-specific "downloads" folders when the public Downloads folder is unusable
                    Context context = MyApplication.getContext();
                    // Fallback order: the public Downloads folder if usable, then "downloads"
                    // under the app's external files folder, then "<external
                    // storage>/<package>/downloads". If none of these works, the value is null,
                    // which scanDirectory ignores. The result does not depend on root, so the same
                    // folder is scanned once per root and deduplicated by path.
                    File defaultDownload = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (!AppInviteContent.Builder.ensureWritableDir(defaultDownload)) {
                        defaultDownload = null;
                        File externalFilesDir = context.getExternalFilesDir(null);
                        if (AppInviteContent.Builder.ensureWritableDir(externalFilesDir)) {
                            File appDownloads = new File(externalFilesDir, "downloads");
                            // The folder is accepted if it already exists or is created now; if
                            // mkdir fails, the next fallback is tried.
                            if (appDownloads.exists() || appDownloads.mkdir()) {
                                defaultDownload = appDownloads;
                            }
                        }
                        if (defaultDownload == null && Environment.getExternalStorageState().equals("mounted")) {
                            File packageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), context.getPackageName());
                            if (AppInviteContent.Builder.ensureWritableDir(packageDir)) {
                                File packageDownloads = new File(packageDir, "downloads");
                                if (packageDownloads.exists() || packageDownloads.mkdir()) {
                                    defaultDownload = packageDownloads;
                                }
                            }
                        }
                    }
                    this.fileScanner.scanDirectory(GameFile.PathType.SYSTEM_DOWNLOADS, defaultDownload, cacheGameFiles, this.fileScanner.gameFiles, false);
                    new StringBuilder("scan ").append(defaultDownload != null ? defaultDownload.getAbsolutePath() : null).append(" : ").append(System.currentTimeMillis() - startTime);
                    localDir = new File(root, "BaiduNetDisk");
                    // Only this folder and the download-directory folder below are scanned
                    // recursively.
                    this.fileScanner.scanDirectory(GameFile.PathType.SYSTEM_DOWNLOADS, localDir, cacheGameFiles, this.fileScanner.gameFiles, true);
                    new StringBuilder("scan ").append(localDir.getAbsolutePath()).append(" : ").append(System.currentTimeMillis() - startTime);
                    localDir = new File(root, DownloadDirectory.downloadDirName);
                    this.fileScanner.scanDirectory(GameFile.PathType.SYSTEM_DOWNLOADS, localDir, cacheGameFiles, this.fileScanner.gameFiles, true);
                    new StringBuilder("scan ").append(localDir.getAbsolutePath()).append(" : ").append(System.currentTimeMillis() - startTime);
                    localDir = new File(root, "QQBrowser/其他");
                    this.fileScanner.scanDirectory(GameFile.PathType.SYSTEM_DOWNLOADS, localDir, cacheGameFiles, this.fileScanner.gameFiles, false);
                    new StringBuilder("scan ").append(localDir.getAbsolutePath()).append(" : ").append(System.currentTimeMillis() - startTime);
                    localDir = new File(root, "UCDownloads");
                    this.fileScanner.scanDirectory(GameFile.PathType.SYSTEM_DOWNLOADS, localDir, cacheGameFiles, this.fileScanner.gameFiles, false);
                    new StringBuilder("scan ").append(localDir.getAbsolutePath()).append(" : ").append(System.currentTimeMillis() - startTime);
                    localDir = new File(root, "baidu/flyflow/downloads");
                    this.fileScanner.scanDirectory(GameFile.PathType.SYSTEM_DOWNLOADS, localDir, cacheGameFiles, this.fileScanner.gameFiles, false);
                    new StringBuilder("scan ").append(localDir.getAbsolutePath()).append(" : ").append(System.currentTimeMillis() - startTime);
                    localDir = new File(root, "kbrowser_fast/download");
                    this.fileScanner.scanDirectory(GameFile.PathType.SYSTEM_DOWNLOADS, localDir, cacheGameFiles, this.fileScanner.gameFiles, false);
                    new StringBuilder("scan ").append(localDir.getAbsolutePath()).append(" : ").append(System.currentTimeMillis() - startTime);
                    localDir = new File(root, "360Browser/download");
                    this.fileScanner.scanDirectory(GameFile.PathType.SYSTEM_DOWNLOADS, localDir, cacheGameFiles, this.fileScanner.gameFiles, false);
                    new StringBuilder("scan ").append(localDir.getAbsolutePath()).append(" : ").append(System.currentTimeMillis() - startTime);
                    localDir = new File(root, "GDTDOWNLOAD/apk");
                    // Files found here get GDT_DOWNLOADS, unlike every other folder in this loop.
                    this.fileScanner.scanDirectory(GameFile.PathType.GDT_DOWNLOADS, localDir, cacheGameFiles, this.fileScanner.gameFiles, false);
                    localDir = new File(root, "yunpan");
                    // Reset before each search, because findDirectory writes only on a match.
                    // Without it, a match found under an earlier root would be scanned again for a
                    // root that has none.
                    this.fileScanner.foundDir = null;
                    this.fileScanner.findDirectory(localDir, "link_share");
                    // If no subfolder with that name exists under localDir, localDir itself is
                    // scanned one level deep; a missing localDir is skipped by scanDirectory.
                    this.fileScanner.scanDirectory(GameFile.PathType.SYSTEM_DOWNLOADS, (fileScanner.foundDir != null) ? fileScanner.foundDir : localDir, cacheGameFiles, this.fileScanner.gameFiles, false);
                    localDir = new File(root, "ecloud");
                    fileScanner.foundDir = null;
                    fileScanner.findDirectory(localDir, "文档");
                    this.fileScanner.scanDirectory(GameFile.PathType.SYSTEM_DOWNLOADS, (fileScanner.foundDir != null) ? fileScanner.foundDir : localDir, cacheGameFiles, this.fileScanner.gameFiles, false);
                    // Scanned inline with the same cache and duplicate rules as scanDirectory, but
                    // with no extension filter. Every non-empty file here is parsed, and
                    // foundCount is not incremented for files accepted from this folder.
                    File externalDownloads = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (externalDownloads != null && externalDownloads.isDirectory() && externalDownloads.exists()) {
                        File[] files = externalDownloads.listFiles();
                        if (files != null && files.length > 0) {
                            for (File file : files) {
                                if (!file.isDirectory() && file.isFile() && file.length() > 0) {
                                    GameFile gameFile = null;
                                    // The cache lookup comes first; parsing runs only when it
                                    // misses or isUpToDate fails, and gameFile is cleared so a
                                    // stale entry cannot pass through.
                                    if ((gameFile = cacheGameFiles.get(file.getAbsolutePath())) == null || !fileScanner.isUpToDate(file, gameFile)) {
                                        gameFile = null;
                                        try {
                                            gameFile = new GameFile(file.getAbsolutePath());
                                            gameFile.parse();
                                            gameFile.setPathType(GameFile.PathType.SYSTEM_DOWNLOADS);
                                            new StringBuilder("find OK:").append(file.getAbsolutePath());
                                        } catch (GameFileParseFailedExpection e) {
                                            gameFile = null;
                                            new StringBuilder("find error:").append(file.getAbsolutePath());
                                            e.printStackTrace();
                                        }
                                    } else {
                                        new StringBuilder("find cached : ").append(file.getAbsolutePath());
                                    }
                                    if (gameFile != null) {
                                        boolean add = true;
                                        for (GameFile current : fileScanner.gameFiles) {
                                            if (gameFile.getAbsolutePath().equals(current.getAbsolutePath())) {
                                                add = false;
                                                break;
                                            }
                                        }
                                        if (add) {
                                            fileScanner.gameFiles.add(gameFile);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    new StringBuilder("scan ").append(localDir.getAbsolutePath()).append(" : ").append(System.currentTimeMillis() - startTime);
                    new StringBuilder("scan ").append(localDir.getAbsolutePath()).append(" : ").append(System.currentTimeMillis() - startTime);
                }
            }
            // Removes references whose targets are gone. Walking from the end keeps a removal from
            // shifting entries that are not yet checked.
            synchronized (weakReferences) {
                for (int i = weakReferences.size() - 1; i >= 0; --i) {
                    if (weakReferences.get(i).get() == null) {
                        weakReferences.remove(i);
                    }
                }
            }
            this.fileScanner.getGameFiles();
            // Sent after every scan, including one skipped because storage was not mounted, so
            // receivers cannot take the broadcast as proof that the folders were walked.
            MyApplication.getContext().sendBroadcast(new Intent("action_gazip_founded"));
            new StringBuilder("local scan finished total count:").append(this.fileScanner.gameFiles.size());
            }
        }
    }
}
