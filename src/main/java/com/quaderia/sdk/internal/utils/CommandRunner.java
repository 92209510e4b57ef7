/*
 * Runs a fixed command from SuCommand as a child process and collects its standard output line by
 * line. It returns null when the process cannot be started or its output cannot be read.
 */
package com.quaderia.sdk.internal.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

class CommandRunner {
    
    public ArrayList<String> execute(SuCommand command) {
        ArrayList<String> output = new ArrayList<String>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command.command);
        } catch (Exception e) {
            return null;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.forName("UTF-8")));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                output.add(line);
            }
        } catch (Exception e) {
            return null;
        } finally {
            try { in.close(); } catch (IOException e) {}
            // Destroying the process in finally ends it even when reading fails.
            // EnvironmentChecker.hasSuBinary returns true for any non-null list, even an empty
            // one.
            process.destroy();
        }
        return output;
    }

}
