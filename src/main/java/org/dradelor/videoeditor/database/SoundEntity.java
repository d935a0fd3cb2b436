package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * A music or voice track. start_time and end_time cut the source, gVideoStartTime and
 * gVideoEndTime place it on the video's timeline; all in ms.
 */
public class SoundEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String path;
	public String local_path;
	public int duration;
	public int start_time;
	public int end_time;
	public int gVideoStartTime;
	public int gVideoEndTime;
	public boolean isLoop;
	public boolean isCamera;
	public boolean isTheme;
	/** Level of the video's own sound beside this track, 0 to 100. */
	public int musicset_video = 50;
	/** The level kept while the project is muted. */
	public int musicset_video_tmp;
}
