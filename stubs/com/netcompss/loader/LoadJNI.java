// Stand-in for the ffmpeg library's loader: runs Debian's ffmpeg program instead of a native one.
package com.netcompss.loader;

import android.content.Context;

import java.io.File;

public class LoadJNI {

    /**
     * Runs cmd (cmd[0] is the program on the PATH) and waits for it to end. Its output, stderr
     * included, is appended to workFolder/vk.log. The exit code is not checked: callers look for
     * the output files. An interrupt destroys the process and is rethrown.
     */
    public void run(String[] cmd, String workFolder, Context ctx) throws Exception {
        File folder = new File(workFolder);
        folder.mkdirs();
        ProcessBuilder builder = new ProcessBuilder(cmd);
        builder.redirectErrorStream(true);
        builder.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(folder, "vk.log")));
        Process process = builder.start();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            throw e;
        }
    }
}
