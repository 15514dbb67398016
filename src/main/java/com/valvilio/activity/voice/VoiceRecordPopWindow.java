/*
 * Shows a full-screen popup while recording an AMR clip, samples the recorder's amplitude on a
 * background thread, and draws it as a short volume animation. The caller sets state to VOICE_ING,
 * then calls showPopWindow, which opens the popup, starts the recorder and starts a loop. The loop
 * adds 0.2 s per 200 ms tick and posts UPDATE_VOLUME messages to the handler; at MAX_TIME it sets
 * VOICE_END and posts TOOLONG_VOLUME. state and mRecordTime are plain fields written by both the
 * sampling thread and the handler. A session ends with completeRecord or cancelVoiceRecord, and
 * stopRecordVoice releases the recorder and popup.
 */
package com.valvilio.activity.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvilio.R;
import com.valvilio.utils.FileUtils;

import java.io.IOException;
import java.util.UUID;

public class VoiceRecordPopWindow  {

    Context ctx;
    
    PopupWindow pop;
    /**
     * Posted once by the sampling loop when mRecordTime reaches MAX_TIME.
     */
    final int TOOLONG_VOLUME = 1;
    final int UPDATE_VOLUME = 12;//更新音量的消息
    

    /**
     * Volume frames; the handler adds frames from index 0 upward, at most six per update.
     */
    int[] resids = { R.drawable.amp1, R.drawable.amp2, R.drawable.amp3,
            R.drawable.amp4, R.drawable.amp5, R.drawable.amp6, R.drawable.amp7 };
    
    /**
     * The sampling loop runs only while this is VOICE_ING, so it must be set before showPopWindow;
     * any other value ends the loop within one 200 ms tick.
     */
    VoiceState state = VoiceState.VOICE_END;
    /**
     * Seconds recorded. The sampling thread adds 0.2 per 200 ms tick. It is reset to 0 on cancel
     * and on a short clip, and held at MAX_TIME on timeout until the record is completed.
     */
    double mRecordTime;
    VoiceRecording mRecordUtil;

    TextView voicetipsTv;
    ImageView voiceImage;
    
    VoiceListener listener; //处理语音录制成功后响应
    
    public VoiceRecordPopWindow(Context ctx,VoiceListener listener) {
        this.ctx = ctx;
        this.listener = listener;
    }
    
    public VoiceState getVoiceState(){
        return state;
    }
    public void setVoiceState(VoiceState state){
        this.state = state;
    }
    
