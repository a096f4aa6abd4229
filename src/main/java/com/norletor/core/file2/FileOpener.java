/*
 * Resolves, checks and opens files that live either in the storage directory, under names passed
 * through FileNameHelper.md5Name, or anywhere else on the device. Bare names and storage paths are
 * mapped by resolvePath; isFileReady and openPath look first in the storage directory, then for a
 * copy in the open directory that carries the original extension. openPath moves a stored file
 * into the open directory with its extension added, launches a viewer through an ACTION_VIEW
 * intent, then hands the open directory's files to FileRenameTask, which later moves them back.
 * The remaining methods build server URLs and derive extensions and MIME types.
 */
package com.norletor.core.file2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norletor.core.DownloadCallback;
import com.norletor.core.file.FileApi;
import com.norletor.core.hotwifi.HotWifiConstants;
import com.norletor.util.FileNameHelper;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;

import java.io.File;

/**
 * 描述：文件Open工具类
 */
public class FileOpener {

    public static String getAnyMimeType() {
        return "*/*";
    }

    /**
     * uid and fileId are appended as given, without encoding: uid u1 and fileId 42 give
     * byteGetUrl?uid=u1&fileId=42.
     */
    public static String buildFileUrl(String uid, String fileId) {
        return ServerConfig.byteGetUrl + "?uid=" + uid + "&fileId=" + fileId;
    }

    /**
     * The file URL of a stored file id for user uid; the same URL as buildFileUrl.
     */
    public static String buildFileUrl1(String uid, String fileId) {
        return buildFileUrl(uid, fileId);
    }

    /**
     * Where the cloud file fileId of user uid is kept once it has been downloaded; its download
     * URL while no usable copy is there.
     */
    public static String getLocalPath(String uid, int fileId) {
        String id = String.valueOf(fileId);
        // The numeric id has no slash, so isFileReady treats it as a managed bare name and looks
        // for its resolved name in the storage directory, then in the open directory.
        if (isFileReady(id)) {
            return getFile(id).getAbsolutePath();
        }
        return buildFileUrl(uid, id);
    }

    /**
     * Whether the file at path, or its cached copy, is there and usable (see isFileReady).
     */
    public static boolean exists(String path) {
        return isFileReady(path);
    }

    public static void sendFile(String uid, String fileId, String fileName,
                                Context activity, DownloadCallback callback) {
        // Forwards every argument and the callback unchanged to FileApi.downloadCloudFile.
        FileApi.downloadCloudFile(uid, fileId, fileName, activity, callback);
    }

    /**
     * @param context  上下文
     * @param f        文件对象
     * @param mimeType 文件ContentTyoe
     * @return
     * @Description:打开文件
     */
    private static boolean openFile(Context context, File f, String mimeType) {
        LogUtil.logError("openFile 2 : " + f.getAbsolutePath() + "   " + mimeType);
        if (f == null) {
            return false;
        }

        // mimetype or */*
        if (CommonUtils.isBlank(mimeType)) {
            mimeType = getAnyMimeType();
        }
        Intent intent = new Intent();
        // Every caller passes the application context, and starting an activity from a
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            intent.setDataAndType(Uri.fromFile(f), mimeType);
            context.startActivity(intent);
        } catch (Exception e) {
            mimeType = getAnyMimeType();
            intent.setDataAndType(Uri.fromFile(f), mimeType);
            context.startActivity(intent);
        }

