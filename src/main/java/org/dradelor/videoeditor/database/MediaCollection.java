/*
 * Gathers everything one edit session needs into a single Serializable object. This covers the
 * clips, sound and voice tracks, sticker, text, watermark and 3D-effect lists, multi-segment
 * background music, music trim settings, temp and result paths, and display and output sizes. Only
 * mulBgEntitiesList starts non-null, so any other list must be assigned before use.
 */
package org.dradelor.videoeditor.database;

import com.obsavel.videoeditor.entity.FxU3DEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaCollection implements Serializable{
    public MediaCollection() {

    }

    /**
     * A fixed UID lets previously serialized collections still load after fields are added; new
     * fields then take their defaults.
     */
    private static final long serialVersionUID = 1L;
    public  ArrayList<MediaClip> clipArray =null;
    public  ArrayList<SoundEntity> soundList;
    public  ArrayList<SoundEntity> voiceList;
    public  ArrayList<FxStickerEntity> stickerList;
    public  ArrayList<FxStickerEntity> gifStickerList;
    public  ArrayList<FxStickerEntity> drawStickerList;
    public  ArrayList<TextEntity> textList;
    public  ArrayList<FxStickerEntity> waterMarkStickerList;
    /**
     * Java serialization of this object fails unless every element in every list, including these,
     * is Serializable.
     */
    public  ArrayList<FxU3DEntity> fxU3DEntityList;
    public  ArrayList<FxStickerEntity> themeStickerList;

    public ArrayList<MultiBgMusicEntity> mulBgEntitiesList = new ArrayList<MultiBgMusicEntity>();
    //多音乐剪切
   public int backgroundMusicTrimorNot = 0;//背景音乐是否剪切
   public int backgroundMusicZeroFill = 0;//时长不足是否补零
   public String backgroundMusicTrimInputPath = null;//背景音乐剪切输入地址
   public String backgroundMusicTrimOutputPath = null;//背景音乐剪切输出地址
   public String tmpBackgroundMusicInputFilePath = null;//背景音乐剪切临时输入地址
    public int clipTotalNum = 0;
	 public String tempDir = null;
    public String resultFilePath = null;
    /**
     * Display and output sizes are separate pairs and all start at 0 until set.
     */
    public int display_width = 0;
    public int display_height = 0;
    public int outputVideoWidth = 0;
    public int outputVideoHeight = 0;
}
