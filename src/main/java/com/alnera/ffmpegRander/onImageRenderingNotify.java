package com.alnera.ffmpegRander;

/**
 * Progress of a movie render: started, finished with the output path, failed or cancelled.
 */
public interface onImageRenderingNotify {
    void OnStart();

    void OnComplete(String outputPath);

    void OnError(String msg);

    void OnCancel(String msg);
}
