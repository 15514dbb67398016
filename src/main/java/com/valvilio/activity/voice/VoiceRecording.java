package com.valvilio.activity.voice;

import android.media.MediaRecorder;

import com.valvilio.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 从麦克风录制AMR格式语音到指定文件
 */
public class VoiceRecording {
	private String voicePath;
	private MediaRecorder recorder;

	public VoiceRecording(String voicePath) {
		this.voicePath = voicePath;
	}

	public void start() throws IOException {
		FileUtils.createDirFile(new File(voicePath).getParent());
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(voicePath);
		recorder.prepare();
		recorder.start();
	}

	public void stop() throws IOException {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				throw new IOException(e);
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}

	public String getVoicePath() {
		return voicePath;
	}

	public double getAmplitude() {
		return recorder != null ? recorder.getMaxAmplitude() : 0;
	}
}