        // True whenever no exception escaped; the caller is not told which type was used.
        return true;
    }

    /**
     * @param f File对象
     * @return
     * @Description:文件是否存在
     */
    private static boolean fileExists(File f) {

        return f != null && f.exists();
    }

    /**
     * @param fileId 需要删除的fileId
     * @return
     * @Description:在程序退出时删除该路径下的文件
     */
    public static boolean scheduleDelete(String fileId) {
        // getFile returns a new File, so this branch is always taken and the result is true in
        // every case; the deletion itself waits for a normal exit of the process.
        File file = getFile(fileId);
        if (file != null) {
            try {
                file.deleteOnExit();
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return true;
    }

    private static void renameCachedFiles() {

        // Takes the open directory's entries now and hands them to FileRenameTask on TaskExecutor,
        // which after its delay moves them back to the storage directory without their extension.
        File download = new File(ServerConfig.openDirPath);
        if (download != null && download.exists()) {
            if (!download.isDirectory()) {
                download.deleteOnExit();
            }

            // The list is taken at call time, so files placed in the open directory later are not
            // part of this task.
            File files[] = download.listFiles();
            TaskExecutor.getInstance().execute(new FileRenameTask(files));
        }
    }

    /**
     * @param path 文件路径
     * @return
     * @Description:判断path路径下文件，以及缓存文件是否存在且可用
     */
    public static boolean isFileReady(String path) {
        if (CommonUtils.isBlank(path)) {
            return false;
        } else {
            // Managed paths (under storageDirPath or openDirPath, or a bare name) are looked up by
            // resolved name; any other path is checked literally.
            if (isManagedPath(path)) {
                // The extension comes from the path as given, before resolvePath replaces the
                // name.
                String ext = getExtension(path);
                String safePath = resolvePath(path);
                //是否存在于下载目录中
                boolean ret = existsInDownloadDir(safePath);
                //是否存在于缓存目录
                if (!ret) {
                    ret = checkCachedFile(safePath, ext);
                }
                return ret;
            } else {
                return new File(path).exists();
            }
        }
    }

    private static boolean checkCachedFile(String safePath, String ext) {
        // True when the open-directory copy named by cachedPath exists.
        return fileExistsAt(cachedPath(safePath, ext));
    }

    // 打开目录中对应的文件路径（openPath 移动文件时所用的名字）
    private static String cachedPath(String safePath, String ext) {
        String path;
        // A path already in the open directory keeps its name and gets the extension only if
        // missing; any other path contributes only its last segment, so storageDirPath+abc with
        // ext pdf maps to openDirPath+abc.pdf.
        if (safePath.startsWith(ServerConfig.openDirPath)) {

            if (safePath.endsWith("." + ext)) {
                path = safePath;
            } else {
                path = safePath + "." + ext;
            }
        } else {
            path = ServerConfig.openDirPath + safePath.substring(safePath.lastIndexOf("/") + 1) + "." + ext;
        }
        return path;
    }

    /**
     * @param path
     * @return
     * @Description:打开文件
     */
    public static boolean openPath(String path) {

        LogUtil.logError("openFile 1 : " + path);
        boolean ret = false;
        if (CommonUtils.isBlank(path)) {
            ret = false;
        } else {
            String mimeType = getMimeType(path);
            // Files outside the managed directories are opened in place with the MIME type taken
            // from their own name.
            if (!isManagedPath(path)) {
                //打开与App无关的文件
                ret = openFile(AppContext.getAppContext(), new File(path), mimeType);
            } else {
                String ext = getExtension(path);
                String safePath = resolvePath(path);
                // getFile resolves the path the same way as safePath, so file is the stored copy
                // tested just below.
                File file = getFile(path);

                LogUtil.logError("openFile safetyName : " + safePath + "   " + ext);
                ret = existsInDownloadDir(safePath);
                //文件存在于下载目录时，移动到打开目录后打开；否则检查是否存在于缓存
                if (ret) {
                    String filename = file.getAbsolutePath();
                    // Only the last path segment is kept and the extension is appended so a viewer
                    // can recognise the type: storageDirPath+abc with ext pdf becomes
                    // openDirPath+abc.pdf.
                    filename = filename.substring(filename.lastIndexOf("/") + 1);

                    filename = ServerConfig.openDirPath + filename + "." + ext;
                    //将当前文件移动到打开目录
                    File newFile = new File(filename);//create file instance

                    // Creates the open directory on first use so renameTo has a place to move
                    // into.
                    if (!newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();
                    }
                    //打开文件并移动文件
                    file.renameTo(newFile); //move to desired directory
                    // The viewer gets the moved file; renameCachedFiles then schedules the open
                    // directory's files to return to storage after FileRenameTask's delay.
                    openFile(AppContext.getAppContext(), newFile, mimeType);
                    renameCachedFiles();
                    ret = true;
                } else {
                    // No stored copy: fall back to a copy left in the open directory by an earlier
                    // open, and open it there without moving it.
                    ret = checkCachedFile(safePath, ext);
                    if (ret) {
                        String fname = cachedPath(safePath, ext);
                        ret = openFile(AppContext.getAppContext(), new File(fname), mimeType);
                        renameCachedFiles();
                    }
                }
            }
        }
        return ret;
    }


    public static File getFile(String path) {
        // Bare names and storage paths become storageDirPath plus the md5Name of the name; other
        // paths are used unchanged.
        return new File(resolvePath(path));
    }

    public static String getExtension(String path) {
        String ext = "";
        if (CommonUtils.isBlank(path)) {
            return ext;
        }
        // Lowercased text after the last dot, or empty when there is no dot: a/b.TXT gives txt.
        if (path.lastIndexOf(".") >= 0) {
            ext = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * @param filePath
     * @return
     * @Description:获取文件类型
     */
    public static String getMimeType(String filePath) {
        String mimetype = getAnyMimeType();

        int dotPosition = filePath.lastIndexOf(".");

        if (dotPosition >= 0) {
            String end = filePath.substring(dotPosition, filePath.length()).toLowerCase();
            if (end != "") {
                for (int i = 0; i < HotWifiConstants.MIME_TYPES.length; i++) {
                    if (end.equals(HotWifiConstants.MIME_TYPES[i][0])) {
                        mimetype = HotWifiConstants.MIME_TYPES[i][1];
                    }
                }
            }
        }
        return mimetype;
    }

    // 判断下载文件目录下，是否有filename对应的文件
    private static boolean existsInDownloadDir(String filename) {
        // Accepts either a full storage path or a bare resolved name and checks it under
        // storageDirPath.
        if (filename.startsWith(ServerConfig.storageDirPath)) {
            return fileExistsAt(filename);
        }
        String path = ServerConfig.storageDirPath + filename;
        return fileExistsAt(path);
    }

    private static boolean fileExistsAt(String filename) {
        return fileExists(new File(filename));
    }

    //将下载目录下的文件名或单独的文件名转换为下载目录下的安全文件名
    private static String resolvePath(String path) {
        // The prefix test ignores case but the substring uses the original text, so only the part
        // after storageDirPath is renamed; a bare name such as report becomes storageDirPath plus
        // md5Name(report), and any other path with a slash passes unchanged.
        if (path.toLowerCase().startsWith(ServerConfig.storageDirPath)) {
            path = ServerConfig.storageDirPath + toSafeName(path.substring(ServerConfig.storageDirPath.length()));
        } else if (!path.contains("/")) {
            path = ServerConfig.storageDirPath + toSafeName(path);
        }
        return path;
    }

    private static boolean isManagedPath(String path) {
        // Managed means starting, ignoring case, with storageDirPath or openDirPath, or containing
        // no slash at all.
        return !CommonUtils.isBlank(path)
                && (path.toLowerCase().startsWith(ServerConfig.storageDirPath)
                || path.toLowerCase().startsWith(ServerConfig.openDirPath)
                || !path.contains("/"));
    }

    private static String toSafeName(String path) {
        return FileNameHelper.md5Name(path);
    }


}