    /**
     * Depends on showPopWindow having run, since mRecordUtil is assigned there; a failing stop is
     * printed and the popup is still dismissed.
     */
    public void stopRecordVoice() {
        try {
            mRecordUtil.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * voicetipsTv exists only after showPopWindow has inflated the layout.
     */
    public void showCancel(boolean show) {
        voicetipsTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only drops pending volume updates and zeroes the time; it neither stops the recorder,
     * dismisses the popup nor changes state.
     */
    public void cancelVoiceRecord() {
        handler.removeMessages(UPDATE_VOLUME);
        voiceImage.clearAnimation();
        mRecordTime = 0;
    }

    /**
     * The length is truncated to whole seconds, e.g. 7.4 s is reported as "7", and a timed-out
     * clip pinned at MAX_TIME is reported as "60".
     */
    public void completeRecord() {
        handler.removeMessages(UPDATE_VOLUME);
        voiceImage.clearAnimation();
        // Clips of MIN_TIME (2 s) or less count as too short, including exactly 2.0 s.
        if (mRecordTime <= MIN_TIME) {
            mRecordTime = 0;
            if(listener != null)
                listener.onRecordShort();
        }else{
            // The path of the file created for this session in showPopWindow.
            String voicePath = mRecordUtil.getVoicePath();
            if(listener != null)
                listener.onComplete(voicePath, (int)mRecordTime+"");
        }

    }

    /**
     * Each call builds a new popup and a new recorder writing to a fresh random-UUID .amr file in
     * the VOICE_SEND folder.
     */
    public void showPopWindow(){
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_voice_record, null);
        pop = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        // Translucent black background behind the recording view.
        ColorDrawable dw = new ColorDrawable(0xb0000000);   
        pop.setBackgroundDrawable(dw);   
        
        pop.setAnimationStyle(android.R.style.Animation_Toast);
        pop.update();
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        voicetipsTv = view.findViewById(R.id.canceltip_tv);
        voiceImage = view.findViewById(R.id.voice_volume_img);
        
        
        String mRecordPath = FileUtils.getPath(FileUtils.FolderType.VOICE_SEND) + UUID.randomUUID().toString() + ".amr";
        mRecordUtil = new VoiceRecording(mRecordPath);
        // A failed start is only printed; the sampling thread below still starts.
        try {
            mRecordUtil.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each session starts counting from zero.
                mRecordTime = 0;
                while (state == VoiceState.VOICE_ING) {
                    // Switching to VOICE_END here ends the loop, so TOOLONG_VOLUME is posted only
                    // once.
                    if (mRecordTime >= MAX_TIME) {
                        state = VoiceState.VOICE_END;
                        Message msg = handler.obtainMessage(TOOLONG_VOLUME);
                        msg.sendToTarget();
                    } else {
                        // update UI
                        try {
                            // If the sleep is interrupted the exception skips the increment, so
                            // that tick adds no time and the loop continues.
                            Thread.sleep(200);
                            mRecordTime += 0.2d;
                            // Rechecked after the sleep so no amplitude is read once the session
                            // ended during the wait.
                            if (state == VoiceState.VOICE_ING) {
                                double volume = mRecordUtil.getAmplitude();
                                Message msg = handler.obtainMessage(UPDATE_VOLUME,volume);
                                msg.sendToTarget();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * messages from the sampling thread run there.
     */
    Handler handler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Timeout stops and dismisses everything, then pins the time at MAX_TIME so a later
            // completeRecord reports a full-length clip; no listener is called here.
            if (TOOLONG_VOLUME == msg.what) {
                voiceImage.setImageResource(resids[0]);
                // 录制太久了
                stopRecordVoice();
                mRecordTime=MAX_TIME;
            }else if(UPDATE_VOLUME == msg.what) {
                Double volume = (Double) msg.obj;
                // Thresholds are checked from loudest down: 24000 gives 4 frames, 5000 gives 0
                // (static first image), and 2000 or less matches no branch and keeps the initial
                // 1.
                int frameCount = 1;
                if (volume > 28000) {
                    frameCount = 6;
                } else if (volume > 25000) {
                    frameCount = 5;
                } else if (volume > 23000) {
                    frameCount = 4;
                } else if (volume > 20000) {
                    frameCount = 3;
                } else if (volume > 17000) {
                    frameCount = 2;
                } else if (volume > 12000) {
                    frameCount = 1;
                } else if (volume > 2000) {
                    frameCount = 0;
                }
                
                int frameDuration;
                // Five or six frames play at 30 ms each, fewer at 70 ms.
                if (frameCount > 4) {
                    frameDuration = 30;
                }else{
                    frameDuration = 70;
                }
                Log.i("add", volume+": "+frameCount);
                if(frameCount>0){
                    AnimationDrawable anim = new AnimationDrawable();   
                    for(int i=0;i<frameCount;i++){
                        Drawable drawable = ctx.getResources().getDrawable(resids[i]);
                        anim.addFrame(drawable, frameDuration);        
                    }
                    // One-shot, so the animation rests on its last frame until the next update
                    // about 200 ms later.
                    anim.setOneShot(true);  
                    voiceImage.setImageDrawable(anim);  
                    anim.start();  
                }else{
                    voiceImage.setImageResource(resids[0]);
                }
            }
        }
    };
    
    /**
     * At 0.2 s per tick, reaching 60 takes about 300 ticks.
     */
    final long MAX_TIME = 60;//最长录音时间
    final long MIN_TIME = 2;//最短录音时间
}
