package net.welbevio.ratp.tourisme.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

    private static final int BUFFER_SIZE = 8192;

    private FileUtils() {

    }

    /**
     * Returns the application's private files directory, ending with a separator so that a file
     * name can be appended directly (AudioService does "getFilesDir(c) + name").
     */
    public static String getFilesDir(Context context) {
        File filesDir = context.getFilesDir();
        String path;
        try {
            path = filesDir.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            path = filesDir.getAbsolutePath();
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /**
     * Copies the whole input into the output, then closes both.
     */
    public static void copyFile(InputStream input, OutputStream output) throws IOException {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
        } finally {
            try {
                input.close();
            } finally {
                output.close();
            }
        }
    }

    /**
     * Copies the file at sourcePath to destinationPath, replacing it if it exists.
     */
    public static void copyFile(String sourcePath, String destinationPath) throws IOException {
        InputStream input = new FileInputStream(sourcePath);
        OutputStream output;
        try {
            output = new FileOutputStream(destinationPath);
        } catch (IOException e) {
            input.close();
            throw e;
        }
        copyFile(input, output);
    }
}
