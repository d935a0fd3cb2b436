/*
 * Holds a single-video project as one serializable object. It records the paths of the input,
 * output, temp and helper files, the source's trim window, size and rotation, the output size, the
 * logo and audio-mixing switches, and its captions and sound tracks. It has no behaviour.
 */
package org.dradelor.videoeditor.database;

import java.io.Serializable;
import java.util.ArrayList;

/** The data of a single-video project (ProjectDatabase). */
public class SerializeProj implements Serializable {
	/**
	 * A fixed UID keeps previously saved projects readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public int projectId;
	public String name;
	public int Fx_mode;
	public String inputFilePath;
	public String outputFilePath;
	public String ProcessedPicFilePath;
	public String tempDir;
	public String logoPath;
	public String blankPngPath;
	public String blank0PngPath;

	public int videoStartTime;
	public int videoEndTime;
	public int videoDuration;
	public int video_w;
	public int video_h;
	public int video_rotate;
	public int outputVideoWidth;
	public int outputVideoHeight;

	/** 1 mixes the video's own sound into the output; 0 mutes it. */
	public int isAudioMixing = 1;
	/** 1 draws the logo at logoPositionX/Y. */
	public int isOutputWithLogo = 1;
	public int logoPositionX;
	public int logoPositionY;

	/**
	 * A new project starts with empty caption and sound lists rather than null, so they can be
	 * added to straight away.
	 */
	public ArrayList<TextEntity> textList = new ArrayList<TextEntity>();
	public ArrayList<SoundEntity> soundList = new ArrayList<SoundEntity>();
	public int backgroundMusicTrimorNot;
	public int backgroundMusicZeroFill;
	public String backgroundMusicTrimInputPath;
	public String backgroundMusicTrimOutputPath;
	public String tmpBackgroundMusicInputFilePath;
}
