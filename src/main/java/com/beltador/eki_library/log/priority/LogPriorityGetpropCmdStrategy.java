package com.beltador.eki_library.log.priority;

import com.beltador.eki_library.log.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A log priority strategy node to get the priority from the system property by running the getprop command.<br>
 * To make a priority assigned by developer, you must open your device and do like this:
 * <br>
 * <li>
 *     adb shell setprop log.tag.pcsdk ASSERT (or error, warn, info, debug, verbose)
 * </li>
 **/
public class LogPriorityGetpropCmdStrategy extends LogPriorityStrategyChain {

    /**
     * Lines are joined without separators, so multi-line output becomes one string. Returns null
     * on IOException.
     */
    public static String readText(InputStream inputStream) {

        String text = null;
        try {
            try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
                StringBuilder sb = new StringBuilder();
                for (String line; (line = br.readLine()) != null; )
                    sb.append(line);
                text = sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * Returns null if the file is missing; the stream is closed by the other readText overload.
     */
    public static String readText(String fileName) {

        String text = null;
        try {
            FileInputStream inputStream = new FileInputStream(fileName);
            text = readText(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return text;
    }

    @Override
    public String getPriority() {
        System.out.println("getprop " + LogUtil.PROP);
        /* Execute Linux shell command to get the property. */
        try
        {
            // The process output is read to the end, but the process itself is not waited on.
            Process process = new ProcessBuilder().command("getprop", LogUtil.PROP).start();

            String value = readText(process.getInputStream());
            // Extracts the text between whitespace runs, e.g. " D \n" gives "D"; with no match the
            // raw output is returned as is.
            Matcher matcher = Pattern.compile("\\s+(.*?)\\s+").matcher(value);
            if (matcher.find()) {
                value = matcher.group(1);
            }

            return value;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
