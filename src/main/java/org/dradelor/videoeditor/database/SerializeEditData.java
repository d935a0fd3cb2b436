/*
 * Serializable set of parameters for one edit job covering trim, split, merge, compression, speed
 * or volume change and GIF export, mostly input and output path lists with time arrays beside
 * them.
 */
package org.dradelor.videoeditor.database;

import com.obsavel.videoeditor.storage.CachePathUtil;

import hl.productor.fxlib.FxLibConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class SerializeEditData implements Serializable{

	/**
	 * Fixed at 1, so data saved earlier still reads back only while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	public int editType;
	public int[] trimStartTime;
	public int[] trimDuration;
	public int inputFileTotalNum;
	public int splitTotalNum;
	public int trimTotalNum;
	public int trimOnlyAudioOrNot;
	public int mergeTotalNum;
	public int MergeVideoWidth;
	public int MergeVideoHeight;
	public int MergeVideoSizePreset;
	public int MergeForceAccuracy;
	public int MediaMergeType;
	public int compressWidth;
	public int compressHeight;
	
	public double frenquencyChangeRatio;
	public int ffVideoVolume;
	public int ffSpeed;
	public String ffTmpDir;
	public String blankAudioPath;
	
	public int videoEncodeType;
	public int[] splitStartTime;
	public int[] splitDuration;
	public ArrayList<String> inputFilePath;
	public ArrayList<String> trimFilePath;
	public ArrayList<String> splitOutputFilePath;
	public ArrayList<String> mergeOutputFilePath;
	public ArrayList<String> mergeTmpFilePath;
	public int trimMode;
	public ArrayList<String> trimTmpFilePath;
	public ArrayList<String> trimTsFilePath;
	public ArrayList<String> trimTmpInputListFilePath;
	public String tempDir;
	public int toGifFrame;
	
	/**
	 * Fields not set here, such as frenquencyChangeRatio, ffSpeed, ffVideoVolume, ffTmpDir,
	 * blankAudioPath and MergeForceAccuracy, keep Java defaults of 0 or null.
	 */
	public SerializeEditData(){
		editType = 0;
		trimStartTime = null;
		trimDuration = null;
		inputFileTotalNum = 0;
		splitTotalNum = 0;
		trimTotalNum = 0;
		trimOnlyAudioOrNot = 0;
		mergeTotalNum = 0;
		compressWidth = 0;
		compressHeight = 0;
		
		// Encode type and temp directory are read from global configuration when the object is
		// built, not when it is used.
		videoEncodeType = FxLibConfig.VIDEO_ENCODE_TYPE;
		splitStartTime = null;
		splitDuration = null;
		inputFilePath = null;
		trimFilePath = null;
		splitOutputFilePath = null;
		mergeOutputFilePath = null;
		mergeTmpFilePath = null;
		trimMode = 0;
		
		trimTmpFilePath = null;
		trimTsFilePath = null;
		trimTmpInputListFilePath = null;
		
		MergeVideoWidth = 0;
		MergeVideoHeight = 0;
		MergeVideoSizePreset = 0;
		MediaMergeType  = 0;
		tempDir = CachePathUtil.getTempDir();
		toGifFrame = 8;

	}
}
