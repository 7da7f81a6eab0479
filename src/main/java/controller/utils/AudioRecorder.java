/*
 * The constructor turns a relative name into an absolute .3gp path once, and start records to that
 * path. start first creates the parent folders, then sets up MediaRecorder in the order it
 * requires: source, format, encoder, output file, prepare, start. stop ends the recording and
 * releases the recorder, so one instance records only once.
 */
package controller.utils;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a 3GP file under external storage.
 */
public class AudioRecorder {

    private final MediaRecorder recorder = new MediaRecorder();
    private final String path;

    public AudioRecorder(String path) {
        this.path = sanitizePath(path);
    }

    /**
     * "/Call Note/x" -> "<external storage>/Call Note/x.3gp".
     */
    public String sanitizePath(String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (!path.endsWith(".3gp")) {
            path += ".3gp";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
    }

    public void start() throws IOException {
        File directory = new File(path).getParentFile();
        // This fails before the recorder is touched when the folder is missing and cannot be made,
        // for example when a plain file already has that name.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created.");
        }
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
    }

    public void stop() throws IOException {
        recorder.stop();
        recorder.release();
    }
}
