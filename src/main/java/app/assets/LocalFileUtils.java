/*
 * Removes files and folders recursively and unpacks zip streams into folders under the storage
 * root. unzip calls deleteFile to clear an existing folder before writing, so an overwrite never
 * mixes old and new files.
 */
package app.assets;

import com.renralin.api.utils.AdLogger;
import com.renralin.api.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the local ad images under the storage root.
 */
public class LocalFileUtils {
    private static final String logTag = "ComLocalFile";

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        // Children go first because a folder can only be removed once it is empty; listFiles gives
        // null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // A failed delete is only logged, so a caller cannot tell that part of the tree remains.
        if (file.exists() && !file.delete()) {
            AdLogger.log(logTag, "deleteFile failed : " + file);
        }
    }

    /**
     * Unpacks a zip into the folder targetName under the storage root. A folder already there is
     * kept unless overwrite is true. Returns true when the zip was unpacked; the stream is closed.
     */
    public static boolean unzip(String targetName, boolean overwrite, InputStream zip) {
        File target = new File(StorageUtils.getRootPath(), targetName);
        try (ZipInputStream zis = new ZipInputStream(zip)) {
            // An existing but empty folder counts as absent and is filled without the overwrite
            // check.
            String[] existing = target.list();
            if (existing != null && existing.length > 0) {
                if (!overwrite) {
                    AdLogger.log(logTag, "unzip skip, exists : " + target);
                    return false;
                }
                deleteFile(target);
            }
            int count = 0;
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names are paths under the target, so nested entries land in matching
                // subfolders.
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made for each file because a zip need not list its folder
                // entries first, or at all.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // zip.
                    while ((len = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
                count++;
            }
            AdLogger.log(logTag, "unzip " + targetName + " files : " + count);
            // Folder entries are not counted, so a zip that holds only folders returns false.
            return count > 0;
        } catch (IOException e) {
            AdLogger.log(logTag, "unzip " + targetName + " e : " + e.getMessage());
            return false;
        }
    }
}
