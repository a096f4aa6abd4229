/*
 * Runs on TaskExecutor after FileOpener.openPath: waits 50 seconds (1000 * 50 ms), then moves each
 * regular file with a dot in its name from the given list into ServerConfig.storageDirPath,
 * dropping the text after the last dot.
 */
package com.norletor.core.file2;

import com.norletor.util.ServerConfig;
import com.rd.common.LogUtil;

import java.io.File;

class FileRenameTask implements Runnable {

    private final File[] files;

    FileRenameTask(File[] files) {
        this.files = files;
    }

    public void run() {
        try {
            // The wait gives the viewer launched by openPath time with the file before it is moved
            // away; an interrupt only ends the wait early.
            Thread.sleep(1000 * 50);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // 将打开目录中的文件去掉扩展名后移回下载目录
        for (File file : files) {
            if (file != null
                    && file.isFile()
                    && file.getName().contains(".")) {
                String originFilename = file.getAbsolutePath();
                if (originFilename.contains(".")) {
                    try {
                        // openDirPath/abc.pdf becomes storageDirPath+abc, the name resolvePath
                        // gives the stored copy.
                        String filename = ServerConfig.storageDirPath
                                + originFilename.substring(originFilename.lastIndexOf("/") + 1, originFilename.lastIndexOf("."));
                        File newfilepath = new File(filename);
                        file.renameTo(newfilepath);
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    }
                }
            }
        }
    }
}
