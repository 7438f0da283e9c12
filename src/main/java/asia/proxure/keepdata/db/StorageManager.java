/*
 * Acts as a facade: the constructor opens one writable SQLite database, and app requests for the
 * file cache, call history, offline logs, upload queue, upload folders, login record and camera
 * counter are routed to the DAO classes. Most public methods run one DAO operation inside
 * try/catch, print any exception, and close the shared database in a finally block. After such a
 * call the instance's database is closed, and further database work on it fails and is only
 * logged. The cacheFound flag links getCacheEntry, which sets it, to canCache, which reads it.
 */
package asia.proxure.keepdata.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StorageManager
{
    private Context context = null;

    /**
     * Null when opening failed in the constructor. getCacheEntry and cacheFile check for this; the
     * other methods rely on their catch blocks.
     */
    private SQLiteDatabase database = null;

    /**
     * Set only by getCacheEntry when the cached file exists, and never reset, so once true it
     * stays true for this instance.
     */
    private boolean cacheFound = false;

    public StorageManager(Context ctx)
    {
        context = ctx;

        try
        {
            // Any failure here is printed and leaves database null instead of reaching the caller.
            KeepDataDbHelper helper = new KeepDataDbHelper(context);
            database = helper.getWritableDatabase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Removes the oldest cache entries until at least the given number of bytes has been released
    private void evictCache(CacheEntryDao dao, long limit)
    {
        List list = dao.listEntries(database);
        long ds = 0;
        for (int i = 0; i < list.size(); i++)
        {
            // The limit is checked before each deletion, so the entry that pushes the total past
            // it is still removed. With limit 100 and sizes 60, 50 and 30, the first two are
            // removed and the third pass sees 110 and returns. If the list runs out first, the
            // method ends without logging.
            if (ds >= limit)
            {
                AppLog.logInfo("TOTAL_SIZE", String.valueOf(ds));
                return;
            }
            CallLogEntry td = (CallLogEntry) list.get(i);
            ds += td.getSeconds();
            String pp = td.getExtra();
            int deletedRows = dao.deleteByName(database, td.getDate());
            // The file is deleted only when exactly one row was removed for this name.
            if (deletedRows == 1) CommonUtils.deleteFile(pp);
        }
    }

    public static void insertDefaultCameraFileName(SQLiteDatabase db)
    {
        try
        {
            CameraFileNameDao dao = new CameraFileNameDao();
            RetryCounter rc = new RetryCounter();
            // setAttempts fills the rowid and setLimit the stored counter. nextPhotoFileName reads
            // row 1 and starts from this value plus one, so the first index it tries is 2.
            rc.setAttempts(1);
            rc.setLimit(1);
            dao.insertCameraFileName(db, rc);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void insertDefaultFolders(SQLiteDatabase db)
    {
        try
        {
            UploadTargetDao dao = new UploadTargetDao();
            // Inserts four rows, indexed 0 to 3, each with mode 1 and empty labels and paths.
            for (int i = 0; i <= 3;i++)
            {
            ShareFolderPath sfl = new ShareFolderPath();
            sfl.setIndex(i);
            sfl.setMode(1);
            sfl.setRootLabel("");
            sfl.setPath("");
            sfl.setSubPath("");
            dao.insertUploadTarget(db, sfl);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first index from ind upward whose photo file name is absent from the directory
     * at path, comparing names case-insensitively. For example, if the names for 5 and 6 exist,
     * ind 5 returns 7. A null listing, given when path is missing or not a directory, returns ind
     * unchanged.
     */
    private static int findFreeIndex(int ind, String path)
    {
        while (true)
        {
            // The directory is listed again for each candidate index, so the cost grows with both
            // the file count and the number of taken indexes.
            File[] fs = (new File(path)).listFiles();
            if (fs == null)
            {
                break;
            }
            int i = 0;
            while (i < fs.length)
            {
                String fn = fs[i].getPath();
                fn = fn.substring(fn.lastIndexOf("/") + 1);
                String photoName = buildPhotoFileName(ind);
                if (fn.equalsIgnoreCase(photoName))
                {
                    break;
                }
                i += 1;
            }
            // Reaching the end of the listing without a break means no file has the candidate
            // name, so ind is free.
            if (i == fs.length)
            {
                break;
            }
            ind++;
        }
        return ind;
    }

    private static String buildPhotoFileName(int ind)
    {
        StringBuffer s = new StringBuffer();
        s.append("DSC").append(CommonUtils.formatFiveDigits(ind)).append(".jpg");
        return s.toString();
    }

    public boolean canCache(String name, String pageCnt)
    {
        // Names starting with /PDF or /SHAREPDF also need a page count other than the text 0. So
        // /PDF/a with pageCnt 0 returns false even after a cache hit, and a null pageCnt counts as
        // nonzero.
        if ((name.startsWith("/PDF")) || (name.startsWith("/SHAREPDF")))
        {
            return cacheFound && !"0".equals(pageCnt);
        }
        return cacheFound;
    }

    public CallLogEntry getCacheEntry(String name, String path)
    {
        // These two returns sit outside the try, so they leave the database open. The later
        // returns are inside it, where the finally block closes the database.
        if (this.context == null) return null;
        if (this.database == null) return null;
        CallLogEntry entry = null;
        try
        {
            AppBean app = (AppBean) this.context.getApplicationContext();
            if (!path.startsWith(app.getCacheFilePath())) return null;
            CacheEntryDao dao = new CacheEntryDao();
            entry = dao.findByName(database, name);
            if (entry == null) return null;
            // The entry is returned even when its file is gone; only cacheFound records whether
            // the file exists.
            File file = new File(entry.getExtra());
            if (file.exists())
            {
                cacheFound = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
        return entry;
    }

    public String buildPutUrl(String baseUrl, String filename, String folder)
    {
        StringBuffer s = new StringBuffer();
        // Example: base B, filename f and folder /FOLDER/x give PUT:B:/FILE/x/f, because
        // toFilePath adds the trailing slash.
        s.append("PUT:").append(baseUrl).append(":").append(toFilePath(folder)).append(filename);
        return s.toString();
    }

    public void cacheFile(String name, String path, String gettime, long number, String timestamp, boolean add)
    {
        if (this.context == null) return;
        if (this.database == null) return;
        try
        {
            AppBean app = (AppBean) this.context.getApplicationContext();
            if (!path.startsWith(app.getCacheFilePath())) return;
            CacheEntryDao dao = new CacheEntryDao();
            File dir = new File(app.getCacheFilePath());
            long cacheSize = CommonUtils.getDirectorySize(dir);
            long len = number;
            // A size of 0 means the caller gave none, so the file's length on disk is used.
            if (number == 0)
            {
                len = (new File(path)).length();
            }
            // The cap is 500 MiB (524,288,000 bytes, within int range). Reaching it frees 50 MiB
            // plus the new file's size: 490 MiB cached plus a 20 MiB file gives 510 MiB and an
            // eviction target of 70 MiB.
            if (cacheSize + len >= 500 * 1024 * 1024)
            {
                evictCache(dao, 50 * 1024 * 1024 + len);
            }
            CallLogEntry log = new CallLogEntry();
            log.setDate(name);
            int pc = 0;
            // Only PDF names record the page count from preferences; other names store 0.
            if (name.startsWith("/PDF") || (name.startsWith("/SHAREPDF")))
            {
                PrefStore prefs = new PrefStore(this.context);
                pc = prefs.getPdfPageCount();
            }
            StringBuffer sizeInfo = new StringBuffer();
            // Stored as gettime:len:pc, e.g. T:2048:0 for a 2048-byte file that is not a PDF.
            sizeInfo.append(gettime).append(":").append(len).append(":").append(pc);
            log.setData(sizeInfo.toString());
            // The current time goes into resoucegettime, the column eviction sorts on.
            log.setName(CommonUtils.getFormattedNow(""));
            log.setDuration(timestamp);
            log.setExtra(path);
            // With add false, the existing row with this name is updated in place; if no row
            // matches, nothing is created.
            if (add)
            {
                dao.insertEntry(database, log);
            }
            else
            {
                dao.updateEntry(database, log);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }

    public void updateUploadItem(VersionInfo info)
    {
        try
        {
            UploadReadyDao dao = new UploadReadyDao();
            dao.updateUploadReady(database, info);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }

    public void deleteOfflineLog(int key)
    {
        try
        {
            OfflineLogDao dao = new OfflineLogDao();
            // -1 deletes all rows instead of a single rowid; deleteCallHistory and
            // deleteUploadItem use the same convention.
            if (key != -1)
            {
                dao.deleteById(database, key);
            }
            else
            {
                dao.deleteAll(database);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }

    public void resetFolders()
    {
        try
        {
            UploadTargetDao dao = new UploadTargetDao();
            // The table is emptied first, then refilled with the default rows for indexes 0 to 3.
            dao.deleteAll(database);
            insertDefaultFolders(database);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }

    public ShareFolderPath getFolderEntry(int key)
    {
        ShareFolderPath result = null;

        try
        {
            UploadTargetDao dao = new UploadTargetDao();
            result = dao.findUploadTarget(database, key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }

        return result;
    }

    public void addCallHistory(String id, String state, String to)
    {
        try
        {
            CallHistoryDao dao = new CallHistoryDao();
            CallLogData res = new CallLogData();
            res.setDate(CommonUtils.getHttpDateNow());
            res.setNumber(id);
            res.setName(state);
            res.setCallType(to);
            dao.insertCallHistory(database, res);
            // The permit is released only after the insert, so an exception in the insert skips
            // it.
            CallLogUploadThread.releasePermit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }

    public void addOfflineLog(boolean folderRelated, String state, String direction, String targetPath)
    {
        try
        {
            OfflineLogDao dao = new OfflineLogDao();
            List offLnOprlog = dao.listOfflineLogs(database);
            // At 1500 stored logs the new log is dropped; the finally block still closes the
            // database.
            if (offLnOprlog.size() >= 1500)
            {
                return;
            }
            AnalyticsPayload info = new AnalyticsPayload();
            String now = CommonUtils.getFormattedNow("E, dd MMM yyyy HH:mm:ss Z");
            info.setLatitude(now);
            String itemType = "localfile";
            if (folderRelated)
            {
                itemType = "localfolder";
            }
            info.setType(itemType);
            info.setAction(state);
            info.setInfo(direction);
            AppBean app = (AppBean) context.getApplicationContext();
            String extRoot = app.getFavoritePath();
            StringBuffer s = new StringBuffer();
            String extName = ResourceHelper.getLocalRootLabel(context);
            s.append(extName);
            String favorite = s.toString();
            // Rewrites the target's local prefix into a display path built from resource labels. A
            // path under the favorite directory becomes local root label, slash, favorite root
            // label, then the rest. /LOCALFOLDER/FOLDER/a becomes local root label, slash,
            // personal root label, then /a, and /LOCALFOLDER/SHAREFOLDER maps to the share label
            // the same way. Other paths are stored unchanged.
            if (targetPath.startsWith(extRoot))
            {
                s = new StringBuffer();
                String item = ResourceHelper.getFavoriteRootLabel(context);
                String favoriteRoot = s.append(favorite).append("/").append(item).toString();
                targetPath = targetPath.replaceFirst(extRoot, favoriteRoot);
            }
            else
            {
                String folderRoot = "/LOCALFOLDER/FOLDER";
                String sharedRoot = "/LOCALFOLDER/SHAREFOLDER";
                if (targetPath.startsWith(folderRoot))
                {
                    s = new StringBuffer();
                    String item = ResourceHelper.getPersonalRootLabel(context);
                    String folderRootRoot = s.append(favorite).append("/").append(item).toString();
                    targetPath = targetPath.replaceFirst(folderRoot, folderRootRoot);
                }
                else if (targetPath.startsWith(sharedRoot))
                {
                    s = new StringBuffer();
                    String item = ResourceHelper.getShareRootLabel(context);
                    String sharedRootRoot = s.append(favorite).append("/").append(item).toString();
                    targetPath = targetPath.replaceFirst(sharedRoot, sharedRootRoot);
                }
            }
            info.setFingerprint(targetPath);

            PrefStore m_prefStore = new PrefStore(context);
            // The getKigyoId and getUserKey preference values go into the kigyouId and userId
            // columns.
            info.setKey(m_prefStore.getKigyoId());
            info.setUniqueKey(m_prefStore.getUserKey());
            dao.insertOfflineLog(database, info);
            OfflineLogUploadThread.releasePermit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }

    public void addUploadItem(String name, String path, String time, String curSize, String orgSize)
    {
        // Only the empty string is rejected; a null name passes this check.
        if ("".equals(name)) return;
        try
        {
            UploadReadyDao dao = new UploadReadyDao();
            VersionInfo uploadItem = new VersionInfo();
            uploadItem.setName(name);
            // Doubled slashes are collapsed, e.g. /a//b becomes /a/b. New items start with state 0
            // and a version field of curSize:orgSize, e.g. 10:20.
            uploadItem.setBuild(path.replace("//", "/"));
            uploadItem.setDate(time);
            uploadItem.setState("0");
            StringBuffer versionInfo = new StringBuffer();
            versionInfo.append(curSize).append(":").append(orgSize);
            uploadItem.setVersion(versionInfo.toString());
            // There is no finally here, so the database stays open after this call.
            dao.saveUploadReady(database, uploadItem);
            UploadThread.releasePermit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void clearCache()
    {
        try
        {
            CacheEntryDao dao = new CacheEntryDao();
            dao.deleteAll(database);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }

    public String getCachedName(String path)
    {
        // Stays the empty string when the lookup throws, which includes the case where no row has
        // this local path.
        String result = "";
        CacheEntryDao dao = new CacheEntryDao();
        try
        {
            result = dao.getNameByLocalPath(database, path);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
        return result;
    }

    public void saveFileRecord(SubscriberInfo ri, int i, boolean isMailAd, boolean encReset)
    {
        try
        {
            LoginSettingDao dao = new LoginSettingDao();
            String pp;
            // A null ri clears stored fields instead of saving new ones. In mail-address mode only
            // the address is blanked, and only when encReset is false; otherwise name, kana and
            // address are all blanked.
            if (ri == null)
            {
                ri = new SubscriberInfo();
                ri.setId(1);
                if (isMailAd)
                {
                    if (!encReset)
                    {
                        ri.setAddress("");
                        dao.updateLoginAccount(database, ri, true);
                    }
                }
                else
                {
                    ri.setName("");
                    ri.setKana("");
                    ri.setAddress("");

                    dao.updateLoginAccount(database, ri, false);
                }
            }
            else
            {
                ri.setId(1);

                // A fresh key is made on each save from the first 8 characters of a random UUID
                // string. That string always has 36 characters, so the length check always passes.
                UUID uuid = UUID.randomUUID();
                pp = uuid.toString();
                if (pp.length() > 8)
                {
                    pp = pp.substring(0, 8);
                }
                String ok = ri.getAddress();
                // The address is DES-encrypted with this key before it is written, and the same
                // key is then stored in preferences.
                ok = CommonUtils.encryptDes(ok, pp);
                ri.setAddress(ok);
                // i chooses the updateLoginAccount mode: 1 passes false, 2 passes true.
                if (i == 1)
                {
                    dao.updateLoginAccount(database, ri, false);
                }
                else if (i == 2)
                {
                    dao.updateLoginAccount(database, ri, true);
                }
                PrefStore prefs = new PrefStore(context);
                prefs.setEncryptKey(pp);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }

    public SubscriberInfo getFileRecord()
    {
        // An empty SubscriberInfo is returned only when the lookup throws; otherwise the result is
        // the DAO's result for id 1.
        SubscriberInfo result = new SubscriberInfo();
        try
        {
            LoginSettingDao dao = new LoginSettingDao();
            result = dao.findLoginSetting(database, 1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
        return result;
    }

    public List getCallHistory()
    {
        List lh = new ArrayList();
        try
        {
            CallHistoryDao dao = new CallHistoryDao();
            lh = dao.listCallHistory(database);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }

        return lh;
    }

    public List getOfflineLogs()
    {
        List lg = new ArrayList();
        try
        {
            OfflineLogDao dao = new OfflineLogDao();
            lg = dao.listOfflineLogs(database);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }

        return lg;
    }

    public List getUploadItems()
    {
        List result = new ArrayList();
        try
        {
            UploadReadyDao dao = new UploadReadyDao();
            result = dao.findAll(database);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
        return result;
    }

    public List getFolderEntries()
    {
        List result = null;
        try
        {
            UploadTargetDao dao = new UploadTargetDao();
            result = dao.findAll(database);
            // A table with three or fewer rows gets one index 3 row with default values, which is
            // also appended to the returned list. Only that row is added, whichever indexes are
            // missing.
            if (result.size() <= 3)
            {
                ShareFolderPath sfl = new ShareFolderPath();
                sfl.setIndex(3);
                sfl.setMode(1);
                sfl.setRootLabel("");
                sfl.setPath("");
                sfl.setSubPath("");
                dao.insertUploadTarget(database, sfl);

                result.add(sfl);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
        return result;
    }

    public void deleteCallHistory(int key)
    {
        try
        {
            CallHistoryDao dao = new CallHistoryDao();
            if (key != -1)
            {
                dao.deleteById(database, key);
            }
            else
            {
                dao.deleteAll(database);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }

    public void deleteUploadItem(int key)
    {
        try
        {
            UploadReadyDao dao = new UploadReadyDao();
            if (key != -1)
            {
                dao.deleteById(database, key);
            }
            else
            {
                dao.deleteAll(database);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }

    public void updateFileRecord(SubscriberInfo user, boolean changeServer)
    {
        try
        {
            LoginSettingDao dao = new LoginSettingDao();
            // The id is set to 1 on the caller's object, matching the single settings row used
            // throughout.
            user.setId(1);
            dao.updateServerInfo(database, user, changeServer);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }

    public void closeDatabase()
    {
        try
        {
            // If the constructor failed, database is null; the resulting NullPointerException is
            // caught and printed.
            database.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void updateFolderEntry(ShareFolderPath entry)
    {
        try
        {
            UploadTargetDao dao = new UploadTargetDao();
            dao.updateUploadTarget(database, entry);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }

    public String toFilePath(String path)
    {
        String result = "";
        // Maps /FOLDER to /FILE and /SHAREFOLDER to /SHAREFILE, then appends a slash, so /FOLDER/x
        // gives /FILE/x/. Any other prefix leaves result empty, so the return is just a slash.
        if (path.startsWith("/FOLDER"))
        {
            result = path.replaceFirst("/FOLDER", "/FILE");
        }
        else if (path.startsWith("/SHAREFOLDER"))
        {
            result = path.replaceFirst("/SHAREFOLDER", "/SHAREFILE");
        }
        StringBuffer s = new StringBuffer();
        s.append(result).append("/");
        return s.toString();
    }

    public boolean hasPendingFolder()
    {
        boolean res = false;
        // getFolderEntries closes the database, so this instance cannot do further database work
        // afterwards.
        List folders = getFolderEntries();
        for (int i = 0; i < folders.size();i++)
        {
            ShareFolderPath entry = (ShareFolderPath) folders.get(i);
            if (!entry.isShared())
            {
                res = true;
                break;
            }
        }

        return res;
    }

    /**
     * Advances the stored counter past any DSC file name already present in the camera roll
     * directory and persists it. If anything fails, index stays 0 and the name for index 0 is
     * returned.
     */
    public String nextPhotoFileName(String pathLocalCameraRoll)
    {
        int index = 0;
        try
        {
        CameraFileNameDao dao = new CameraFileNameDao();
        // Row 1 holds the last used counter in its limit value, seeded by
        // insertDefaultCameraFileName. getAttempts on the same object gives the rowid for the
        // update.
        RetryCounter rc = dao.findCameraFileName(database, 1);
        // Example: a stored 4 tries 5; if the photo name for 5 already exists, 6 is stored and its
        // name returned.
        index = rc.getLimit() + 1;
        int freeIndex = findFreeIndex(index, pathLocalCameraRoll);
        index = freeIndex;
        rc.setLimit(index);
        dao.updateCameraFileName(database, rc);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        closeDatabase();
        }
        String fileName = buildPhotoFileName(index);
        return fileName;
    }

    public String getFolderPath(int row)
    {
        ShareFolderPath entry = null;
        try
        {
        UploadTargetDao dao = new UploadTargetDao();
        entry = dao.findUploadTarget(database, row);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String result = "";
        // Entries whose isShared() is true get fixed default paths by row: 0 Photos, 1 Memo and 2
        // Recorder, each followed by CommonUtils.getCurrentDate(), and 3 the favorite folder.
        // Otherwise the entry's own path is used. After toFilePath, row 0 gives /FILE/Photos/ plus
        // the current date and a trailing slash.
        if (entry.isShared())
        {
            if (row == 0)
            {
            result = "/FOLDER/Photos/" + CommonUtils.getCurrentDate();
            }
            else if (row == 2)
            {
                result = "/FOLDER/Recorder/" + CommonUtils.getCurrentDate();
            }
            else if (row == 1)
            {
                result = "/FOLDER/Memo/" + CommonUtils.getCurrentDate();
            }
            else if (row == 3)
            {
                result = "/FOLDER/.Favorite.";
            }
        }
        else
        {
            result = entry.getPath();
        }
        String filePath = toFilePath(result);
        return filePath;
    }
}
