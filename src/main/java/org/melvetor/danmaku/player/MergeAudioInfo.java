/*
 * Holds, as public fields only, the inputs for merging several audio clips into one file. Per-clip
 * lists carry paths, placement and trim times, durations and volumes, each with elements stored as
 * strings. Further fields give the output path, overall volumes, a temp directory and the export
 * mode.
 */
package org.melvetor.danmaku.player;

import java.util.ArrayList;

//多个音频合成一个音频的输入参数
public class MergeAudioInfo {
	private static final long serialVersionUID = 1L;

	public ArrayList<String> inputMediaClipPath=null; 
	 //输出文件
	public String mergedAudioClipPath = null;
	/**
	 * Not derived from the list sizes; callers keep it in step with the lists.
	 */
	public int soundedAudioClipTotalNum = 0;
	 //开始时间、结束时间
	public ArrayList<String> startTime=null;
	public ArrayList<String> endTime=null;
	
	//裁剪媒体
	public ArrayList<String> audioTrimOrNot = null;//1:裁剪，0：不裁剪
	public ArrayList<String> trimStartTime = null;
	public ArrayList<String> trimEndTime = null;
	public ArrayList<String> audioClipDuration = null;
	//空白音频路径
	public String oneMinueBlankAudioPath = null;
	public String tmpFileDir = null;
	//合并之后的音频的播放时长
	public int totoalMergeAudioTime = 0;

	//音量
	public double originAudioVolume = 1.0;
	public double volume = 1.0;

	//单个音频信息
	public ArrayList<String>InputMediaClipVol=null;
	//合并音频时是否把原音频加入
	public int isOriginAudioMergeOrNot = 0;
	
	//控制导出模式，快速模式或普通模式
	public int FastExportModeIsEnabled = 0;
}
