/*
 * Callback for a finished recording: a saved file path and length, or a too-short notice.
 */
package com.valvilio.activity.voice;

public interface VoiceListener {
    public void onComplete(String voicePath, String length);
    public void onRecordShort();
}
