/*
 * Holds, as public fields only, the settings for muxing audio into a video clip. Each audio source
 * (the clip's own audio, background music, background voice and sound effects) has a file path, a
 * volume and a 0/1 include flag. Trim bounds, per-segment volume and trim lists stored as strings,
 * and fade points complete the settings. The class has no behavior; callers fill the fields and
 * hand the object on.
 */
package org.melvetor.danmaku.player;

import hl.productor.fxlib.FxLibConfig;

import java.util.ArrayList;

public class AudioVideoMuxInfo {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Copied from the static FxLibConfig value when the object is built, so later changes to that
	 * config do not reach an existing object.
	 */
	public int videoEncodeType = FxLibConfig.videoEncodeType;
	public static final int MAX_BG_MUSIC_NUMS = 20;
	public static final int MAX_VOLUME_ADJUST_NUMS = 50;
	public String videoClipPath = "";
	public String originalAudioPath = "";
	public String bgMusicPath = "";
	public String bgVoicePath = "";
	public String fxSoundPath = "";
	public String outputFilePath = "";
	//静音
	public int isVideoMuted;
	/**
	 * Every volume starts at 1.0 and is kept apart from the matching include flag, so a source
	 * left out still carries its volume.
	 */
	public double originalAudioVolume = 1.0;
	public double bgMusicVolume = 1.0;
	public double bgVoiceVolume = 1.0;
	public double fxSoundVolume = 1.0;
	
	//0--不合并,1--合并
	public int	haveOriginAudioOrNot = 0;
	public int	haveBGMusicOrNot = 0;
	public int 	haveBGVoiceOrNot = 0;
	public int 	haveFXSoundOrNot = 0;
	
	//裁剪模板的开始时间和结束时间
	public int 	trimStartTime = 0;
	public int trimEndTime = 0;
	
	
	//控制旋转
	public int outputRotateOrNot=0;
	
	/**
	 * The lists stay null until a caller assigns them, so readers must check for null.
	 */
	public ArrayList<String> OrignAudioMultiVolumeToBM = null;
	public ArrayList<String> OrignAudioMultiVolumeToBV = null;
	public ArrayList<String> OrignAudioMultiVolumeToFX = null;
	public ArrayList<String> BGMusicMultiVolume = null;
	public ArrayList<String> BGVoiceMultiVolume = null;
	public ArrayList<String> FXSoundMultiVolume = null;
	
	public ArrayList<String> BMTrimMultiStartTime = null;
	public ArrayList<String> BMTrimMultiEndTime = null;
	public ArrayList<String> BVTrimMultiStartTime = null;
    public ArrayList<String> BVTrimMultiEndTime = null;
    public ArrayList<String> FXSoundTrimMultiStartTime = null;
	public ArrayList<String> FXSoundTrimMultiEndTime = null;
	
	//裁剪视频
	public String trimVideoClipPath = "";
	
	//输出的tmp路径
	public String tmpFileDir;
	public AudioVideoMuxInfo(){	
	}

	/**
	 * Nothing in this class ties these counts to the list sizes or to the MAX constants above;
	 * callers keep them in step.
	 */
	public int HaveMultiVolumeAdjust;
	public int BMVolumeMultiAdjustNum;
	public int BVVolumeMultiAdjustNum;
	public int FXSoundVolumeMultiAdjustNum;
	
	//音频淡入淡出点
	public int AudioFadeNum;
	public ArrayList<String> AudioFadeInStartTime = null;
	public ArrayList<String> AudioFadeInEndTime = null;
	public ArrayList<String> AudioFadeOutStartTime = null;
	public ArrayList<String> AudioFadeOutEndTime = null;
	
	public int TotoalMergeAudioTime;
    
    //淡入淡出
    public int EnableGradualVolume;
    public int GraduleVolumeDuration;
}
