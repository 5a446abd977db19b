/*
 * Reads an Android system property by running the getprop command in a child process and returning
 * the first line of its standard output.
 */
package com.bridevex.baselib.os;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SystemProperties {
    /**
     * The key is appended unquoted to the command string. The result is null when the command
     * exits non-zero or prints nothing.
     */
    public static String getProperty(String key) throws IOException, InterruptedException {
        return execCommandGetLine("getprop " + key);
    }

    private static String execCommandGetLine(String command) throws IOException, InterruptedException {
        String str = null;
        int exitValue = -1;
        Process process = Runtime.getRuntime().exec(command);
        try {
            // Waits for the process to exit before reading, and keeps only the first line of
            // output.
            exitValue = process.waitFor();
            if (exitValue == 0) {
                InputStream inStream = process.getInputStream();
                BufferedReader input = new BufferedReader(new InputStreamReader(inStream));
                try {
                    str = input.readLine();
                } finally {
                    inStream.close();
                }
            }
        } finally {
            // Runs whether or not reading succeeded, closing all three streams and destroying the
            // process; closeQuietly swallows IOException so every step of the cleanup runs.
            closeQuietly(process.getOutputStream());
            closeQuietly(process.getInputStream());
            closeQuietly(process.getErrorStream());
            process.destroy();
        }
        return str;
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
