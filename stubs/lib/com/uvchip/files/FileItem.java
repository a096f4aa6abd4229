// Stand-in for the uvchip file manager's FileItem (com.uvchip.files), written for this app.
// One file in a transfer list: name, path, size, bytes received so far and a progress text.
package com.uvchip.files;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Locale;

public class FileItem implements Serializable {
    private String fileName;
    private String filePath;
    private long fileSize;
    private long downSize;
    private String downpross = "";
    private transient Bitmap icon;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public void setDownSize(long downSize) { this.downSize = downSize; }

    /** Progress text, e.g. "42%", or a state such as "file_success", "file_fail", "file_cancel"; "" before any. */
    public String getDownpross() { return downpross; }
    public void setDownpross(String downpross) { this.downpross = downpross; }

    /** The icon to show (e.g. an app's icon), or null to use a file-type icon. */
    public Bitmap getIcon() { return icon; }
    public void setIcon(Bitmap icon) { this.icon = icon; }

    /** The extension without the dot (e.g. "apk"), or null if there is none. */
    public String getExtraName() {
        String name = fileName != null ? fileName : filePath;
        if (name == null) return null;
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        return dot > slash && dot < name.length() - 1 ? name.substring(dot + 1) : null;
    }

    /** Received and total size, e.g. "1.2MB/3.5MB". */
    public String getDownsizepross() {
        return formatSize(downSize) + "/" + formatSize(fileSize);
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024L * 1024) return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024));
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }
}
