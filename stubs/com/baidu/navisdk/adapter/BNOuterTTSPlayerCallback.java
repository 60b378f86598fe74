/*
 * Stand-in for the Baidu navigation SDK 3.x (a navigation engine, not rebuilt): the outside
 * voice player an app may hand to BaiduNaviManager.init. The stand-in speaks nothing.
 */
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {

    int getTTSState();

    int playTTSText(String speech, int bPreempt);

    void phoneCalling();

    void phoneHangUp();

    void initTTSPlayer();

    void releaseTTSPlayer();

    void stopTTS();

    void resumeTTS();

    void pauseTTS();
}
