/*
 * Serializable holder describing a batch of media clips to trim, with per-clip lists of paths,
 * trim flags, times and durations, plus a blank audio path, a temp directory and the merged audio
 * length.
 */
package org.melvetor.danmaku.player;

import java.io.Serializable;
import java.util.ArrayList;

public class DemuxedAVInfo implements Serializable{


	private static final long serialVersionUID = 1L;

	public ArrayList<String> inputMediaClipPath=null;
	 //待裁剪的媒体文件输出路径（包括音频、视频）
	public ArrayList<String> outputTrimMediaClipPath=null;
	public ArrayList<String> outputAudioClipPath=null;
	/**
	 * Kept separately from the list sizes; callers keep the count and the lists in step.
	 */
	public int mediaClipTotalNum = 0;
	public ArrayList<String> mediaClipNeedTrim=null; //1:裁剪，0：不裁剪
	 //裁剪的开始时间、结束时间
	public ArrayList<String> startTime=null;
	public ArrayList<String> endTime=null;
	public ArrayList<String> vidClipsRealTime=null;//一个视频或者图片的有效时长（单位：s）
	public ArrayList<String> vidClipsUnCutTime=null;//一个视频或者图片的未剪切导出时长（单位：s）
	public String oneMinueBlankAudioPath =null;
	public String tmpFileDir = null;
	//合并之后的音频的播放时长
	public int totoalMergeAudioTime = 0;
}
