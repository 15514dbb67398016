/*
 * Recording phases; the sampling loop runs only while the state is VOICE_ING.
 */
package com.valvilio.activity.voice;

public enum VoiceState{
    VOICE_READ, VOICE_ING, VOICE_END;
}
