/*
 * Records one background-music segment: its source file, the trimmed span taken from that file,
 * and where the segment sits on the video and clip timelines. toString builds a multi-line dump of
 * most of these fields for logging.
 */
package org.dradelor.videoeditor.database;

import java.io.Serializable;

public class MultiBgMusicEntity implements Serializable {
        public MultiBgMusicEntity() {}

	private static final long serialVersionUID = 1L;
	public int soundId = 0;
	public String musicPath = null; 
	public int musicDuration = 0;
	public int musicTrimStartTime = 0;
	public int musicTrimEndTime = 0;
	public int atVideoStartTime = 0;
	public int atVideoEndTime = 0;
	public int atMediaClipStartTime = 0;
	public int atMediaClipEndTime = 0;
    /**
     * Static, so one value is shared by every instance and is not written during serialization.
     */
    public static int videoDuration = 0;//视频时长
    public boolean musicFileIsACopy = false;//相对于源文件，是否是一份复制出来的副本
	
	@Override
	public String toString() {
		// The dump omits videoDuration and musicFileIsACopy. The serialVersionUID line always
		// reads 1.
		String resultStr = "";
		
		resultStr += "MultiBgMusicEntity Object Info:\n";
		resultStr += "serialVersionUID:"+serialVersionUID+"\n";
		resultStr += "soundId:"+this.soundId+"\n";
		resultStr += "musicPath:"+this.musicPath+"\n";
		resultStr += "musicDuration:"+this.musicDuration+"\n";
		resultStr += "musicTrimStartTime:"+this.musicTrimStartTime+"\n";
		resultStr += "musicTrimEndTime:"+this.musicTrimEndTime+"\n";
		resultStr += "atVideoStartTime:"+this.atVideoStartTime+"\n";
		resultStr += "atVideoEndTime:"+this.atVideoEndTime+"\n";
		resultStr += "atMediaClipStartTime:"+this.atMediaClipStartTime+"\n";
		resultStr += "atMediaClipEndTime:"+this.atMediaClipEndTime+"\n";
		
		return resultStr;
		
	}
	
	
}
