/*
 * File helpers around the service's private folder. One builds the folder path and creates the
 * folder when it is missing; the others read or write a whole file as bytes. Failures are logged:
 * read returns null, and write just returns.
 */
package games.my.mrgs.utils;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class MRGSFileManager {

    private MRGSFileManager() {
    }

    /**
     * The service's folder under the app's files dir, ending with "/".
     */
    public static String getPastboardPath() {
        final File dir = new File(MRGService.getAppContext().getFilesDir(), "mrgs");
        // A failed mkdirs is only logged, and the path is still returned.
        if (!dir.exists() && !dir.mkdirs()) {
            MRGSLog.error("MRGSFileManager could not make " + dir);
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    public static byte[] readFile(String path) {
        final File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            final byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            // A single read may return fewer bytes than asked for, so the loop goes on until the
            // buffer is full or the stream ends.
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return data;
        } catch (IOException e) {
            MRGSLog.error("MRGSFileManager could not read " + path, e);
            return null;
        }
    }

    public static void writeFile(byte[] data, String path) {
        // FileOutputStream replaces any content already in the file.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            MRGSLog.error("MRGSFileManager could not write " + path, e);
        }
    }
}
