/*
 * Holds the whole state of one video-editing project in a Serializable object, mostly inside a
 * MediaCollection: clips, music, voice-overs, sticker layers, captions, 3D effects and export
 * settings. Adding a clip checks extension, size and format, fills a MediaClip, appends it and
 * renumbers real clips through updateIndex. Image clips may start a thread that writes a
 * downsampled cache image, and lightly read videos start one that re-reads their real size.
 * Timeline methods sum image durations, trimmed video lengths and transitions, with special rules
 * for theme title and tail placeholder clips. Sticker and caption lists are re-sorted by start
 * time after each add or update, and deepCopy clones everything by serialization.
 */
package org.dradelor.videoeditor.database;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.shipijjianjizisd.ima.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.bean.MediaClipBean;
import com.obsavel.videoeditor.entity.ThemeU3DEntity;
import com.obsavel.videoeditor.entity.FxU3DEntity;
import com.obsavel.videoeditor.entity.FxSoundEntity;
import com.obsavel.videoeditor.entity.FxFilterEntity;
import com.obsavel.videoeditor.entity.U3DEffectEntity;
import com.obsavel.videoeditor.mediainfo.MediaInfoHelper;
import com.obsavel.videoeditor.effect.FxEffectUtil;
import com.obsavel.videoeditor.storage.CachePathUtil;
import com.obsavel.videoeditor.render.TextTitleRenderer;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DeviceUtil;
import com.obsavel.videoeditor.util.FileUtil;

import text.font.measure.TextMeasurer;

import hl.productor.fxlib.FxLibConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;

/**
 * 视频编辑媒体数据库
 * 视频clip媒体信息数据库
 */
public class MediaDatabase implements Serializable {

    /**
     * Fixed at 1 so streams written by deepCopy, or any other serialization of this class, stay
     * readable while the class changes compatibly. Changing it makes earlier serialized instances
     * fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private final String TAG = "MediaDatabase";
    /**
     * Working directory handed to every new MediaClip and also copied into
     * mMediaCollection.tempDir by the constructor. updateTrimMusicInfo appends file names to the
     * collection's copy by plain string concatenation, so the value needs its own trailing
     * separator.
     */
    public String tempDir = null;
    //编码后输出视频保存路径
    public String outputFilePath = null;

    public boolean isExecution = false;
    public boolean isComplete;
    /**
     * The float volumes start at 0.5 while the int volume settings below start at 50. Nothing in
     * this class converts between the two scales, so each is read and written on its own.
     */
    public float f_video = 0.5f;//视频原音音量
    public float f_music = 0.5f;//视频配乐音量
    public int voiceset_video = 50;//视频原音音量
    public int voiceset_voice = 50;//视频配音音量
    public int musicset_video = 50;//视频配音音量
    public int musicset_voice = 50;//视频配音音量
    /**
     * Starts at -1 and is only read and written through getmFilterMode and setmFilterMode. No
     * method here interprets its value.
     */
    public int mFilterMode = -1;
    public int mTransMode;
    public boolean isDraft = false;
    public boolean isDraftNewOpgl = true;//新版本的OpenGL
    public int transPosition = 0;
    public boolean squareModeEnabled = false;//false:自适应，根据前面视频，显示比例；true，强制是1：1
    /**
     * Stays -1 until addThemeDefault stores the caller's mode. getConvertType counts videoMode 1
     * together with a non-square single clip as a project edit, which forces full re-encoding.
     */
    public int videoMode = -1;

    /**
     * textCount supplies each new caption's TextId and string id in addText and only ever grows,
     * so ids stay unique after deletions. textSort is the next layer order; updateTextSort and
     * updateFxSort both raise it, so captions and U3D effects share it.
     */
    public int textCount = 0;  //字幕数
    public int textSort = 0;   //字幕层数

    /**
     * addSticker copies both counters into the new sticker and then increments both, so every new
     * sticker gets a fresh id and lands above all earlier stickers.
     */
    public int stickerCount = 0;  //贴纸数
    public int stickerSort = 0;   //贴纸层数

    /**
     * addDrawSticker increments only drawStickerCount. drawStickerSort moves only in
     * updateDrawStickerSort, so several newly added drawings can carry the same sort value until
     * one of them is raised.
     */
    public int drawStickerCount = 0;  //手绘数
    public int drawStickerSort = 0;   //手绘层数

    /**
     * Same split as the drawing counters: addGifSticker raises only gifStickerCount, and
     * gifStickerSort changes only in updateGifStickerSort.
     */
    public int gifStickerCount = 0;//GIF 数
    public int gifStickerSort = 0;   //GIF 层数

    /**
     * Supplies watermark ids. addWaterMarkSticker clears the list before adding, so the list holds
     * one watermark at most while this count keeps growing.
     */
    public int waterMarkStickerCount = 0;//水印 数

    public int fxCount = 0;
    public int fxSort = 0;

    /**
     * Supplies theme-sticker ids. addThemeSticker also clears its list first, so at most one theme
     * sticker is present at a time.
     */
    public int themeStickerCount = 0;//主题模板类贴纸数

    public float[] matrix_value_mosaic;

    /**
     * initThemeU3D renders these strings into the theme's title and tail effects. When a field is
     * null, a default string resource is used instead.
     */
    public String themeTitle;//3d模板开始动画文字
    public String themeTail;//3d模板结束动画文字

    /**
     * Set by addCameraClipAudio when at least one clip carries a videoSound. It is cleared by
     * upCameraClipAudio, and both of those methods return early while it is false.
     */
    public boolean isCameraAudio;//是否添加了视频文件中带有的声音

    /**
     * While true, initThemeU3D leaves image durations alone instead of applying the theme's
     * clipDuration values.
     */
    public boolean isUpDurtion;
    public boolean isDraftMultEditor = true;
    public boolean isViewChangeEditor = false;
    /**
     * getConvertType counts this flag as a project edit, so a single clip edited this way is
     * always fully re-encoded.
     */
    public boolean isEditorClip = false;//视频编辑模式下，是否进入了裁剪界面
    public boolean isEditorClipUI = false;//是否把所有剪辑视频的剪辑参数置为初始默认值

    public int background_color = 0;
    public String load_type = "";//视频编辑的进入方式，如"image"

    public int durationBatchType = 0;
    /**
     * addSoundEntity saves each new music entity's musicset_video into musicset_video_tmp and sets
     * it to 0 while this is true. getConvertType returns 0 instead of -1 for a muted single
     * untrimmed clip.
     */
    public boolean isVideosMute = false;//true:视频编辑的全部声音都静音
    public boolean isVideosMuteExceptSoundArea = false;
    public boolean isVideosMuteAdjustVolume = false;
    public int isDraftExportSuccessful = -1;//草稿导出结果
    public boolean isSWEncodeMode = false;//软编码模式
    public boolean isSWDecodeMode = false;//软解码模式
    /**
     * When this is true and easyTotalDuration is non-zero, getTotalDuration returns
     * easyTotalDuration directly and skips the clip walk.
     */
    public boolean isEditorModeEasy = false;//简单模式
    public int easyTotalDuration = 0;

    public int editor_mode_easy_video_rate = -1;
    public boolean hasMosaic = false;//是否添加了马赛克
    public float mosaicCurrentWidth = 500f;
    public float mosaicCurrentHeight = 250f;
    public float mosaicTopleftX = 500f;
    public float mosaicTopleftY = 12f;
    /**
     * Maps a cache image path to the first clip waiting for that file. An entry is added when its
     * save thread starts and removed when the thread finishes, fails or finds the entry gone. The
     * map is read and written under this object's monitor, and isCachePictrueFinished reports true
     * once it is null or empty.
     */
    HashMap<String, MediaClip> cacheImageHashMap = null;
    /**
     * Clips added while a save for the same cache path is already pending. They get no thread of
     * their own; the pending thread copies its result, or a null path on failure, to each clip
     * whose cacheImagePath matches, and then removes it from this list.
     */
    ArrayList<MediaClip> samePathImageArr = null;
    public static final int STATE_OK = 0;//导入视频片段的状态：成功
    public static final int STATE_TOO_BIG = 1;//导入视频片段的状态：分辨率太大
    public static final int STATE_UNRECOGNIZED_FORMAT = 2;//导入视频片段的状态：格式不识别
    public static final int STATE_NOSUPPORT_FORMAT = 3;//导入视频片段的状态：不是支持的格式
    public static final int STATE_COUNT_UP_PHOTO = 4;//导入视频片段的状态：片段个数超过上限
    public static final int STATE_COUNT_UP_VIDEO = 5;//导入视频片段的状态：视频个数超过上限
    public static final int STATE_FORMAT_ERROR = 6;//导入视频片段的状态：扩展名与所选媒体类型不符
    public static final int STATE_PRO_4K = 7;//导入视频片段的状态：4K视频
    public static final String WATERMARK = "WaterMark";

    /**
     * Read by getCurrentClip, which wraps it back to 0 once it reaches the list size.
     * setToNextClip increments it without any bound check, so the wrap happens on the next read.
     */
    private int mPlayIndex = 0;//当前播放视频片段索引值

    /**
     * Starts at 1 and is only stored and returned by the output-quality getter and setter.
     */
    private int mOutputQuality = 1;

    /**
     * Both values start at -1 and are only stored and returned by their getters and setters.
     */
    private int FX_CURRENT_VALUES = -1;
    private int TR_CURRENT_VALUES = -1;

    /**
     * Lock object for the cache-image threads, so at most one image is decoded and saved at a
     * time. Autoboxing false yields Boolean.FALSE, so instances built by the constructor all share
     * this lock.
     */
    private Boolean syncCacheFlag = false;

    /**
     * Incremented once by each addClipVoice call and not read anywhere in this class.
     */
    private int step;

    /**
     * Owns the clip list and every effect, sound and caption list. It is serialized with this
     * object, so deepCopy copies all of it. Several methods write straight into its fields, and
     * the list getters return these live lists.
     */
    private MediaCollection mMediaCollection = null;
    /**序列化传递时使用的key*/
    public static final String SERIALIZABLE_EXTRA = "serializableImgData";

    /***
     * 创建MediaDatabase
     *
     * @param filePath   输出文件路径
     * @param outputPath 临时目录
     */
    public MediaDatabase(String filePath, String outputPath) {
        // The clip list is created empty here. The add methods therefore normally take their
        // size-limit branch, and their null branch only runs after setClipArray(null).
        mMediaCollection = new MediaCollection();
        mMediaCollection.clipArray = new ArrayList<MediaClip>();
        this.outputFilePath = filePath;
        this.tempDir = outputPath;
        mMediaCollection.tempDir = outputPath;
    }

    public int getFX_CURRENT_VALUES() {
        return FX_CURRENT_VALUES;
    }

    public void setFX_CURRENT_VALUES(int values) {
        FX_CURRENT_VALUES = values;
    }

    public int getTR_CURRENT_VALUES() {
        return TR_CURRENT_VALUES;
    }

    public void setTR_CURRENT_VALUES(int values) {
        TR_CURRENT_VALUES = values;
    }

    /**
     * Caption entity, readable both directly and through its getter and setter. addThemeDefault
     * fills it, and getConvertType counts an entity with index greater than 1 as a project edit.
     */
    public FxTitleEntity titleEntity;

    /***
     * 得到字幕实体
     *
     * @return 字幕实体
     */
    public FxTitleEntity getTitleEntity() {
        return titleEntity;
    }

    /***
     * 设置字幕内容
     *
     * @param fxTitleEntity 字幕内容
     */
    public void setTitleEntity(FxTitleEntity fxTitleEntity) {
        this.titleEntity = fxTitleEntity;
    }

    /**
     * Current 3D theme. getIsThemeSupportSize reads its supportSize array, and getConvertType
     * treats a theme with fxThemeId greater than 0 as a project edit.
     */
    private ThemeU3DEntity fxThemeU3DEntity;

    /**
     * 设置主题U3D内容
     *
     * @param fxThemeU3DEntity the fx theme u3 d entity
     */
    public void setThemeU3dEntity(ThemeU3DEntity fxThemeU3DEntity) {
        this.fxThemeU3DEntity = fxThemeU3DEntity;
    }

    /***
     * 得到主题U3D内容
     *
     * @return 主题U3D内容
     */
    public ThemeU3DEntity getFxThemeU3DEntity() {
        return fxThemeU3DEntity;
    }

    /***
     * 是否含有移动对应的设备尺寸
     *
     * @param deviceSize 设备尺寸
     * @return true or false
     */
    public boolean getIsThemeSupportSize(int deviceSize) {
        // True only when supportSize holds exactly deviceSize; a missing theme or a null array
        // gives false. For example, with supportSize {720, 1080}, 1080 gives true and 1088 gives
        // false.
        if (fxThemeU3DEntity != null && fxThemeU3DEntity.supportSize != null) {
            for (int itemSize : fxThemeU3DEntity.supportSize) {
                if (deviceSize == itemSize)
                    return true;
            }
            return false;
        }
        return false;
    }

    /***
     * 得到u3d的内容队列
     *
     * @return 返回u3d的内容队列
     */
    public ArrayList<FxU3DEntity> getFxU3DEntityList() {
        // Creates the list on first use so callers can add to it directly. The returned list is
        // the stored one, so changes made to it change the project.
        if (mMediaCollection.fxU3DEntityList == null) {
            mMediaCollection.fxU3DEntityList = new ArrayList<FxU3DEntity>();
        }
        return mMediaCollection.fxU3DEntityList;
    }

    /***
     * 设置u3d内容队列
     *
     * @param fxU3DEntityList u3d内容队列
     */
    public void setFxU3DEntityList(ArrayList<FxU3DEntity> fxU3DEntityList) {
        // Stores the given reference as is. Passing null is allowed, and the next
        // getFxU3DEntityList or addFxU3DEntity call creates a new empty list.
        this.mMediaCollection.fxU3DEntityList = fxU3DEntityList;
    }

    /***
     * 添加u3d单个内容到队列
     *
     * @param fxU3DEntity u3d对象
     */
    public void addFxU3DEntity(FxU3DEntity fxU3DEntity) {
        if (mMediaCollection.fxU3DEntityList == null) {
            mMediaCollection.fxU3DEntityList = new ArrayList<FxU3DEntity>();
        }
        // The list is re-sorted by gVideoStartTime after every add. Collections.sort is stable, so
        // entities with the same start keep the order in which they were added, and
        // requestFxU3DSpace depends on this order.
        mMediaCollection.fxU3DEntityList.add(fxU3DEntity);

        Collections.sort(mMediaCollection.fxU3DEntityList, new Comparator<FxU3DEntity>() {
            @Override
            public int compare(FxU3DEntity arg0, FxU3DEntity arg1) {
                return Integer.valueOf(arg0.gVideoStartTime).compareTo(Integer.valueOf(arg1.gVideoStartTime));
            }
        });
    }

    /***
     * 找到对应时间的u3d
     *
     * @param time 时间
     * @return u3d
     */
    public FxU3DEntity findFxCell(float time) {
        // A null list means no effects, so null is returned without creating the list.
        if (mMediaCollection.fxU3DEntityList == null)
            return null;

        // Picks, among entities whose half-open span [startTime, endTime) contains time, the one
        // with the highest sort; on equal sort the earlier one in the list wins. Example: A has
        // sort 1 on [0,5) and B has sort 3 on [2,8). Time 4 gives B, time 1 gives A, and time 8
        // gives null.
        FxU3DEntity curfxU3DEntity = null;
        for (FxU3DEntity fxU3DEntity : getFxU3DEntityList()) {
            if (time >= fxU3DEntity.startTime && time < fxU3DEntity.endTime) {
                if (curfxU3DEntity == null) {
                    curfxU3DEntity = fxU3DEntity;
                } else if (fxU3DEntity.sort > curfxU3DEntity.sort) {
                    curfxU3DEntity = fxU3DEntity;
                }
            }
        }
        return curfxU3DEntity;
    }

    /***
     * 得到U3D声音队列
     *
     * @return fxSoundEntityList  u3d声音队列
     */
    public List<FxSoundEntity> getFxSoundEntityList() {
        // Gathers every entity's sounds into a new list. It returns null rather than an empty list
        // when there are no entities, which is why getFxsClipsTotalDuration checks for null. Each
        // entity's u3dFxSoundArr must be non-null because size() is called on it.
        if (mMediaCollection.fxU3DEntityList != null && mMediaCollection.fxU3DEntityList.size() != 0) {
            List<FxSoundEntity> fxSoundEntityList = new ArrayList<FxSoundEntity>();
            for (FxU3DEntity fxU3DEntity : mMediaCollection.fxU3DEntityList) {
                if (fxU3DEntity.u3dFxSoundArr.size() > 0)
                    fxSoundEntityList.addAll(fxU3DEntity.u3dFxSoundArr);
            }
            return fxSoundEntityList;
        }
        return null;
    }

    /***
     * 得到合成输出的视频路径
     *
     * @return path
     */
    public String getResultFilePath() {
        return this.mMediaCollection.resultFilePath;
    }

    /***
     * 设置合成视频输出路径
     *
     * @param resultFilePath path
     */
    public void setResultFilePath(String resultFilePath) {
        this.mMediaCollection.resultFilePath = resultFilePath;
    }

    /////////////ClipArray////////////////////////////////////////////////////////////////////

    /***
     * 根据媒体信息，得到媒体的下标
     *
     * @param clip 媒体
     * @return 下标
     */
    public int getPositionForClip(MediaClip clip) {
        // Compares by reference (==), not equals, and returns the first matching position. A clip
        // that is absent, or a list that is null, gives -1.
        if (this.mMediaCollection.clipArray == null) {
            return -1;
        }
        for (int i = 0; i < this.mMediaCollection.clipArray.size(); i++) {
            if (this.mMediaCollection.clipArray.get(i) == clip) {
                return i;
            }
        }
        return -1;
    }

    /***
     * 往队列中添加媒体信息
     *
     * @param path 媒体路径
     * @return MediaClip
     */
    public MediaClip addClipEntity(String path) {
        // The list is capped at 60 clips, and null is returned for the cap, an unsupported
        // extension or an oversized video. clipTotalNum is raised before the extension is checked,
        // so it also counts files that are rejected afterwards.
        if (this.mMediaCollection.clipArray == null) {
            this.mMediaCollection.clipArray = new ArrayList<MediaClip>();
        } else if (this.mMediaCollection.clipArray.size() >= 60) {
            return null;
        }
        // Prepares the video info tool before the clip is built. The video branch reads dimensions
        // through it and releases it after reading them.
        Tools.initVideoInfoTool();
        MediaClip mediaClip = new MediaClip(outputFilePath, tempDir);
        mediaClip.path = path;
        mediaClip.fileSize = FileUtil.getFileSize(path);

        // update total counts
        this.mMediaCollection.clipTotalNum++;

        // Accepted extensions are bmp, png, jpg and jpeg for images and 3gp, mp4 and m4v for
        // video. The comparison uses equals, so whether upper-case names match depends on the case
        // getFileExtension returns.
        String extension = Tools.getFileExtension(path);
        if (extension == null
                || !(extension.equals("bmp") || extension.equals("png")
                || extension.equals("jpg") || extension.equals("jpeg")
                || extension.equals("3gp") || extension.equals("mp4") || extension
                .equals("m4v"))) {
            return null;
        }
        if (extension.equals("3gp") || extension.equals("mp4")
                || extension.equals("m4v")) {
            mediaClip.mediaType = VideoEditData.VIDEO_TYPE;
            // As used here, the returned array holds width, height, rotation in degrees, duration,
            // and an audio flag that is 0 when the file has no audio track.
            int[] videoArr = Tools.getVideoRealWidthHeight(mediaClip.path);

            int videoArenaSize = videoArr[0] * videoArr[1];
            Tools.releaseVideoInfoTool();
            // The limit compares pixel counts, not each side. For example, a 1920 by 1088 limit
            // allows 2,088,960 pixels, so a 1080 by 1920 video at 2,073,600 passes even though its
            // height exceeds 1088.
            int borderArenaSize = FxLibConfig.maxVideoHeight
                    * FxLibConfig.maxVideoWidth;
            if (videoArenaSize > borderArenaSize) {
                // Before rejecting an oversized video, this sends its size, rotation, the limits
                // and device details to analytics through MobclickAgent.onEvent, then returns
                // null.
                HashMap<String, String> errorMap = new HashMap<String, String>();
                VideoEditorApplication vea = VideoEditorApplication.getInstance();
                errorMap.put("videowh", videoArr[0] + "*" + videoArr[1]);
                errorMap.put("rotation", "" + videoArr[2]);
                errorMap.put("maxwh", FxLibConfig.maxVideoWidth + "*"
                        + FxLibConfig.maxVideoHeight);
                errorMap.put("appver",
                        DeviceUtil.getAppVersionName(vea));
                errorMap.put("os:", DeviceUtil.getOsVersion());
                errorMap.put("cpuname", DeviceUtil.getCpuName());
                errorMap.put("model", DeviceUtil.getModel());
                errorMap.put("androidid",
                        DeviceUtil.getAndroidId(vea));
                MobclickAgent.onEvent(vea, "TOO_BIG_VIDEO_ADD", errorMap);
                return null;
            }
            // landscape video clip
            if (videoArr[2] % 180 == 0) {
                // Rotations that are multiples of 180 keep the stored width and height; 90 or 270
                // swap them. This makes video_w and video_h describe the frame as displayed, while
                // the _real fields keep the stored size. Example: a 1920 by 1080 file rotated 90
                // gives video_w 1080 and video_h 1920.
                mediaClip.video_w = videoArr[0];
                mediaClip.video_h = videoArr[1];
            } else {
                mediaClip.video_h = videoArr[0];
                mediaClip.video_w = videoArr[1];
            }
            mediaClip.video_w_real = videoArr[0];
            mediaClip.video_h_real = videoArr[1];
            mediaClip.video_rotate = videoArr[2];
            mediaClip.duration = videoArr[3];
            // An audio flag of 0 only sends an analytics event here; the clip is still added.
            if (videoArr[4] == 0) {
                //没有音轨，上报友盟
                MobclickAgent.onEvent(VideoEditorApplication.getInstance(),
                        "ADD_VIDEO_HAS_NOT_AUDIO");
            }

        } else {
            // Images get a fixed 2000 ms duration and start and end times of 0. Timeline methods
            // treat 0/0 as "not trimmed" and use the duration instead.
            mediaClip.mediaType = VideoEditData.IMAGE_TYPE;
            mediaClip.duration = 2000;// 2s
            int[] imageArr = MediaInfoHelper.getImageInfo(mediaClip.path);

            mediaClip.video_w_real = imageArr[0];
            mediaClip.video_h_real = imageArr[1];
            mediaClip.video_rotate = imageArr[2];

            mediaClip.startTime = 0;
            mediaClip.endTime = 0;
        }

        // A new clip is always appended at the end, and updateIndex then gives every real clip its
        // position.
        this.mMediaCollection.clipArray.add(mediaClip);
        updateIndex();
        return mediaClip;
    }

    /**
     * Replaces the clip only when index is inside the list; any other index is ignored.
     * updateIndex runs in both cases, so the new clip's index field is rewritten either way.
     */
    public void resetClip(int index, MediaClip clip) {
        if (this.mMediaCollection.clipArray == null) {
            return;
        }
        if (index >= 0 && index < this.mMediaCollection.clipArray.size()) {
            this.mMediaCollection.clipArray.set(index, clip);
        }
        updateIndex();

    }

    /***
     * 添加媒体信息到队列
     *
     * @param path 媒体路径
     * @return 状态码
     */
    public int addClip(String path) {
        // Same checks and reading as addClipEntity, but it returns status codes: the 60-clip cap
        // gives STATE_COUNT_UP_PHOTO, an unknown extension gives STATE_UNRECOGNIZED_FORMAT, and an
        // oversized video gives STATE_TOO_BIG. As before, clipTotalNum is raised before
        // validation.
        if (this.mMediaCollection.clipArray == null) {
            this.mMediaCollection.clipArray = new ArrayList<MediaClip>();
        } else if (this.mMediaCollection.clipArray.size() >= 60) {
            return MediaDatabase.STATE_COUNT_UP_PHOTO;
        }
        Tools.initVideoInfoTool();
        MediaClip mediaClip = new MediaClip(outputFilePath, tempDir);
        mediaClip.path = path;
        mediaClip.fileSize = FileUtil.getFileSize(path);

        // update total counts
        this.mMediaCollection.clipTotalNum++;

        String extension = Tools.getFileExtension(path);
        if (extension == null
                || !(extension.equals("bmp") || extension.equals("png")
                || extension.equals("jpg") || extension.equals("jpeg")
                || extension.equals("3gp") || extension.equals("mp4") || extension
                .equals("m4v"))) {
            return MediaDatabase.STATE_UNRECOGNIZED_FORMAT;
        }
        if (extension.equals("3gp") || extension.equals("mp4")
                || extension.equals("m4v")) {
            mediaClip.mediaType = VideoEditData.VIDEO_TYPE;
            int[] videoArr = Tools.getVideoRealWidthHeight(mediaClip.path);

            int videoArenaSize = videoArr[0] * videoArr[1];
            Tools.releaseVideoInfoTool();
            int borderArenaSize = FxLibConfig.maxVideoHeight
                    * FxLibConfig.maxVideoWidth;
            if (videoArenaSize > borderArenaSize) {
                HashMap<String, String> errorMap = new HashMap<String, String>();
                VideoEditorApplication vea = VideoEditorApplication.getInstance();
                errorMap.put("videowh", videoArr[0] + "*" + videoArr[1]);
                errorMap.put("rotation", "" + videoArr[2]);
                errorMap.put("maxwh", FxLibConfig.maxVideoWidth + "*"
                        + FxLibConfig.maxVideoHeight);
                errorMap.put("appver",
                        DeviceUtil.getAppVersionName(vea));
                errorMap.put("os:", DeviceUtil.getOsVersion());
                errorMap.put("cpuname", DeviceUtil.getCpuName());
                errorMap.put("model", DeviceUtil.getModel());
                errorMap.put("androidid",
                        DeviceUtil.getAndroidId(vea));
                MobclickAgent.onEvent(vea, "TOO_BIG_VIDEO_ADD", errorMap);
                return MediaDatabase.STATE_TOO_BIG;
            }
            // landscape video clip
            if (videoArr[2] % 180 == 0) {
                mediaClip.video_w = videoArr[0];
                mediaClip.video_h = videoArr[1];
            } else {
                mediaClip.video_h = videoArr[0];
                mediaClip.video_w = videoArr[1];
            }
            mediaClip.video_w_real = videoArr[0];
            mediaClip.video_h_real = videoArr[1];
            mediaClip.video_rotate = videoArr[2];
            mediaClip.duration = videoArr[3];
            if (videoArr[4] == 0) {
                //没有音轨，上报友盟
                MobclickAgent.onEvent(VideoEditorApplication.getInstance(),
                        "ADD_VIDEO_HAS_NOT_AUDIO");
            }

        } else {
            mediaClip.mediaType = VideoEditData.IMAGE_TYPE;
            mediaClip.duration = 2000;// 2s
            int[] imageArr = MediaInfoHelper.getImageInfo(mediaClip.path);

            mediaClip.video_w_real = imageArr[0];
            mediaClip.video_h_real = imageArr[1];
            mediaClip.video_rotate = imageArr[2];

            mediaClip.startTime = 0;
            mediaClip.endTime = 0;
        }

        this.mMediaCollection.clipArray.add(mediaClip);
        updateIndex();
        return MediaDatabase.STATE_OK;
    }

    /***
     * 添加媒体信息到队列
     *
     * @param path 视频剪辑路径
     * @param clipType   路径类型
     * @return 状态码
     */
    public int addClip(String path, int clipType) {
        // Same as addClip(String) except that the caller's clipType is stored on the clip before
        // any check runs.
        if (this.mMediaCollection.clipArray == null) {
            this.mMediaCollection.clipArray = new ArrayList<MediaClip>();
        } else if (this.mMediaCollection.clipArray.size() >= 60) {
            return MediaDatabase.STATE_COUNT_UP_PHOTO;
        }
        Tools.initVideoInfoTool();
        MediaClip mediaClip = new MediaClip(outputFilePath, tempDir);
        mediaClip.path = path;
        mediaClip.fileSize = FileUtil.getFileSize(path);
        mediaClip.clipType = clipType;
        // update total counts
        this.mMediaCollection.clipTotalNum++;

        String extension = Tools.getFileExtension(path);
        if (extension == null
                || !(extension.equals("bmp") || extension.equals("png")
                || extension.equals("jpg") || extension.equals("jpeg")
                || extension.equals("3gp") || extension.equals("mp4") || extension
                .equals("m4v"))) {
            return MediaDatabase.STATE_UNRECOGNIZED_FORMAT;
        }
        if (extension.equals("3gp") || extension.equals("mp4")
                || extension.equals("m4v")) {
            mediaClip.mediaType = VideoEditData.VIDEO_TYPE;
            int[] videoArr = Tools.getVideoRealWidthHeight(mediaClip.path);

            int videoArenaSize = videoArr[0] * videoArr[1];
            Tools.releaseVideoInfoTool();
            int borderArenaSize = FxLibConfig.maxVideoHeight
                    * FxLibConfig.maxVideoWidth;
            if (videoArenaSize > borderArenaSize) {
                HashMap<String, String> errorMap = new HashMap<String, String>();
                VideoEditorApplication vea = VideoEditorApplication.getInstance();
                errorMap.put("videowh", videoArr[0] + "*" + videoArr[1]);
                errorMap.put("rotation", "" + videoArr[2]);
                errorMap.put("maxwh", FxLibConfig.maxVideoWidth + "*"
                        + FxLibConfig.maxVideoHeight);
                errorMap.put("appver",
                        DeviceUtil.getAppVersionName(vea));
                errorMap.put("os:", DeviceUtil.getOsVersion());
                errorMap.put("cpuname", DeviceUtil.getCpuName());
                errorMap.put("model", DeviceUtil.getModel());
                errorMap.put("androidid",
                        DeviceUtil.getAndroidId(vea));
                MobclickAgent.onEvent(vea, "TOO_BIG_VIDEO_ADD", errorMap);
                return MediaDatabase.STATE_TOO_BIG;
            }
            // landscape video clip
            if (videoArr[2] % 180 == 0) {
                mediaClip.video_w = videoArr[0];
                mediaClip.video_h = videoArr[1];
            } else {
                mediaClip.video_h = videoArr[0];
                mediaClip.video_w = videoArr[1];
            }
            mediaClip.video_w_real = videoArr[0];
            mediaClip.video_h_real = videoArr[1];
            mediaClip.video_rotate = videoArr[2];
            mediaClip.duration = videoArr[3];
            if (videoArr[4] == 0) {
                //没有音轨，上报友盟
                MobclickAgent.onEvent(VideoEditorApplication.getInstance(),
                        "ADD_VIDEO_HAS_NOT_AUDIO");
            }

        } else {
            mediaClip.mediaType = VideoEditData.IMAGE_TYPE;
            mediaClip.duration = 2000;// 2s
            int[] imageArr = MediaInfoHelper.getImageInfo(mediaClip.path);

            mediaClip.video_w_real = imageArr[0];
            mediaClip.video_h_real = imageArr[1];
            mediaClip.video_rotate = imageArr[2];

            mediaClip.startTime = 0;
            mediaClip.endTime = 0;
        }

        this.mMediaCollection.clipArray.add(mediaClip);
        updateIndex();
        return MediaDatabase.STATE_OK;
    }

    // ///////仅仅创建不加入队列中
    public MediaClip createClip(String path) {
        // Reads the file exactly like the adding methods but never touches the list, clipTotalNum
        // or the clip indices. It returns null for an unsupported extension or an oversized video,
        // so the caller decides whether and where to insert the clip.
        Tools.initVideoInfoTool();
        MediaClip mediaClip = new MediaClip(outputFilePath, tempDir);
        mediaClip.path = path;
        mediaClip.fileSize = FileUtil.getFileSize(path);
        String extension = Tools.getFileExtension(path);
        if (extension == null
                || !(extension.equals("bmp") || extension.equals("png")
                || extension.equals("jpg") || extension.equals("jpeg")
                || extension.equals("3gp") || extension.equals("mp4") || extension
                .equals("m4v"))) {
            return null;
        }
        if (extension.equals("3gp") || extension.equals("mp4")
                || extension.equals("m4v")) {
            mediaClip.mediaType = VideoEditData.VIDEO_TYPE;
            int[] videoArr = Tools.getVideoRealWidthHeight(mediaClip.path);

            int videoArenaSize = videoArr[0] * videoArr[1];
            Tools.releaseVideoInfoTool();
            int borderArenaSize = FxLibConfig.maxVideoHeight
                    * FxLibConfig.maxVideoWidth;
            if (videoArenaSize > borderArenaSize) {
                HashMap<String, String> errorMap = new HashMap<String, String>();
                VideoEditorApplication vea = VideoEditorApplication.getInstance();
                errorMap.put("videowh", videoArr[0] + "*" + videoArr[1]);
                errorMap.put("rotation", "" + videoArr[2]);
                errorMap.put("maxwh", FxLibConfig.maxVideoWidth + "*"
                        + FxLibConfig.maxVideoHeight);
                errorMap.put("appver",
                        DeviceUtil.getAppVersionName(vea));
                errorMap.put("os:", DeviceUtil.getOsVersion());
                errorMap.put("cpuname", DeviceUtil.getCpuName());
                errorMap.put("model", DeviceUtil.getModel());
                errorMap.put("androidid",
                        DeviceUtil.getAndroidId(vea));
                MobclickAgent.onEvent(vea, "TOO_BIG_VIDEO_ADD", errorMap);
                return null;
            }
            // landscape video clip
            if (videoArr[2] % 180 == 0) {
                mediaClip.video_w = videoArr[0];
                mediaClip.video_h = videoArr[1];
            } else {
                mediaClip.video_h = videoArr[0];
                mediaClip.video_w = videoArr[1];
            }
            mediaClip.video_w_real = videoArr[0];
            mediaClip.video_h_real = videoArr[1];
            mediaClip.video_rotate = videoArr[2];
            mediaClip.duration = videoArr[3];
            if (videoArr[4] == 0) {
                //没有音轨，上报友盟
                MobclickAgent.onEvent(VideoEditorApplication.getInstance(),
                        "ADD_VIDEO_HAS_NOT_AUDIO");
            }

        } else {
            mediaClip.mediaType = VideoEditData.IMAGE_TYPE;
            mediaClip.duration = 2000;// 2s
            int[] imageArr = MediaInfoHelper.getImageInfo(mediaClip.path);

            mediaClip.video_w_real = imageArr[0];
            mediaClip.video_h_real = imageArr[1];
            mediaClip.video_rotate = imageArr[2];

            mediaClip.startTime = 0;
            mediaClip.endTime = 0;
        }
        return mediaClip;
    }

    /***
     * 往队列中添加媒体文件
     *
     * @param path      媒体文件路径
     * @param mediaType 媒体文件类型
     * @return 状态码
     */
    public int addClip(String path, String mediaType) {
        // Uses the light media read (isCheckFormat false) and keeps the minimum-size flag off.
        return this.addClip(path, mediaType, false);
    }

    /***
     * 往队列中添加媒体文件
     *
     * @param path          媒体文件路径
     * @param mediaType     媒体文件类型
     * @param isCheckFormat 是否需要检查格式
     * @return 状态码
     */
    public int addClip(String path, String mediaType, boolean isCheckFormat) {
        // Keeps quality false and passes the caller's format-check choice through.
        return addClip(path, mediaType, isCheckFormat, false);
    }

    /***
     * 添加clip到队列
     *
     * @param path          媒体路径
     * @param mediaType     媒体类型
     * @param isCheckFormat 是否检查媒体格式
     * @param quality       是否跳过最小尺寸检查
     * @return 状态码
     */
    public int addClip(String path, String mediaType, boolean isCheckFormat, boolean quality) {
        // Limits only apply once the list exists. The gif_photo case stops at exactly 50; reaching
        // exactly 60 clips only shows a warning and sends an event. Any type stops at 500 clips,
        // and non-image types also stop at 60 video clips. Example: with 60 clips, all videos,
        // adding a video shows the warning and then returns STATE_COUNT_UP_VIDEO.
        if (this.mMediaCollection.clipArray == null) {
            this.mMediaCollection.clipArray = new ArrayList<MediaClip>();
        } else {
            // For the gif_photo editor, exactly 50 clips shows a toast and returns STATE_OK
            // without adding the clip.
            if (!TextUtils.isEmpty(EditorChooseActivityTab.editorType)
                    && EditorChooseActivityTab.editorType.equals("gif_photo")
                    && this.mMediaCollection.clipArray.size() == 50) {
                ToastUtil.show(R.string.add_more_than_50, -1, Toast.LENGTH_LONG);
                return MediaDatabase.STATE_OK;
            }
            if (this.mMediaCollection.clipArray.size() == 60) {
                ToastUtil.show(R.string.add_clip_memory_warn_tip, -1, Toast.LENGTH_LONG);
                MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "ADD_CLIP_ALBUM_NUMBER_GT_100");
            }
            // mediaType must be non-null when the list exists, since equals is called on it here.
            if (mediaType.equals("image")) {
                if (this.mMediaCollection.clipArray.size() >= 500) {
                    return MediaDatabase.STATE_COUNT_UP_PHOTO;
                }
            } else {
                if (this.mMediaCollection.clipArray.size() >= 500) {
                    return MediaDatabase.STATE_COUNT_UP_PHOTO;
                } else if (this.getClipsSize("video") >= 60) {
                    return MediaDatabase.STATE_COUNT_UP_VIDEO;
                }
            }
        }

        // The tool is prepared for the full read only while the list is empty, before the first
        // clip is added.
        if (isCheckFormat && (this.mMediaCollection.clipArray == null || this.mMediaCollection.clipArray.size() == 0)) {
            Tools.initVideoInfoTool();
        }

        String extension = Tools.getFileExtension(path);
        // A missing extension is rejected before any media read.
        if (extension == null) {
            return MediaDatabase.STATE_UNRECOGNIZED_FORMAT;
        }
        int[] videoWH = null;
        // An explicit "video" or "image" type with the wrong extension gives STATE_FORMAT_ERROR.
        // Any other mediaType accepts both families, and an unknown extension there gives
        // STATE_NOSUPPORT_FORMAT.
        if ("video".equals(mediaType)) {
            if (extension.equals("3gp") || extension.equals("mp4")
                    || extension.equals("m4v")) {
                // checkVideoTypeWH fills this array. Entries it does not copy stay 0.
                videoWH = new int[6];
                int state = checkVideoTypeWH(path, videoWH, isCheckFormat, quality);
                if (state != STATE_OK) {
                    return state;
                }
            } else {
                return MediaDatabase.STATE_FORMAT_ERROR;
            }
        } else if ("image".equals(mediaType)) {
            if (!(extension.equals("bmp") || extension.equals("png")
                    || extension.equals("jpg") || extension.equals("jpeg"))) {
                return MediaDatabase.STATE_FORMAT_ERROR;
            }
        } else {
            if (!(extension.equals("bmp") || extension.equals("png")
                    || extension.equals("jpg") || extension.equals("jpeg")
                    || extension.equals("3gp") || extension.equals("mp4") || extension
                    .equals("m4v"))) {
                return MediaDatabase.STATE_NOSUPPORT_FORMAT;
            } else if (extension.equals("3gp") || extension.equals("mp4")
                    || extension.equals("m4v")) {
                videoWH = new int[6];
                int state = checkVideoTypeWH(path, videoWH, isCheckFormat, quality);
                if (state != STATE_OK) {
                    return state;
                }
            }
        }
        MediaClip mediaClip = null;
        // The stored media type follows the extension, not mediaType.
        if (SystemUtility.isSupVideoFormat(extension)) {
            // Only videos that passed checkVideoTypeWH pass a filled array. Images, and files that
            // only reached this point without a video check, pass null, and initMediaClip then
            // reads the data itself.
            mediaClip = initMediaClip(path, "video", videoWH, isCheckFormat);
        } else {
            mediaClip = initMediaClip(path, "image", videoWH, isCheckFormat);
        }

        // A null clip only comes from initMediaClip's full-check path when the encoder format
        // check fails.
        if (mediaClip == null) {
            return MediaDatabase.STATE_UNRECOGNIZED_FORMAT;
        }
        // update total counts
        this.mMediaCollection.clipTotalNum++;
        // Unlike the older overloads, clipTotalNum is raised just above this line and only after
        // every check has passed.
        this.mMediaCollection.clipArray.add(mediaClip);
        updateIndex();
        return MediaDatabase.STATE_OK;
    }

    /***
     * 检查视频类型宽高
     *
     * @param path      媒体路径
     * @param videoWH   输出：媒体的宽高等信息
     * @param isCheckFormat 是否用完整方式读取并检查编码格式
     * @param quality       为false时计算最小边尺寸
     * @return 状态码
     */
    private int checkVideoTypeWH(String path, int[] videoWH, boolean isCheckFormat, boolean quality) {
        // 检测视频编解码格式合法性
        boolean isFormatSupported = false;
        // With lazy checking off, device support is tested before anything is read, and an
        // unsupported file returns STATE_TOO_BIG at once. This event sends the map as a single
        // string, not as key-value pairs.
        if (!FxLibConfig.lazyVideoSupportCheck) {
            isFormatSupported = DeviceUtil.isVideoFormatSupported(path);
            if (!isFormatSupported) {
                HashMap<String, String> map = new HashMap<String, String>();
                VideoEditorApplication vea = VideoEditorApplication.getInstance();
                map.put("maxwh", FxLibConfig.supportMaxWidth + "*"
                        + FxLibConfig.supportMaxHeight);
                map.put("appver", DeviceUtil.getAppVersionName(vea));
                map.put("os:", DeviceUtil.getOsVersion());
                map.put("cpuname", DeviceUtil.getCpuName());
                map.put("model", DeviceUtil.getModel());
                map.put("androidid", DeviceUtil.getAndroidId(vea));
                map.put("videoIsSupportedOrNot", "false");
                MobclickAgent.onEvent(vea, "TOO_BIG_VIDEO_ADD_NOTBMP", map.toString());
                return STATE_TOO_BIG;
            }
        }

        // Both read paths give the same layout: width, height, rotation, duration and the audio
        // flag.
        int[] videoArr = null;
        // With isCheckFormat set, the full Tools read is used plus an encoder format check.
        // Otherwise the lighter MediaInfoHelper read is used, where a negative width means the file
        // could not be read.
        if (isCheckFormat) {
            videoArr = Tools.getVideoRealWidthHeight(path);
            if (!SystemUtility.isSupportVideoEnFormat(path, videoArr)) {
                return STATE_UNRECOGNIZED_FORMAT;
            }
        } else {
            videoArr = MediaInfoHelper.getVideoInfo(path);
            if (videoArr[0] < 0) {
                return STATE_UNRECOGNIZED_FORMAT;
            }
        }

        // Copies all entries but the last one of the read array into the caller's array, so the
        // caller's array must be at least that long.
        System.arraycopy(videoArr, 0, videoWH, 0, videoArr.length - 1);

        // add min alignment margin of 8 to width and height
        if ((videoWH[0] * videoWH[1]) > (FxLibConfig.supportMaxHeight + 8) * (FxLibConfig.supportMaxWidth + 8)) {
            // In lazy mode, the device-support query happens only here and only for oversized
            // files. In eager mode isFormatSupported is already true at this point, so an
            // oversized file is rejected only in lazy mode and only when the device cannot handle
            // it. Example: a 1920 by 1080 limit gives a bound of 1928 times 1088, which is
            // 2,097,664 pixels.
            if (FxLibConfig.lazyVideoSupportCheck ? !DeviceUtil.isVideoFormatSupported(path) : !isFormatSupported) {
                HashMap<String, String> map = new HashMap<String, String>();
                VideoEditorApplication vea = VideoEditorApplication.getInstance();
                map.put("videowh", videoWH[0] + "*" + videoWH[1]);
                map.put("rotation", "" + videoWH[2]);
                map.put("maxwh", FxLibConfig.supportMaxWidth + "*"
                        + FxLibConfig.supportMaxHeight);
                map.put("appver", DeviceUtil.getAppVersionName(vea));
                map.put("os:", DeviceUtil.getOsVersion());
                map.put("cpuname", DeviceUtil.getCpuName());
                map.put("model", DeviceUtil.getModel());
                map.put("androidid", DeviceUtil.getAndroidId(vea));
                MobclickAgent.onEvent(vea, "TOO_BIG_VIDEO_ADD", map.toString());
                return STATE_TOO_BIG;
            }
        }

        if (!quality) {
            int minSize = Math.min(videoWH[0], videoWH[1]);

            int minRes = FxLibConfig.minVideoResolution;
        }
        // Any other STATE_ code is returned by addClip unchanged.
        return STATE_OK;
    }


    /***
     * 初始化媒体文件
     *
     * @param path           媒体路径
     * @param mediaType      媒体类型
     * @param videoWH       已读取的媒体信息，可为空
     * @param isCheckFormat 是否检查媒体格式
     * @return MediaClip
     */
    private MediaClip initMediaClip(String path, String mediaType, int[] videoWH,
                                    boolean isCheckFormat) {
        // videoWH may be null or empty. Then the video info is read here, with the same full and
        // light paths as checkVideoTypeWH.
        MediaClip mediaClip = new MediaClip(outputFilePath, tempDir);
        // Each initMediaClip call creates a fresh MediaClip. The caller adds it to the list.
        mediaClip.path = path;
        mediaClip.fileSize = FileUtil.getFileSize(path);

        // Any mediaType other than "video" or "image" returns a clip with only its path and file
        // size set. addClip only ever passes those two strings.
        if ("video".equals(mediaType)) {
            mediaClip.mediaType = VideoEditData.VIDEO_TYPE;
            int[] videoArr = videoWH;
            // A null or empty array means no earlier read, so the file is read here with the same
            // full or light choice that checkVideoTypeWH makes.
            if (videoArr == null || videoArr.length == 0) {
                if (isCheckFormat) {
                    videoArr = Tools.getVideoRealWidthHeight(mediaClip.path);
                    if (!SystemUtility.isSupportVideoEnFormat(mediaClip.path, videoArr)) {
                        return null;
                    }
                } else {
                    videoArr = MediaInfoHelper.getVideoInfo(path);
                }
            }
            // landscape video clip
            if (videoArr[2] % 180 == 0) {
                mediaClip.video_w = videoArr[0];
                mediaClip.video_h = videoArr[1];
            } else {
                mediaClip.video_h = videoArr[0];
                mediaClip.video_w = videoArr[1];
            }
            mediaClip.video_w_real = videoArr[0];
            mediaClip.video_h_real = videoArr[1];
            mediaClip.video_rotate = videoArr[2];
            mediaClip.duration = videoArr[3];

            if (videoArr[4] == 0) {
                //没有音轨，上报友盟
                MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "ADD_VIDEO_HAS_NOT_AUDIO");
            }

            // 未做完整检查时，后台进行矫正
            if (!isCheckFormat) {
                // After the light read, a background thread repeats the full read and may remove
                // the clip again. The clip is therefore added first and corrected or deleted later
                // on the main thread.
                initVideoRealClip(mediaClip);
            }
        } else if ("image".equals(mediaType)) {
            // Images get the fixed 2000 ms duration, their size and rotation from MediaInfoHelper,
            // and then a cache image request.
            mediaClip.mediaType = VideoEditData.IMAGE_TYPE;
            mediaClip.duration = 2000;// 2s
            int[] imageArr = MediaInfoHelper.getImageInfo(mediaClip.path);

            mediaClip.video_w_real = imageArr[0];
            mediaClip.video_h_real = imageArr[1];
            mediaClip.video_rotate = imageArr[2];

            mediaClip.startTime = 0;
            mediaClip.endTime = 0;
            // Either reads an existing cache file at once or queues a background save, so the
            // cache size fields may still be unset when addClip returns.
            updateCacheImageInfo(mediaClip);
        }
        return mediaClip;
    }

    /**
     * 后台矫正视频宽高的请求序号
     */
    public int isPrcVideoRel = 0;

    /**
     * 获取实际视频宽高
     *
     * @param clip 媒体对象
     */
    private void initVideoRealClip(final MediaClip clip) {

        // isPrcVideoRel counts started checks, and each thread resets it to 0 only if its own
        // number is still the latest. A non-zero value therefore means the most recently started
        // check is still running. Example: three clips added gives 3; request 2 finishing leaves
        // 3; request 3 finishing sets 0.
        int request = ++isPrcVideoRel;

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The key constant is an interned string literal, so the re-read threads of
                    // every instance share this one lock and run one after another.
                    synchronized (SERIALIZABLE_EXTRA) {

                        int videoArr[] = null;
                        // The tool is prepared only while the list holds at most one clip, meaning
                        // the first video in the project.
                        if (mMediaCollection.clipArray == null
                                || mMediaCollection.clipArray.size() <= 1) {
                            Tools.initVideoInfoTool();
                        }

                        // The full read replaces the values the light read stored on the clip.
                        videoArr = Tools.getVideoRealWidthHeight(clip.path);

                        if (!SystemUtility.isSupportVideoEnFormat(clip.path, videoArr)) {
                            // When the format check fails, the counter is reset on the same
                            // latest-request rule before removal is posted to the main thread.
                            if (request >= MediaDatabase.this.isPrcVideoRel) {
                                MediaDatabase.this.isPrcVideoRel = 0;
                            }
                            // The clip list is the main thread's, so the clip is removed and
                            // reported there. The clip's own path object is passed, so the
                            // reference comparison in deleteClip(String) matches it.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    MediaDatabase.this.deleteClip(clip.path);
                                    VideoEditorApplication.getInstance().onVideoClipChecked(0, clip);
                                }
                            });
                            return;
                        }


                        if (videoArr[2] % 180 == 0) {
                            // Same orientation rule as when clips are added: width and height are
                            // swapped for 90 or 270 degrees, and the _real fields keep the stored
                            // size.
                            clip.video_w = videoArr[0];
                            clip.video_h = videoArr[1];
                        } else {
                            clip.video_h = videoArr[0];
                            clip.video_w = videoArr[1];
                        }

                        clip.video_w_real = videoArr[0];
                        clip.video_h_real = videoArr[1];
                        clip.video_rotate = videoArr[2];
                        clip.duration = videoArr[3];

                        if (request >= MediaDatabase.this.isPrcVideoRel) {
                            MediaDatabase.this.isPrcVideoRel = 0;
                        }
                        // Reports code 1 with the corrected clip, while failures report code 0
                        // with the clip that was removed.
                        VideoEditorApplication.getInstance().onVideoClipChecked(1, clip);

                    }
                } catch (Exception e) {
                    // Any exception is printed and swallowed. The counter is then not reset, so
                    // isPrcVideoRel stays non-zero after a thread that threw.
                    e.printStackTrace();
                }


            }
        }).start();
    }

    /**
     * 图片缓存是否全部完成
     *
     * @return true, if is cache pictrue finished
     */
    public synchronized boolean isCachePictrueFinished() {
        // Returns true when no cache save is pending, whether the map was never created or has
        // been emptied. It uses the same monitor the save threads take, so it sees their removals.
        if (cacheImageHashMap == null || (cacheImageHashMap != null && cacheImageHashMap.size() == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清除缓存图片信息
     */
    public synchronized void clearCachePictrueFinished() {
        // Clearing the map makes any thread that has not yet reached its lookup skip its save,
        // because it finds no clip for its path.
        if (cacheImageHashMap != null && cacheImageHashMap.size() > 0)
            cacheImageHashMap.clear();
    }

    /***
     * 修改缓存图片信息
     *
     * @param mediaClip 媒体信息
     */
    private synchronized void updateCacheImageInfo(final MediaClip mediaClip) {
        // The cache path comes from CachePathUtil. An existing file is read synchronously at once;
        // otherwise the first clip for a path starts a thread, and later clips with the same path
        // queue in samePathImageArr.
        mediaClip.cacheImagePath = CachePathUtil.getCacheImagePath(mediaClip.path);
        if (!FileUtil.isFileExist(mediaClip.cacheImagePath)) {
            final String cacheImagePath = mediaClip.cacheImagePath;
            if (cacheImageHashMap == null)
                cacheImageHashMap = new HashMap<String, MediaClip>();

            // Deduplicates by cache path so that one thread writes each cache file.
            if (!cacheImageHashMap.containsKey(cacheImagePath)) {
                cacheImageHashMap.put(cacheImagePath, mediaClip);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only one cache save runs at a time through this lock, while the
                            // MediaDatabase monitor is held only briefly around map and list
                            // access.
                            synchronized (syncCacheFlag) {
                                // The pending map and the waiting clips are touched only under this
                                // MediaDatabase's lock, which updateCacheImageInfo holds too, and
                                // never while the image is saved.
                                MediaClip targetClip;
                                synchronized (MediaDatabase.this) {
                                    if (!(cacheImageHashMap != null && cacheImagePath != null)) {
                                        if (cacheImageHashMap != null && cacheImageHashMap.containsKey(cacheImagePath))
                                            cacheImageHashMap.remove(cacheImagePath);

                                        return;
                                    }

                                    // The clip is looked up again because the map may have been
                                    // cleared since the thread was started; a missing entry ends
                                    // the thread without saving.
                                    targetClip = cacheImageHashMap.get(cacheImagePath);
                                    if (targetClip == null) {
                                        if (cacheImageHashMap != null && cacheImageHashMap.containsKey(cacheImagePath))
                                            cacheImageHashMap.remove(cacheImagePath);

                                        return;
                                    }
                                }
                                int[] res = saveImageToFile(targetClip);
                                synchronized (MediaDatabase.this) {
                                    // res[0] is 1 on success, with the saved width and height in
                                    // res[1] and res[2]. The target clip and every waiting clip
                                    // whose cacheImagePath matches, ignoring case, take those
                                    // sizes.
                                    if (res[0] == 1) {
                                        targetClip.video_w_real_cache_image = res[1];
                                        targetClip.video_h_real_cache_image = res[2];
                                        cacheImageHashMap.remove(cacheImagePath);

                                        if (samePathImageArr != null && samePathImageArr.size() > 0) {
                                            // The waiting list is walked backwards so that
                                            // remove(i) does not shift entries that have not been
                                            // visited yet.
                                            for (int i = samePathImageArr.size() - 1; i >= 0; i--) {
                                                MediaClip tmpMediaClip = samePathImageArr.get(i);
                                                if (tmpMediaClip != null && tmpMediaClip.cacheImagePath != null && tmpMediaClip.cacheImagePath.equalsIgnoreCase(cacheImagePath)) {
                                                    tmpMediaClip.video_w_real_cache_image = res[1];
                                                    tmpMediaClip.video_h_real_cache_image = res[2];
                                                    samePathImageArr.remove(i);
                                                }
                                            }
                                        }

                                    } else {
                                        // On failure, the target and matching waiting clips get a
                                        // null cacheImagePath, so none of them points at a file
                                        // that was not written.
                                        targetClip.cacheImagePath = null;
                                        cacheImageHashMap.remove(cacheImagePath);
                                        if (samePathImageArr != null && samePathImageArr.size() > 0) {
                                            for (int i = samePathImageArr.size() - 1; i >= 0; i--) {
                                                MediaClip tmpMediaClip = samePathImageArr.get(i);
                                                if (tmpMediaClip != null && tmpMediaClip.cacheImagePath != null && tmpMediaClip.cacheImagePath.equalsIgnoreCase(cacheImagePath)) {
                                                    tmpMediaClip.cacheImagePath = null;
                                                    samePathImageArr.remove(i);
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // After an exception only the pending entry is dropped, so
                            // isCachePictrueFinished can turn true again. Waiting clips stay in
                            // samePathImageArr unchanged.
                            synchronized (MediaDatabase.this) {
                                if (cacheImageHashMap != null && cacheImageHashMap.containsKey(cacheImagePath))
                                    cacheImageHashMap.remove(cacheImagePath);
                            }
                            e.printStackTrace();

                        }
                    }
                }).start();
            } else {
                // A save is already pending for this path, so the clip just waits here for the
                // running thread to fill in its values.
                if (samePathImageArr == null) {
                    samePathImageArr = new ArrayList<MediaClip>();
                }
                samePathImageArr.add(mediaClip);
            }
        } else {
            // Size and rotation are taken from the existing cache file, and the rotation read from
            // it replaces the one read from the original image.
            int[] imageInfoArr = MediaInfoHelper.getImageInfo(mediaClip.cacheImagePath);
            mediaClip.video_rotate = imageInfoArr[2];
            mediaClip.video_w_real_cache_image = imageInfoArr[0];
            mediaClip.video_h_real_cache_image = imageInfoArr[1];
            LogUtil.debug(TAG, "CacheImage afterWidth-2:" + mediaClip.video_w_real_cache_image + " afterHeight-2:" + mediaClip.video_h_real_cache_image);
        }
    }

    /**
     * 存储缓存的图片到路径临时文件
     *
     * @param mediaClip the media clip
     * @return the int[]
     */
    private int[] saveImageToFile(MediaClip mediaClip) {
        // Layout is {success flag, width, height}. The default {0, 1, 1} is returned on every
        // failure path, so callers must check the flag before trusting the size.
        int[] resArr = new int[]{0, 1, 1};
        int[] downSampleSizeArr;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            downSampleSizeArr = getCacheImageDownSampleSize(mediaClip.video_w_real, mediaClip.video_h_real);
            // Decodes at a reduced size to save memory, using the clip's real width and height.
            options.inSampleSize = downSampleSizeArr[0];
            Bitmap bitmap = BitmapFactory.decodeFile(mediaClip.path, options);
            if (bitmap != null) {
                // The decoder may round the sample size down to a power of two, so the decoded
                // width can differ from the target. Any mismatch is rescaled to exactly the target
                // width and height, and the first bitmap is recycled.
                if (bitmap.getWidth() != downSampleSizeArr[1]) {
                    Bitmap modBitmap = Bitmap.createScaledBitmap(bitmap, downSampleSizeArr[1], downSampleSizeArr[2], true);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = modBitmap;
                }
            } else {
                return resArr;
            }

            if (bitmap == null) {
                return resArr;
            }

            // PNG sources are saved as PNG and everything else as JPEG, both at quality 85, with
            // the clip's rotation passed to the save helper.
            if (FileUtil.getFileExtension(mediaClip.path).equalsIgnoreCase("png")) {
                FileUtil.saveBitmapPng(bitmap, mediaClip.cacheImagePath, 85, mediaClip.video_rotate);
            } else {
                FileUtil.saveBitmapJpeg(bitmap, mediaClip.cacheImagePath, 85, mediaClip.video_rotate);
            }

            // The bitmap is recycled and a collection is requested right away, freeing large
            // decoded images before the next queued save runs.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            return resArr;
        }
        // The success flag and size are set only after the save finished without an exception.
        resArr[0] = 1;
        resArr[1] = downSampleSizeArr[1];
        resArr[2] = downSampleSizeArr[2];

        return resArr;
    }

    /**
     * 获取缓存图片采样的尺寸设置
     *
     * @param videoWidthReal  真实宽度
     * @param videoHeightReal 真实高度
     * @return the cache image down sample size
     */
    private int[] getCacheImageDownSampleSize(int videoWidthReal, int videoHeightReal) {
        // Works on long and short sides so that one rule covers portrait and landscape; the result
        // is turned back to width and height at the end.
        int videoMaxSize = Math.max(videoWidthReal, videoHeightReal);
        int videoMinSize = Math.min(videoWidthReal, videoHeightReal);
        int screenMaxSize = Math.max(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight);
        int screenMinSize = Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight);

        int[] resSizeArr = new int[]{1, 1, 1};

        // The output sizes are re-sorted into long and short sides, so the order FxLibConfig
        // returns them in does not matter.
        int outputMaxSize = FxLibConfig.getOutputSize(true);
        int outputMinSize = FxLibConfig.getOutputSize(false);

        int outputLongSide = Math.max(outputMaxSize, outputMinSize);
        int outputShortSide = Math.min(outputMaxSize, outputMinSize);

        // Each side is capped by the smaller of output and screen size. Example: output 1280 by
        // 720 on a 1920 by 1080 screen gives caps of 1280 and 720.
        int longSideCap = Math.min(outputLongSide, screenMaxSize);
        int shortSideCap = Math.min(outputShortSide, screenMinSize);

        int resizeRatioMaxSize = 1;
        if (longSideCap > 0) {
            // The ratio is truncated and raised to at least 1, so the sample size never enlarges
            // an image. With the caps above, a 4000 by 3000 image gives 3 for the long side and 4
            // for the short side.
            resizeRatioMaxSize = (int) (videoMaxSize * 1.0f / longSideCap);
            if (resizeRatioMaxSize == 0) {
                resizeRatioMaxSize = 1;
            }
        }

        int resizeRatioMinSize = 1;
        if (shortSideCap > 0) {
            resizeRatioMinSize = (int) (videoMinSize * 1.0f / shortSideCap);
            if (resizeRatioMinSize == 0) {
                resizeRatioMinSize = 1;
            }
        }

        // The larger ratio is chosen so both sides fit. In the example the sample is 4, and 3000 /
        // 4 = 750 is at least the 720 cap, so the first branch below gives 960 by 720.
        resSizeArr[0] = Math.max(resizeRatioMaxSize, resizeRatioMinSize);

        // The short-side cap wins when the sampled short side still reaches it. Otherwise the long
        // side is capped, or kept at its sampled size. A small 800 by 600 image keeps 800 by 600,
        // because neither cap is reached.
        if (shortSideCap <= (videoMinSize / resSizeArr[0])) {
            resSizeArr[2] = shortSideCap;
            resSizeArr[1] = resSizeArr[2] * videoMaxSize / videoMinSize;
        } else {
            if (longSideCap <= videoMaxSize / resSizeArr[0]) {
                resSizeArr[1] = longSideCap;
                resSizeArr[2] = resSizeArr[1] * videoMinSize / videoMaxSize;
            } else if (longSideCap > videoMaxSize / resSizeArr[0]) {
                resSizeArr[1] = videoMaxSize / resSizeArr[0];
                resSizeArr[2] = resSizeArr[1] * videoMinSize / videoMaxSize;
            }
        }

        // Portrait images have their two values swapped so that [1] is the width and [2] the
        // height in the image's own orientation. Example: 600 by 800 gives {1, 600, 800}.
        if (videoWidthReal < videoHeightReal) {
            int longSide = resSizeArr[1];
            resSizeArr[1] = resSizeArr[2];
            resSizeArr[2] = longSide;

        }

        return resSizeArr;
    }

    /**
     * 清空队列后只保留该片段
     *
     * @param item 片段
     */
    public void addClip(MediaClip item) {
        // Replaces the whole list with this one clip. It does not call updateIndex or change
        // clipTotalNum, and it needs the list to exist.
        this.mMediaCollection.clipArray.clear();
        this.mMediaCollection.clipArray.add(item);
    }

    /***
     * 导入本地相册操作
     *
     * @param path     导入媒体路径
     * @param position 计入数量上限的额外数量
     * @param clipType 导入媒体的类型
     * @return 状态码
     */
    public int addClip(String path, int position, int clipType) {
        // position counts extra clips toward the 500 cap. For example, 495 clips plus a position
        // of 5 gives STATE_COUNT_UP_PHOTO. No video info tool is prepared or released here.
        if (this.mMediaCollection.clipArray == null) {
            this.mMediaCollection.clipArray = new ArrayList<MediaClip>();
        } else if ((this.mMediaCollection.clipArray.size() + position) >= 500) {
            return MediaDatabase.STATE_COUNT_UP_PHOTO;
        }
        MediaClip mediaClip = new MediaClip(outputFilePath, tempDir);
        mediaClip.path = path;
        mediaClip.fileSize = FileUtil.getFileSize(path);
        mediaClip.clipType = clipType;
        // update total counts
        this.mMediaCollection.clipTotalNum++;
        // Only a missing extension is rejected here; any extension other than the three video ones
        // is read as an image.
        String extension = Tools.getFileExtension(path);
        if (extension == null) {
            return MediaDatabase.STATE_UNRECOGNIZED_FORMAT;
        }

        if (extension.equals("3gp") || extension.equals("mp4")
                || extension.equals("m4v")) {
            mediaClip.mediaType = VideoEditData.VIDEO_TYPE;
            int[] videoArr = Tools.getVideoRealWidthHeight(mediaClip.path);

            int videoArenaSize = videoArr[0] * videoArr[1];
            int borderArenaSize = FxLibConfig.maxVideoHeight
                    * FxLibConfig.maxVideoWidth;
            if (videoArenaSize > borderArenaSize) {
                HashMap<String, String> errorMap = new HashMap<String, String>();
                VideoEditorApplication vea = VideoEditorApplication.getInstance();
                errorMap.put("videowh", videoArr[0] + "*" + videoArr[1]);
                errorMap.put("rotation", "" + videoArr[2]);
                errorMap.put("maxwh", FxLibConfig.maxVideoWidth + "*"
                        + FxLibConfig.maxVideoHeight);
                errorMap.put("appver",
                        DeviceUtil.getAppVersionName(vea));
                errorMap.put("os:", DeviceUtil.getOsVersion());
                errorMap.put("cpuname", DeviceUtil.getCpuName());
                errorMap.put("model", DeviceUtil.getModel());
                errorMap.put("androidid",
                        DeviceUtil.getAndroidId(vea));
                MobclickAgent.onEvent(vea, "TOO_BIG_VIDEO_ADD", errorMap);
                return MediaDatabase.STATE_TOO_BIG;
            }
            // landscape video clip
            if (videoArr[2] % 180 == 0) {
                mediaClip.video_w = videoArr[0];
                mediaClip.video_h = videoArr[1];
            } else {
                mediaClip.video_h = videoArr[0];
                mediaClip.video_w = videoArr[1];
            }
            mediaClip.video_w_real = videoArr[0];
            mediaClip.video_h_real = videoArr[1];
            mediaClip.video_rotate = videoArr[2];
            mediaClip.duration = videoArr[3];
            // Unlike the other add methods, a video without an audio track is rejected with
            // STATE_NOSUPPORT_FORMAT and not added.
            if (videoArr[4] == 0) {
                // no audio track
                return MediaDatabase.STATE_NOSUPPORT_FORMAT;
            }
        } else {
            mediaClip.mediaType = VideoEditData.IMAGE_TYPE;
            mediaClip.duration = 2000;// 2s
            int[] imageArr = MediaInfoHelper.getImageInfo(mediaClip.path);

            mediaClip.video_w_real = imageArr[0];
            mediaClip.video_h_real = imageArr[1];
            mediaClip.video_rotate = imageArr[2];

            mediaClip.startTime = 0;
            mediaClip.endTime = 0;
        }

        this.mMediaCollection.clipArray.add(mediaClip);
        updateIndex();
        return MediaDatabase.STATE_OK;
    }


    /**
     * Appends a clip with null paths marked with addMadiaClip = 1, then renumbers. The list must
     * exist, since getClipArray is used directly.
     */
    public MediaClip onAddMediaClip() {
        MediaClip mediaClip = new MediaClip(null, null);
        mediaClip.addMadiaClip = 1;
        this.getClipArray().add(mediaClip);
        updateIndex();
        return mediaClip;
    }

    /***
     * 删除指定媒体文件
     *
     * @param srcIndex 媒体下标
     */
    public void deleteClip(int srcIndex) {
        // An out-of-range index is ignored, but updateIndex still runs.
        if (this.mMediaCollection.clipArray == null) {
            return;
        }
        if (srcIndex >= 0 && srcIndex < mMediaCollection.clipArray.size()) {
            this.mMediaCollection.clipArray.remove(srcIndex);
        }
        updateIndex();
    }

    /***
     * 根据媒体路径，删除媒体信息
     *
     * @param clipPath 媒体路径
     */
    public void deleteClip(String clipPath) {
        if (this.mMediaCollection.clipArray == null) {
            return;
        }
        // The loop breaks right after removing the clip, so the for-each iterator never advances
        // over the changed list.
        for (MediaClip mediaClip : this.mMediaCollection.clipArray) {
            if (mediaClip.path == clipPath) {
                this.mMediaCollection.clipArray.remove(mediaClip);
                break;

            }
        }
        updateIndex();
    }

    /**
     * For each path, the last matching clip wins because the loops do not break. Both paths must
     * match a clip: otherwise indexOf gives -1 and Collections.swap throws
     * IndexOutOfBoundsException.
     */
    public void swapClip(String clippath1, String clippath2) {
        if (this.mMediaCollection.clipArray == null) {
            return;
        }
        int index1 = -1, index2 = -1;
        MediaClip clip1 = null;
        MediaClip clip2 = null;
        for (MediaClip mediaClip : this.mMediaCollection.clipArray) {
            if (mediaClip.path == clippath1) {
                clip1 = mediaClip;
            }
        }
        for (MediaClip mediaClip : this.mMediaCollection.clipArray) {
            if (mediaClip.path == clippath2) {
                clip2 = mediaClip;
            }
        }
        index1 = this.mMediaCollection.clipArray.indexOf(clip1);
        index2 = this.mMediaCollection.clipArray.indexOf(clip2);
        Collections.swap(this.mMediaCollection.clipArray, index1, index2);
        updateIndex();
    }

    /**
     * Update the index after changed the clip list.
     */
    public void updateIndex() {
        // Placeholder clips keep the index addClipAppend gave them (-1 at the head, -2 elsewhere)
        // and are skipped, so real clips are numbered from 0 with no gaps. Example: head, A, B,
        // tail gives A 0, B 1, head -1, tail -2. getClipStartTime and getIndex rely on these
        // numbers.
        if (this.mMediaCollection.clipArray == null) {
            return;
        }
        int index = 0;
        for (MediaClip clip : this.mMediaCollection.clipArray) {
            if (clip.isAppendClip)
                continue;
            clip.index = index;
            index++;
        }

    }

    /**
     * 得到当前播放的片段，下标越界时回到第一个
     *
     * @return 当前片段
     */
    public MediaClip getCurrentClip() {
        if (this.mMediaCollection.clipArray == null || this.mMediaCollection.clipArray.size() == 0) {
            return null;
        }
        // Wrapping here is the only correction to the play index; a negative value set through
        // setCurrentClip makes get throw.
        if (mPlayIndex >= this.mMediaCollection.clipArray.size()) {
            mPlayIndex = 0;
        }
        return this.mMediaCollection.clipArray.get(mPlayIndex);
    }

    public void setCurrentClip(int index) {
        this.mPlayIndex = index;
    }

    public void setToNextClip() {
        mPlayIndex++;
    }

    public int getCurrentClipIndex() {
        return mPlayIndex;
    }

    /**
     * Returns the live list, so changes made by the caller go straight into the project without
     * renumbering.
     */
    public ArrayList<MediaClip> getClipArray() {
        return this.mMediaCollection.clipArray;
    }

    public void setClipArray(ArrayList<MediaClip> clipArray) {
        this.mMediaCollection.clipArray = clipArray;
    }

    /**
     * 设置显示尺寸，宽高向下对齐到8的倍数
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setDisplaySize(int width, int height) {
        // Each side is rounded down to a multiple of 8. Example: 1085 by 607 is stored as 1080 by
        // 600.
        int alignedWidth = width - width % 8;
        int alignedHeight = height - height % 8;
        this.mMediaCollection.display_width = alignedWidth;
        this.mMediaCollection.display_height = alignedHeight;
    }

    public int getDisplayWidth() {
        return this.mMediaCollection.display_width;
    }

    public int getDisplayHeight() {
        return this.mMediaCollection.display_height;
    }

    /////////////Sound////////////////////////////////////////////////////////////////////

    /***
     * 添加背景音乐
     *
     * @param entity 音乐对象
     */
    public void addSoundEntity(SoundEntity entity) {
        if (this.mMediaCollection.soundList == null) {
            this.mMediaCollection.soundList = new ArrayList<SoundEntity>();
        }
        // In mute mode the entity's own value is saved in musicset_video_tmp before it is zeroed.
        if (isVideosMute) {
            entity.musicset_video_tmp = entity.musicset_video;
            entity.musicset_video = 0;
        }
        // 音量不独立时，沿用已有音频的原音音量
        if (!FxLibConfig.independentVolume) {
            if (this.mMediaCollection.soundList != null && this.mMediaCollection.soundList.size() > 0) {
                entity.musicset_video = this.mMediaCollection.soundList.get(0).musicset_video;
            } else if (this.mMediaCollection.voiceList != null && this.mMediaCollection.voiceList.size() > 0) {
                entity.musicset_video = this.mMediaCollection.voiceList.get(0).musicset_video;
            }
        }
        this.mMediaCollection.soundList.add(entity);
        // Sorting by gVideoStartTime keeps the order that requestMusicSpace relies on.
        // addClipAudio appends without sorting.
        Collections.sort(this.mMediaCollection.soundList, new Comparator<SoundEntity>() {
            @Override
            public int compare(SoundEntity arg0, SoundEntity arg1) {
                return Integer.valueOf(arg0.gVideoStartTime).compareTo(Integer.valueOf(arg1.gVideoStartTime));
            }
        });
    }

    public ArrayList<SoundEntity> getSoundList() {
        return this.mMediaCollection.soundList;
    }

    public void setSoundList(ArrayList<SoundEntity> soundList) {
        this.mMediaCollection.soundList = soundList;
    }

    /**
     * Sums each sound's span on the timeline (gVideoEndTime minus gVideoStartTime), not its length
     * in the audio file.
     */
    public int getSoundsClipsTotalDuration() {
        if (this.mMediaCollection.soundList == null) {
            return 0;
        }
        int totalDuration = 0;
        for (SoundEntity entity : this.mMediaCollection.soundList) {
            totalDuration += entity.gVideoEndTime - entity.gVideoStartTime;
        }
        return totalDuration;
    }

    public int getRealClipsTotalDuration() {
        if (this.mMediaCollection.soundList == null) {
            return 0;
        }
        int totalDuration = 0;
        for (SoundEntity entity : this.mMediaCollection.soundList) {
            // Each sound adds min(end_time - start_time, duration - start_time). Example: start
            // 1000, end 9000 and a 6000 ms file add 5000, which is only what the file has after
            // the start point.
            totalDuration += entity.end_time - entity.start_time > entity.duration - entity.start_time
                    ? entity.duration - entity.start_time : entity.end_time - entity.start_time;
        }
        return totalDuration;
    }

    /**
     * 根据片段自带的视频声音重建camera音频
     */
    public void addCameraClipAudio() {
        // Rebuilds camera sounds from each clip's videoSound. Non-camera entries are kept, and the
        // first existing entry's musicset_video is remembered so it can be written back
        // afterwards. isCameraAudio ends true only if some clip still has a videoSound.
        if (!isCameraAudio) {
            return;
        }
        isCameraAudio = false;
        ArrayList<SoundEntity> soundList = new ArrayList<SoundEntity>();
        int musicsetVideo = -1;
        if (this.mMediaCollection.soundList != null) {
            for (SoundEntity entity : this.mMediaCollection.soundList) {
                if (musicsetVideo == -1) {
                    musicsetVideo = entity.musicset_video;
                }
                if (!entity.isCamera) {
                    soundList.add(entity);
                }
            }
        }
        this.mMediaCollection.soundList = soundList;
        if (this.mMediaCollection.clipArray != null) {
            int startTime = 0;
            for (MediaClip clip : this.mMediaCollection.clipArray) {
                // Each clip's sound spans from the running start to that start plus the clip's
                // full duration minus 1, even for trimmed clips. Example: a 2000 ms image at index
                // 0 followed by a 5000 ms video puts the video's sound on 2000 to 6999.
                SoundEntity videoSound = clip.videoSound;
                if (videoSound != null) {
                    isCameraAudio = true;
                    addClipAudio(videoSound.name, videoSound.path, videoSound.start_time, videoSound.end_time,
                            videoSound.duration, true, startTime, startTime + clip.duration - 1, true, false);
                }
                if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                    startTime += clip.duration;
                    // An image clip with index above 0 also adds its transition length in seconds
                    // times 1000, which matches how getTotalDuration counts image transitions.
                    if (clip.index > 0 && clip.fxTransEntityNew != null
                            && (clip.fxTransEntityNew.transId > -1 || clip.fxTransEntityNew.effectPath != null)) {
                        startTime += (int) (clip.fxTransEntityNew.duration * 1000);
                    }
                } else if (clip.startTime == 0 && clip.endTime == 0) {
                    // Untrimmed videos (start and end both 0) add their full duration; trimmed
                    // ones add endTime minus startTime.
                    startTime += clip.duration;
                } else {
                    startTime += clip.endTime - clip.startTime;
                }
            }
            // Writes the remembered volume back onto the first entry, which may now be a newly
            // built camera sound whose value addClipAudio set.
            if (this.mMediaCollection.soundList != null && this.mMediaCollection.soundList.size() > 0 && musicsetVideo >= 0) {
                this.mMediaCollection.soundList.get(0).musicset_video = musicsetVideo;
            }
        }
    }

    /**
     * 把camera音频转为普通音频
     */
    public void upCameraClipAudio() {
        // Turns camera sounds into ordinary ones and clears each clip's videoSound, so a later
        // addCameraClipAudio call returns early and does not rebuild them.
        if (!isCameraAudio || this.mMediaCollection.soundList == null) {
            return;
        }
        for (SoundEntity entity : this.mMediaCollection.soundList) {
            if (entity.isCamera) {
                entity.isCamera = false;
            }
        }
        if (this.mMediaCollection.clipArray != null) {
            for (MediaClip clip : this.mMediaCollection.clipArray) {
                if (clip.videoSound != null) {
                    clip.videoSound = null;
                }
            }
        }
        isCameraAudio = false;
    }

    /***
     * 添加背景音乐
     *
     * @param name            名称
     * @param path            路径
     * @param startTime       音频开始时间
     * @param endTime         音频结束时间
     * @param duration        音频时长
     * @param isLoop          是否循环
     * @param gVideoStartTime 在视频中的开始时间
     * @param gVideoEndTime   在视频中的结束时间
     * @param isCamera        是否camera音频
     * @param isTheme         是否主题音频
     * @return 音乐对象
     */
    public SoundEntity addClipAudio(String name, String path, int startTime, int endTime, int duration,
                                    boolean isLoop, int gVideoStartTime, int gVideoEndTime, boolean isCamera, boolean isTheme) {
        if (this.mMediaCollection.soundList == null) {
            this.mMediaCollection.soundList = new ArrayList<SoundEntity>();
        }
        SoundEntity entity = new SoundEntity();
        entity.name = name;
        entity.path = path;
        entity.local_path = path;
        entity.start_time = startTime;
        // An end time at or before the start means "to the end of the file". Example: start 3000,
        // end 0 and a 10000 ms file give end_time 10000.
        if (endTime <= startTime) {
            entity.end_time = duration;
        } else {
            entity.end_time = endTime;
        }
        entity.gVideoEndTime = gVideoEndTime;
        entity.gVideoStartTime = gVideoStartTime;
        entity.duration = duration;
        entity.isLoop = isLoop;
        entity.isCamera = isCamera;
        entity.isTheme = isTheme;
        // Camera sounds start at 0, but the shared-volume copy just below can still replace that
        // value.
        if (isCamera) {
            entity.musicset_video = 0;
        }
        if (!FxLibConfig.independentVolume) {
            if (this.mMediaCollection.soundList != null && this.mMediaCollection.soundList.size() > 0) {
                entity.musicset_video = this.mMediaCollection.soundList.get(0).musicset_video;
            } else if (this.mMediaCollection.voiceList != null && this.mMediaCollection.voiceList.size() > 0) {
                entity.musicset_video = this.mMediaCollection.voiceList.get(0).musicset_video;
            }
        }
        // Appended without sorting, so callers that need time order must sort the list themselves.
        this.mMediaCollection.soundList.add(entity);
        return entity;
    }

    public void updateSoundEntity(SoundEntity entity) {
        if (this.mMediaCollection.soundList == null) {
            LogUtil.debug(TAG, "updateSoundEntity textList is NULL");
            return;
        }
        // Entities are matched by gVideoStartTime and only the first match is updated. Timeline
        // end, duration and volume fields are not copied.
        for (SoundEntity item : this.mMediaCollection.soundList) {
            if (item.gVideoStartTime == entity.gVideoStartTime) {
                item.path = entity.path;
                item.start_time = entity.start_time;
                item.end_time = entity.end_time;
                item.isLoop = entity.isLoop;
                item.name = entity.name;
                return;
            }
        }
    }

    public void deleteSoundEntity(int time) {
        if (this.mMediaCollection.soundList == null) {
            return;
        }
        for (SoundEntity entity : this.mMediaCollection.soundList) {
            // The hit range uses the file's full duration from gVideoStartTime, not the trimmed
            // length or gVideoEndTime. The loop breaks right after removal so the iterator is not
            // used again.
            int endTime = entity.gVideoStartTime + entity.duration;
            if (time >= entity.gVideoStartTime && time < endTime) {
                this.mMediaCollection.soundList.remove(entity);
                break;
            }
        }
    }

    public void updateTrimMusicInfo() {
        // Uses the first sound, so the list must be non-null and non-empty or get throws. A
        // missing extension leaves the trim paths unchanged.
        SoundEntity entity = getSoundList().get(0);
        if (entity != null) {
            String extension = Tools.getFileExtension(entity.path);
            if (extension != null) {
                this.mMediaCollection.backgroundMusicTrimInputPath = this.mMediaCollection.tempDir + "trim_input." + extension;
                this.mMediaCollection.backgroundMusicTrimOutputPath = this.mMediaCollection.tempDir + "trim_output." + extension;
                this.mMediaCollection.tmpBackgroundMusicInputFilePath = this.mMediaCollection.tempDir + "trim_inputs.txt";
            }
        }
    }

    public SoundEntity getSoundEntity(int time) {
        if (this.mMediaCollection.soundList == null) {
            return null;
        }
        for (SoundEntity entity : this.mMediaCollection.soundList) {
            // The hit range is the trimmed length from gVideoStartTime, so it can differ from the
            // one deleteSoundEntity uses for the same entity.
            float endTime = entity.gVideoStartTime + (entity.end_time - entity.start_time);
            if (time >= entity.gVideoStartTime && time < endTime) {
                return entity;
            }
        }
        return null;
    }

    /////////////Voice////////////////////////////////////////////////////////////////////

    public void addVoiceEntity(SoundEntity entity) {
        if (this.mMediaCollection.voiceList == null) {
            this.mMediaCollection.voiceList = new ArrayList<SoundEntity>();
        }
        // The voice list was created just above, so its branch applies only once it already holds
        // entries.
        if (!FxLibConfig.independentVolume) {
            if (this.mMediaCollection.soundList != null && this.mMediaCollection.soundList.size() > 0) {
                entity.musicset_video = this.mMediaCollection.soundList.get(0).musicset_video;
            } else if (this.mMediaCollection.voiceList != null && this.mMediaCollection.voiceList.size() > 0) {
                entity.musicset_video = this.mMediaCollection.voiceList.get(0).musicset_video;
            }
        }
        // Sorted by gVideoStartTime for requestAudioSpace; addClipVoice appends without sorting.
        this.mMediaCollection.voiceList.add(entity);
        Collections.sort(this.mMediaCollection.voiceList, new Comparator<SoundEntity>() {
            @Override
            public int compare(SoundEntity arg0, SoundEntity arg1) {
                return Integer.valueOf(arg0.gVideoStartTime).compareTo(Integer.valueOf(arg1.gVideoStartTime));
            }
        });
    }

    public ArrayList<SoundEntity> getVoiceList() {
        return this.mMediaCollection.voiceList;
    }

    public void setVoiceList(ArrayList<SoundEntity> voiceList) {
        this.mMediaCollection.voiceList = voiceList;
    }

    /**
     * 是否有非循环的配音
     */
    public boolean hasAudio() {
        // Only non-looping voices count, so a list that holds only looping entries gives false.
        if (this.mMediaCollection.voiceList == null || this.mMediaCollection.voiceList.size() == 0) {
            return false;
        }
        for (SoundEntity entity : this.mMediaCollection.voiceList) {
            if (!entity.isLoop) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPicture() {
        if (this.mMediaCollection.clipArray == null || this.mMediaCollection.clipArray.size() == 0) {
            return false;
        }
        for (MediaClip clip : this.mMediaCollection.clipArray) {
            // Placeholder clips are ignored, so theme title and tail clips do not count as
            // pictures.
            if (clip.mediaType == VideoEditData.IMAGE_TYPE && !clip.isAppendClip) {
                return true;
            }
        }
        return false;
    }

    public boolean hasVideo() {
        if (this.mMediaCollection.clipArray == null || this.mMediaCollection.clipArray.size() == 0) {
            return false;
        }
        for (MediaClip clip : this.mMediaCollection.clipArray) {
            // Placeholder clips are ignored here as well.
            if (clip.mediaType == VideoEditData.VIDEO_TYPE && !clip.isAppendClip) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums trimmed lengths (end_time minus start_time) without the file-length cap used by
     * getRealVoicesTotalDuration.
     */
    public int getVoiceTotalDuration() {
        if (this.mMediaCollection.voiceList == null) {
            return 0;
        }
        int totalDuration = 0;
        for (SoundEntity entity : this.mMediaCollection.voiceList) {
            totalDuration += entity.end_time - entity.start_time;
        }
        return totalDuration;
    }

    public int getRealVoicesTotalDuration() {
        if (this.mMediaCollection.voiceList == null) {
            return 0;
        }
        int totalDuration = 0;
        for (SoundEntity entity : this.mMediaCollection.voiceList) {
            // Each voice adds min(trimmed length, file length after start), the same rule as
            // getRealClipsTotalDuration.
            totalDuration += entity.end_time - entity.start_time > entity.duration - entity.start_time
                    ? entity.duration - entity.start_time : entity.end_time - entity.start_time;
        }
        return totalDuration;
    }

    /***
     * 添加配音
     *
     * @param name            名称
     * @param path            路径
     * @param gVideoStartTime 在视频中的开始时间
     * @param startTime       音频开始时间
     * @param endTime         音频结束时间
     * @param duration        音频时长
     * @param isLoop          是否循环
     * @return 配音对象
     */
    public SoundEntity addClipVoice(String name, String path, int gVideoStartTime, int startTime, int endTime,
                                    int duration, boolean isLoop) {
        if (this.mMediaCollection.voiceList == null) {
            this.mMediaCollection.voiceList = new ArrayList<SoundEntity>();
        }
        step++;
        SoundEntity entity = new SoundEntity();
        entity.gVideoStartTime = gVideoStartTime;
        entity.name = name;
        entity.path = path;
        entity.local_path = path;
        entity.start_time = startTime;
        // Same end-time rule as addClipAudio: an end at or before the start becomes the file's
        // duration.
        if (endTime <= startTime) {
            entity.end_time = duration;
        } else {
            entity.end_time = endTime;
        }
        entity.duration = duration;
        entity.isLoop = isLoop;
        if (!FxLibConfig.independentVolume) {
            if (this.mMediaCollection.soundList != null && this.mMediaCollection.soundList.size() > 0) {
                entity.musicset_video = this.mMediaCollection.soundList.get(0).musicset_video;
            } else if (this.mMediaCollection.voiceList != null && this.mMediaCollection.voiceList.size() > 0) {
                entity.musicset_video = this.mMediaCollection.voiceList.get(0).musicset_video;
            }
        }
        this.mMediaCollection.voiceList.add(entity);
        return entity;
    }

    public void updateVoiceEntity(SoundEntity entity) {
        if (this.mMediaCollection.voiceList == null) {
            LogUtil.debug(TAG, "updateVoiceEntity textList is NULL");
            return;
        }
        for (SoundEntity item : this.mMediaCollection.voiceList) {
            // Same matching rule as updateSoundEntity: first voice with the same gVideoStartTime,
            // and timeline and volume fields are not copied.
            if (item.gVideoStartTime == entity.gVideoStartTime) {
                item.path = entity.path;
                item.start_time = entity.start_time;
                item.end_time = entity.end_time;
                item.isLoop = entity.isLoop;
                item.name = entity.name;
                return;
            }
        }
    }

    public void deleteVoiceEntity(int time) {
        if (this.mMediaCollection.voiceList == null) {
            return;
        }
        for (SoundEntity entity : this.mMediaCollection.voiceList) {
            // Same hit range as deleteSoundEntity: gVideoStartTime plus the file's full duration.
            int endTime = entity.gVideoStartTime + entity.duration;
            if (time >= entity.gVideoStartTime && time < endTime) {
                this.mMediaCollection.voiceList.remove(entity);
                break;
            }
        }
    }

    public SoundEntity getVoiceEntity(int time) {
        if (this.mMediaCollection.voiceList == null) {
            return null;
        }
        for (SoundEntity entity : this.mMediaCollection.voiceList) {
            // Uses the trimmed length from gVideoStartTime, as getSoundEntity does.
            float endTime = entity.gVideoStartTime + (entity.end_time - entity.start_time);
            if (time >= entity.gVideoStartTime && time < endTime) {
                return entity;
            }
        }
        return null;
    }

    public void setOutputWidthHeight(int outputVideoWidth, int outputVideoHeight) {
        this.mMediaCollection.outputVideoWidth = outputVideoWidth;
        this.mMediaCollection.outputVideoHeight = outputVideoHeight;
    }

    public int getOutputWidth() {
        return this.mMediaCollection.outputVideoWidth;
    }

    public int getOutputHeight() {
        return this.mMediaCollection.outputVideoHeight;
    }

    /**
     * Only stores the two int flags; nothing in this class reads them apart from their getters.
     */
    public void setBackgroundMusicParam(int backgroundMusicTrimorNot, int backgroundMusicZeroFill) {
        this.mMediaCollection.backgroundMusicTrimorNot = backgroundMusicTrimorNot;
        this.mMediaCollection.backgroundMusicZeroFill = backgroundMusicZeroFill;
    }

    public int getBackgroundMusicTrimorNot() {
        return this.mMediaCollection.backgroundMusicTrimorNot;
    }

    public int getBackgroundMusicZeroFill() {
        return this.mMediaCollection.backgroundMusicZeroFill;
    }

    /**
     * Returns null until the first addMultiBgMusicEntity call creates the list.
     */
    public ArrayList<MultiBgMusicEntity> getMultiBgMusicEntity() {
        if (mMediaCollection == null)
            return null;

        return mMediaCollection.mulBgEntitiesList;
    }

    /***
     * 添加多个背景音乐到视频
     *
     * @param mulBgMusicEntity the mul bg music entity
     */
    public void addMultiBgMusicEntity(MultiBgMusicEntity mulBgMusicEntity) {

        // Null entities are dropped silently, and the list is created on first add.
        if (mMediaCollection == null || mulBgMusicEntity == null)
            return;

        if (mMediaCollection.mulBgEntitiesList == null) {
            mMediaCollection.mulBgEntitiesList = new ArrayList<MultiBgMusicEntity>();
        }
        mMediaCollection.mulBgEntitiesList.add(mulBgMusicEntity);

    }

    public void addThemeDefault(boolean isSquare, int originalVideoMode, String loadType) {
        squareModeEnabled = isSquare;
        videoMode = originalVideoMode;
        load_type = loadType;

        // loadType must be non-null because equals is called on it. Types other than "image" only
        // store the three fields.
        if (load_type.equals("image")) {
            if (isSquare || originalVideoMode == 1) {
                // Both branches do the same work: a default caption from FxEffectUtil and one
                // FxTransEntityNew with transId 2010 marked as a theme transition.
                int type = 1;
                this.setTitleEntity(FxEffectUtil.createTitleEntity(1, FxEffectUtil.getTitleEffect(type), null, true, false, 0, 0));
                ArrayList<MediaClip> clips = this.getClipArray();
                FxTransEntityNew fxTransEntityNew = new FxTransEntityNew();
                fxTransEntityNew.index = FxEffectUtil.getTransIndex(2010);
                fxTransEntityNew.transId = 2010;
                fxTransEntityNew.isTheme = true;

                // Every clip gets the same transition object, so changing one clip's transition
                // fields changes them for all clips.
                for (int i = 0; i < clips.size(); i++) {
                    MediaClip mediaClip = clips.get(i);
                    mediaClip.fxTransEntityNew = fxTransEntityNew;
                }
            } else {
                int type = 1;
                this.setTitleEntity(FxEffectUtil.createTitleEntity(1, FxEffectUtil.getTitleEffect(type), null, true, false, 0, 0));

                ArrayList<MediaClip> clips = this.getClipArray();
                FxTransEntityNew fxTransEntityNew = new FxTransEntityNew();
                fxTransEntityNew.index = FxEffectUtil.getTransIndex(2010);
                fxTransEntityNew.transId = 2010;
                fxTransEntityNew.isTheme = true;

                for (int i = 0; i < clips.size(); i++) {
                    MediaClip mediaClip = clips.get(i);
                    mediaClip.fxTransEntityNew = fxTransEntityNew;
                }
            }
        }


    }

    /***
     * 添加pip类效果到图片上--添加到素材
     *
     * @param path             底层素材路径(静态和动态)
     * @param resId            底层素材id(静态素材)
     * @param resName          资源名
     * @param startTime        开始播放时间
     * @param endTime          结束播放时间
     * @param stickerPosX      特效中心位置 - x坐标
     * @param stickerPosY      特效中心位置 - y坐标
     * @param stickerWidth     特效宽度
     * @param stickerHeight    特效高度
     * @param rotation         特效旋转角度
     * @param border           特效边框长度
     * @param stickerModifyPosX
     * @param stickerModifyPosY
     * @param stickerModifyViewHeight
     * @param stickerModifyViewWidth
     * @return 返回素材对象
     */
    public FxStickerEntity addSticker(String path, int resId, String resName,
                                      float startTime, float endTime, float stickerPosX,
                                      float stickerPosY, float stickerWidth, float stickerHeight, int rotation, int[] border,
                                      float stickerModifyPosX, float stickerModifyPosY,
                                      float stickerModifyViewWidth, float stickerModifyViewHeight) {
        if (this.mMediaCollection.stickerList == null) {
            this.mMediaCollection.stickerList = new ArrayList<FxStickerEntity>();
        }

        FxStickerEntity cell = new FxStickerEntity();
        // Both counters are copied before the increments at the end of the method, so the first
        // sticker gets id 0 and sort 0.
        cell.id = this.stickerCount;
        cell.sort = this.stickerSort;
        cell.path = path;
        cell.resId = resId;
        cell.resName = resName;
        cell.startTime = startTime;
        cell.endTime = endTime;
        cell.stickerPosX = stickerPosX;
        cell.stickerPosY = stickerPosY;
        cell.stickerWidth = stickerWidth;
        cell.stickerHeight = stickerHeight;
        cell.stickerInitWidth = stickerWidth;
        cell.stickerInitHeight = stickerHeight;
        // The initial size and rotation are kept separately from the current ones, which
        // updateStickerEntity overwrites later.
        cell.stickerInitRotation = cell.stickerRotation = rotation;
        cell.border = border;

        cell.stickerModifyViewPosX = stickerModifyPosX;
        cell.stickerModifyViewPosY = stickerModifyPosY;
        cell.stickerModifyViewWidth = stickerModifyViewWidth;
        cell.stickerModifyViewHeight = stickerModifyViewHeight;

        this.mMediaCollection.stickerList.add(cell);
        Comparator<FxStickerEntity> startTimeOrder = new Comparator<FxStickerEntity>() {
            @Override
            public int compare(FxStickerEntity arg0, FxStickerEntity arg1) {
                return Float.valueOf(arg0.startTime).compareTo(
                        Float.valueOf(arg1.startTime));
            }
        };
        // Sorting is stable, so stickers with the same start time keep the order in which they
        // were added.
        Collections.sort(this.mMediaCollection.stickerList, startTimeOrder);

        this.stickerCount++;
        this.stickerSort++;
        return cell;
    }

    /***
     * 更新素材内容
     *
     * @param cell 素材对象
     */
    public void updateStickerEntity(FxStickerEntity cell) {
        if (this.mMediaCollection.stickerList == null) {
            return;
        }
        for (FxStickerEntity entity : this.mMediaCollection.stickerList) {
            // Matched by id. resName, border and the initial size and rotation are not copied. The
            // list is re-sorted because startTime may have changed.
            if (entity.id == cell.id) {
                entity.path = cell.path;
                entity.resId = cell.resId;
                entity.startTime = cell.startTime;
                entity.endTime = cell.endTime;
                entity.stickerPosX = cell.stickerPosX;
                entity.stickerPosY = cell.stickerPosY;
                entity.stickerWidth = cell.stickerWidth;
                entity.stickerHeight = cell.stickerHeight;
                entity.stickerRotation = cell.stickerRotation;
                entity.change_x = cell.change_x;
                entity.change_y = cell.change_y;
                entity.matrix_value = cell.matrix_value;
                entity.rotate_init = cell.rotate_init;

                entity.stickerModifyViewPosX = cell.stickerModifyViewPosX;
                entity.stickerModifyViewPosY = cell.stickerModifyViewPosY;
                entity.stickerModifyViewWidth = cell.stickerModifyViewWidth;
                entity.stickerModifyViewHeight = cell.stickerModifyViewHeight;

                entity.moveDragList = cell.moveDragList;
                entity.mirrorType = cell.mirrorType;
                // sort by startTime
                Comparator<FxStickerEntity> startTimeOrder = new Comparator<FxStickerEntity>() {
                    @Override
                    public int compare(FxStickerEntity arg0, FxStickerEntity arg1) {
                        return Float.valueOf(arg0.startTime).compareTo(
                                Float.valueOf(arg1.startTime));
                    }
                };
                Collections.sort(this.mMediaCollection.stickerList,
                        startTimeOrder);
                // there is exactly one matched item
                return;
            }
        }
    }

    /**
     * 更新素材排序
     *
     * @param cell 素材
     */
    public void updateStickerSort(FxStickerEntity cell) {
        // Raises a sticker to the top only when it is not already the highest. Example: with
        // stickerSort 5, a sticker at 2 becomes 5 and the counter becomes 6, while a sticker at 4
        // is left alone because 4 equals 5 minus 1.
        if (cell.sort < stickerSort - 1) {
            cell.sort = stickerSort;
            stickerSort++;
        }
    }

    /***
     * 删除指定特效
     *
     * @param resName 唯一标识
     */
    public void deleteSticker(String resName) {
        if (this.mMediaCollection.stickerList == null || resName == null) {
            return;
        }
        for (FxStickerEntity cell : this.mMediaCollection.stickerList) {
            // Matched ignoring case. Returning right after removal keeps the for-each loop from
            // touching the changed list.
            if (cell.resName.equalsIgnoreCase(resName)) {
                this.mMediaCollection.stickerList.remove(cell);
                return;
            }
        }
    }

    /***
     * 删除指定素材
     *
     * @param cell 素材对象
     */
    public void deleteSticker(FxStickerEntity cell) {
        if (this.mMediaCollection.stickerList == null || cell == null) {
            return;
        }
        for (FxStickerEntity entity : this.mMediaCollection.stickerList) {
            if (entity.id == cell.id) {
                // An entity with cell's id must exist; then cell itself is passed to remove.
                this.mMediaCollection.stickerList.remove(cell);
                return;
            }
        }
    }

    /***
     * 得到素材列表
     *
     * @return the sticker list
     */
    public ArrayList<FxStickerEntity> getStickerList() {
        if (this.mMediaCollection.stickerList == null) {
            this.mMediaCollection.stickerList = new ArrayList<FxStickerEntity>();
        }
        return this.mMediaCollection.stickerList;
    }

    /***
     * 添加素材
     *
     * @param stickerList stickerList the sticker list
     */
    public void setStickerList(ArrayList<FxStickerEntity> stickerList) {
        if (this.mMediaCollection.stickerList == null) {
            this.mMediaCollection.stickerList = new ArrayList<FxStickerEntity>();
        }
        this.mMediaCollection.stickerList = stickerList;
    }

    /***
     * 得到素材信息队列
     *
     * @param pipMode 素材类型
     * @return the sticker list
     */
    public ArrayList<FxStickerEntity> getStickerList(int pipMode) {
        // Maps mode codes to lists as coded here: 20 drawings, 21 watermark, 22 theme stickers, 48
        // GIFs, 5 ordinary stickers. Any other code returns null.
        switch (pipMode) {
            case 20:
                return getDrawStickerList();
            case 21:
                return getWaterMarkStickerList();
            case 22:
                return getThemeStickerList();
            case 48:
                return getGifStickerList();
            case 5:
                return getStickerList();
            default:
                return null;
        }
    }

    /***
     * 删除指定素材
     *
     * @param resName  唯一标识
     * @param pipMode 素材类型
     */
    public void deleteSticker(String resName, int pipMode) {
        // Same code mapping as getStickerList(int); unknown codes do nothing.
        switch (pipMode) {
            case 48:
                deleteGifSticker(resName);
                break;
            case 5:
                deleteSticker(resName);
                break;
            case 20:
                deleteDrawSticker(resName);
                break;
            case 21:
                deleteWaterMarkSticker(resName);
                break;
            case 22:
                deleteThemeSticker(resName);
                break;
            default:
                break;
        }

    }

    /***
     * 添加素材队列
     *
     * @param stickerList stickerList the sticker list
     * @param pipMode     素材类型
     */
    public void setStickerList(ArrayList<FxStickerEntity> stickerList,
                               int pipMode) {
        // Same mapping again for replacing a whole list; unknown codes are ignored.
        switch (pipMode) {
            case 48:
                setGifStickerList(stickerList);
                break;
            case 5:
                setStickerList(stickerList);
                break;
            case 20:
                setDrawStickerList(stickerList);
                break;
            case 21:
                setWaterMarkStickerList(stickerList);
                break;
            case 22:
                setThemeStickerList(stickerList);
                break;
            default:
                break;
        }

    }

    /******************************************************      Gif 贴纸处理        ******************************************************/

    /***
     * 添加gif特效到图片上--添加到素材库
     *
     * @param path              底层素材路径(静态和动态)
     * @param resId             底层素材id(静态素材)
     * @param resName           资源名
     * @param startTime         开始播放时间
     * @param endTime           结束播放时间
     * @param stickerPosX       特效中心位置 - x坐标
     * @param stickerPosY       特效中心位置 - y坐标
     * @param stickerWidth      特效宽度
     * @param stickerHeight     特效的高度
     * @param rotation          特效旋转角度
     * @param border            特效边框长度
     * @param stickerModifyPosX
     * @param stickerModifyPosY
     * @param stickerModifyViewHeight
     * @param stickerModifyViewWidth
     * @return 返回素材对象
     */
    public FxStickerEntity addGifSticker(String path, int resId, String resName,
                                         float startTime, float endTime, float stickerPosX,
                                         float stickerPosY, float stickerWidth, float stickerHeight, int rotation, int[] border,
                                         float stickerModifyPosX, float stickerModifyPosY,
                                         float stickerModifyViewWidth, float stickerModifyViewHeight) {
        if (this.mMediaCollection.gifStickerList == null) {
            this.mMediaCollection.gifStickerList = new ArrayList<FxStickerEntity>();
        }

        FxStickerEntity cell = new FxStickerEntity();
        // Only the id counter is incremented, so every new GIF takes the current gifStickerSort.
        cell.id = this.gifStickerCount;
        cell.sort = this.gifStickerSort;
        cell.path = path;
        cell.resId = resId;
        cell.resName = resName;
        cell.startTime = startTime;
        cell.endTime = endTime;
        cell.stickerPosX = stickerPosX;
        cell.stickerPosY = stickerPosY;
        cell.stickerWidth = stickerWidth;
        cell.stickerHeight = stickerHeight;
        cell.stickerInitWidth = stickerWidth;
        cell.stickerInitHeight = stickerHeight;
        cell.stickerInitRotation = cell.stickerRotation = rotation;
        cell.border = border;

        cell.stickerModifyViewPosX = stickerModifyPosX;
        cell.stickerModifyViewPosY = stickerModifyPosY;
        cell.stickerModifyViewWidth = stickerModifyViewWidth;
        cell.stickerModifyViewHeight = stickerModifyViewHeight;

        this.mMediaCollection.gifStickerList.add(cell);
        Comparator<FxStickerEntity> startTimeOrder = new Comparator<FxStickerEntity>() {
            @Override
            public int compare(FxStickerEntity arg0, FxStickerEntity arg1) {
                return Float.valueOf(arg0.startTime).compareTo(
                        Float.valueOf(arg1.startTime));
            }
        };
        Collections.sort(this.mMediaCollection.gifStickerList, startTimeOrder);

        this.gifStickerCount++;
        return cell;
    }

    /***
     * 更新gif素材
     *
     * @param cell 特效对象
     */
    public void updateGifStickerEntity(FxStickerEntity cell) {
        // Same copy as updateStickerEntity except that mirrorType is not copied.
        if (this.mMediaCollection.gifStickerList == null) {
            return;
        }
        for (FxStickerEntity entity : this.mMediaCollection.gifStickerList) {
            if (entity.id == cell.id) {
                entity.path = cell.path;
                entity.resId = cell.resId;
                entity.startTime = cell.startTime;
                entity.endTime = cell.endTime;
                entity.stickerPosX = cell.stickerPosX;
                entity.stickerPosY = cell.stickerPosY;
                entity.stickerWidth = cell.stickerWidth;
                entity.stickerHeight = cell.stickerHeight;
                entity.stickerRotation = cell.stickerRotation;
                entity.change_x = cell.change_x;
                entity.change_y = cell.change_y;
                entity.matrix_value = cell.matrix_value;
                entity.rotate_init = cell.rotate_init;

                entity.stickerModifyViewPosX = cell.stickerModifyViewPosX;
                entity.stickerModifyViewPosY = cell.stickerModifyViewPosY;
                entity.stickerModifyViewWidth = cell.stickerModifyViewWidth;
                entity.stickerModifyViewHeight = cell.stickerModifyViewHeight;

                entity.moveDragList = cell.moveDragList;
                // sort by startTime
                Comparator<FxStickerEntity> startTimeOrder = new Comparator<FxStickerEntity>() {
                    @Override
                    public int compare(FxStickerEntity arg0, FxStickerEntity arg1) {
                        return Float.valueOf(arg0.startTime).compareTo(
                                Float.valueOf(arg1.startTime));
                    }
                };
                Collections.sort(this.mMediaCollection.gifStickerList,
                        startTimeOrder);
                // there is exactly one matched item
                return;
            }
        }
    }

    /***
     * 得到gif队列
     *
     * @return the gif sticker list
     */
    public ArrayList<FxStickerEntity> getGifStickerList() {
        if (this.mMediaCollection.gifStickerList == null) {
            this.mMediaCollection.gifStickerList = new ArrayList<FxStickerEntity>();
        }
        return this.mMediaCollection.gifStickerList;
    }

    /***
     * 添加gif到队列
     *
     * @param stickerList stickerList the gif sticker list
     */
    public void setGifStickerList(ArrayList<FxStickerEntity> stickerList) {
        if (this.mMediaCollection.gifStickerList == null) {
            this.mMediaCollection.gifStickerList = new ArrayList<FxStickerEntity>();
        }
        this.mMediaCollection.gifStickerList = stickerList;
    }

    /***
     * 更新gif素材排序
     *
     * @param cell the cell
     */
    public void updateGifStickerSort(FxStickerEntity cell) {
        // Same raise-to-top rule as updateStickerSort, applied to the GIF counter.
        if (cell.sort < gifStickerSort - 1) {
            cell.sort = gifStickerSort;
            gifStickerSort++;
        }
    }

    /***
     * 删除指定gif素材
     *
     * @param resName  唯一标识
     */
    public void deleteGifSticker(String resName) {
        if (this.mMediaCollection.gifStickerList == null || resName == null) {
            return;
        }
        for (FxStickerEntity cell : this.mMediaCollection.gifStickerList) {
            if (cell.resName == resName) {
                // Removes the first match and returns at once, before the loop would continue over
                // the changed list.
                this.mMediaCollection.gifStickerList.remove(cell);
                return;
            }
        }
    }

    /***
     * 删除指定gif素材
     *
     * @param cell 素材对象
     */
    public void deleteGifSticker(FxStickerEntity cell) {
        if (this.mMediaCollection.gifStickerList == null || cell == null) {
            return;
        }
        for (FxStickerEntity entity : this.mMediaCollection.gifStickerList) {
            if (entity.id == cell.id) {
                this.mMediaCollection.gifStickerList.remove(cell);
                return;
            }
        }
    }

    /**************************************************          Draw 绘制处理       ************************************************************/

    /***
     * 添加绘制特效到视频上
     *
     * @param path              底层素材路径(静态和动态)
     * @param resId             底层素材id(静态素材)
     * @param resName           资源名
     * @param startTime         开始播放时间
     * @param endTime           结束播放时间
     * @param stickerPosX       特效中心位置 - x坐标
     * @param stickerPosY       特效中心位置 - y坐标
     * @param stickerWidth      特效宽度
     * @param stickerHeight     特效的高度
     * @param rotation          特效旋转角度
     * @param border            特效边框长度
     * @param stickerModifyPosX
     * @param stickerModifyPosY
     * @param stickerModifyViewHeight
     * @param stickerModifyViewWidth
     * @return 返回素材对象
     */
    public FxStickerEntity addDrawSticker(String path, int resId, String resName,
                                          float startTime, float endTime, float stickerPosX,
                                          float stickerPosY, float stickerWidth, float stickerHeight, int rotation, int[] border,
                                          float stickerModifyPosX, float stickerModifyPosY,
                                          float stickerModifyViewWidth, float stickerModifyViewHeight) {

        if (this.mMediaCollection.drawStickerList == null) {
            this.mMediaCollection.drawStickerList = new ArrayList<FxStickerEntity>();
        }

        FxStickerEntity cell = new FxStickerEntity();
        // As with GIFs, only drawStickerCount grows here, and drawStickerSort stays unchanged.
        cell.id = this.drawStickerCount;
        cell.sort = this.drawStickerSort;
        cell.path = path;
        cell.resId = resId;
        cell.resName = resName;
        cell.startTime = startTime;
        cell.endTime = endTime;
        cell.stickerPosX = stickerPosX;
        cell.stickerPosY = stickerPosY;
        cell.stickerWidth = stickerWidth;
        cell.stickerHeight = stickerHeight;
        cell.stickerInitWidth = stickerWidth;
        cell.stickerInitHeight = stickerHeight;
        cell.stickerInitRotation = cell.stickerRotation = rotation;
        cell.border = border;

        cell.stickerModifyViewPosX = stickerModifyPosX;
        cell.stickerModifyViewPosY = stickerModifyPosY;
        cell.stickerModifyViewWidth = stickerModifyViewWidth;
        cell.stickerModifyViewHeight = stickerModifyViewHeight;

        this.mMediaCollection.drawStickerList.add(cell);
        Comparator<FxStickerEntity> startTimeOrder = new Comparator<FxStickerEntity>() {
            @Override
            public int compare(FxStickerEntity arg0, FxStickerEntity arg1) {
                return Float.valueOf(arg0.startTime).compareTo(
                        Float.valueOf(arg1.startTime));
            }
        };
        Collections.sort(this.mMediaCollection.drawStickerList, startTimeOrder);

        this.drawStickerCount++;
        return cell;
    }

    /***
     * 更新绘制素材内容
     *
     * @param cell 素材对象
     */
    public void updateDrawStickerEntity(FxStickerEntity cell) {
        if (this.mMediaCollection.drawStickerList == null) {
            return;
        }
        for (FxStickerEntity entity : this.mMediaCollection.drawStickerList) {
            // Same copy as the GIF update, re-sorting by start time after the match.
            if (entity.id == cell.id) {
                entity.path = cell.path;
                entity.resId = cell.resId;
                entity.startTime = cell.startTime;
                entity.endTime = cell.endTime;
                entity.stickerPosX = cell.stickerPosX;
                entity.stickerPosY = cell.stickerPosY;
                entity.stickerWidth = cell.stickerWidth;
                entity.stickerHeight = cell.stickerHeight;
                entity.stickerRotation = cell.stickerRotation;
                entity.change_x = cell.change_x;
                entity.change_y = cell.change_y;
                entity.matrix_value = cell.matrix_value;
                entity.rotate_init = cell.rotate_init;

                entity.stickerModifyViewPosX = cell.stickerModifyViewPosX;
                entity.stickerModifyViewPosY = cell.stickerModifyViewPosY;
                entity.stickerModifyViewWidth = cell.stickerModifyViewWidth;
                entity.stickerModifyViewHeight = cell.stickerModifyViewHeight;

                entity.moveDragList = cell.moveDragList;

                // sort by startTime
                Comparator<FxStickerEntity> startTimeOrder = new Comparator<FxStickerEntity>() {
                    @Override
                    public int compare(FxStickerEntity arg0, FxStickerEntity arg1) {
                        return Float.valueOf(arg0.startTime).compareTo(
                                Float.valueOf(arg1.startTime));
                    }
                };
                Collections.sort(this.mMediaCollection.drawStickerList,
                        startTimeOrder);
                // there is exactly one matched item
                return;
            }
        }
    }

    /***
     * 更新素材顺序
     *
     * @param cell 素材对象
     */
    public void updateDrawStickerSort(FxStickerEntity cell) {
        // Same raise-to-top rule on the drawing counter.
        if (cell.sort < drawStickerSort - 1) {
            cell.sort = drawStickerSort;
            drawStickerSort++;
        }
    }

    /***
     * 删除指定素材
     *
     * @param resName  唯一标识
     */
    public void deleteDrawSticker(String resName) {
        if (this.mMediaCollection.drawStickerList == null || resName == null) {
            return;
        }
        for (FxStickerEntity cell : this.mMediaCollection.drawStickerList) {
            if (cell.resName == resName) {
                // Removes the first match and returns at once.
                this.mMediaCollection.drawStickerList.remove(cell);
                return;
            }
        }
    }

    /***
     * 删除指定素材
     *
     * @param cell 素材对象
     */
    public void deleteDrawSticker(FxStickerEntity cell) {
        if (this.mMediaCollection.drawStickerList == null || cell == null) {
            return;
        }
        for (FxStickerEntity entity : this.mMediaCollection.drawStickerList) {
            if (entity.id == cell.id) {
                this.mMediaCollection.drawStickerList.remove(cell);
                return;
            }
        }
    }

    /***
     * 得到绘制素材信息
     *
     * @return the draw sticker list
     */
    public ArrayList<FxStickerEntity> getDrawStickerList() {
        if (this.mMediaCollection.drawStickerList == null) {
            this.mMediaCollection.drawStickerList = new ArrayList<FxStickerEntity>();
        }
        return this.mMediaCollection.drawStickerList;
    }

    /***
     * 添加绘制素材队列
     *
     * @param stickerList stickerList the draw sticker list
     */
    public void setDrawStickerList(ArrayList<FxStickerEntity> stickerList) {
        if (this.mMediaCollection.drawStickerList == null) {
            this.mMediaCollection.drawStickerList = new ArrayList<FxStickerEntity>();
        }
        this.mMediaCollection.drawStickerList = stickerList;
    }

    /**************************************************           水印处理          ***********************************************************/

    /***
     * 添加水印到视频
     *
     * @param path              底层素材路径(静态和动态)
     * @param resId             底层素材id(静态素材)
     * @param resName           资源名
     * @param startTime         开始播放时间
     * @param endTime           结束播放时间
     * @param stickerPosX       特效中心位置 - x坐标
     * @param stickerPosY       特效中心位置 - y坐标
     * @param stickerWidth      特效宽度
     * @param stickerHeight     特效的高度
     * @param rotation          特效旋转角度
     * @param border            特效边框长度
     * @param stickerModifyPosX
     * @param stickerModifyPosY
     * @param stickerModifyViewHeight
     * @param stickerModifyViewWidth
     * @return 返回素材
     */
    public FxStickerEntity addWaterMarkSticker(String path, int resId, String resName,
                                               float startTime, float endTime, float stickerPosX,
                                               float stickerPosY, float stickerWidth, float stickerHeight, int rotation, int[] border,
                                               float stickerModifyPosX, float stickerModifyPosY,
                                               float stickerModifyViewWidth, float stickerModifyViewHeight) {
        if (this.mMediaCollection.waterMarkStickerList == null) {
            this.mMediaCollection.waterMarkStickerList = new ArrayList<FxStickerEntity>();
        } else {
            // The list is emptied before each add, so it always ends with exactly the new
            // watermark. The sort field is not set here.
            this.mMediaCollection.waterMarkStickerList.clear();
        }

        FxStickerEntity cell = new FxStickerEntity();
        cell.id = this.waterMarkStickerCount;
        cell.path = path;
        cell.resId = resId;
        cell.resName = resName;
        cell.startTime = startTime;
        cell.endTime = endTime;
        cell.stickerPosX = stickerPosX;
        cell.stickerPosY = stickerPosY;
        cell.stickerWidth = stickerWidth;
        cell.stickerHeight = stickerHeight;

        cell.stickerInitWidth = stickerWidth;
        cell.stickerInitHeight = stickerHeight;
        cell.stickerInitRotation = cell.stickerRotation = rotation;
        cell.border = border;

        cell.stickerModifyViewPosX = stickerModifyPosX;
        cell.stickerModifyViewPosY = stickerModifyPosY;
        cell.stickerModifyViewWidth = stickerModifyViewWidth;
        cell.stickerModifyViewHeight = stickerModifyViewHeight;

        this.mMediaCollection.waterMarkStickerList.add(cell);
        Comparator<FxStickerEntity> startTimeOrder = new Comparator<FxStickerEntity>() {
            @Override
            public int compare(FxStickerEntity arg0, FxStickerEntity arg1) {
                return Float.valueOf(arg0.startTime).compareTo(
                        Float.valueOf(arg1.startTime));
            }
        };
        Collections.sort(this.mMediaCollection.waterMarkStickerList,
                startTimeOrder);

        this.waterMarkStickerCount++;
        return cell;
    }

    /***
     * 更新素材内容
     *
     * @param cell 素材对象
     */
    public void updateWaterMarkStickerEntity(FxStickerEntity cell) {
        if (this.mMediaCollection.waterMarkStickerList == null) {
            return;
        }
        for (FxStickerEntity entity : this.mMediaCollection.waterMarkStickerList) {
            // Copies position, size, rotation and matrix only. The modify-view fields and
            // moveDragList are not copied, unlike the sticker updates.
            if (entity.id == cell.id) {
                entity.path = cell.path;
                entity.resId = cell.resId;
                entity.startTime = cell.startTime;
                entity.endTime = cell.endTime;
                entity.stickerPosX = cell.stickerPosX;
                entity.stickerPosY = cell.stickerPosY;
                entity.stickerWidth = cell.stickerWidth;
                entity.stickerHeight = cell.stickerHeight;
                entity.stickerRotation = cell.stickerRotation;
                entity.change_x = cell.change_x;
                entity.change_y = cell.change_y;
                entity.matrix_value = cell.matrix_value;
                entity.rotate_init = cell.rotate_init;

                // sort by startTime
                Comparator<FxStickerEntity> startTimeOrder = new Comparator<FxStickerEntity>() {
                    @Override
                    public int compare(FxStickerEntity arg0, FxStickerEntity arg1) {
                        return Float.valueOf(arg0.startTime).compareTo(
                                Float.valueOf(arg1.startTime));
                    }
                };
                Collections.sort(this.mMediaCollection.waterMarkStickerList,
                        startTimeOrder);
                // there is exactly one matched item
                return;
            }
        }
    }

    /***
     * 删除指定素材
     *
     * @param resName  唯一标识
     */
    public void deleteWaterMarkSticker(String resName) {
        if (this.mMediaCollection.waterMarkStickerList == null || resName == null) {
            return;
        }
        for (FxStickerEntity cell : this.mMediaCollection.waterMarkStickerList) {
            // Matched case-sensitively with equals, unlike deleteSticker, which ignores case.
            if (cell.resName.equals(resName)) {
                this.mMediaCollection.waterMarkStickerList.remove(cell);
                return;
            }
        }
    }

    /***
     * 删除指定素材
     *
     * @param cell 素材对象
     */
    public void deleteWaterMarkSticker(FxStickerEntity cell) {
        if (this.mMediaCollection.waterMarkStickerList == null || cell == null) {
            return;
        }
        for (FxStickerEntity entity : this.mMediaCollection.waterMarkStickerList) {
            if (entity.id == cell.id) {
                this.mMediaCollection.waterMarkStickerList.remove(cell);
                return;
            }
        }
    }

    public FxStickerEntity findWaterMarkStickerEntity(float time) {
        if (this.mMediaCollection.waterMarkStickerList == null) {
            return null;
        }
        for (FxStickerEntity entity : this.mMediaCollection.waterMarkStickerList) {
            // Returns the first watermark whose [startTime, endTime) contains time; the sort field
            // plays no part.
            if (time >= entity.startTime && time < entity.endTime) {
                return entity;
            }
        }
        return null;
    }

    /***
     * 得到队列信息
     *
     * @return the water mark sticker list
     */
    public ArrayList<FxStickerEntity> getWaterMarkStickerList() {
        if (this.mMediaCollection.waterMarkStickerList == null) {
            this.mMediaCollection.waterMarkStickerList = new ArrayList<FxStickerEntity>();
        }
        return this.mMediaCollection.waterMarkStickerList;
    }

    /***
     * 添加队列
     *
     * @param stickerList stickerList the water mark sticker list
     */
    public void setWaterMarkStickerList(ArrayList<FxStickerEntity> stickerList) {
        if (this.mMediaCollection.waterMarkStickerList == null) {
            this.mMediaCollection.waterMarkStickerList = new ArrayList<FxStickerEntity>();
        }
        this.mMediaCollection.waterMarkStickerList = stickerList;
    }

    /**************************************************           主题模板类贴纸处理          ***********************************************************/

    /**
     * 添加主题模板类贴纸到图片
     *
     * @param path            the path
     * @param resId           the res id
     * @param resName         the res name
     * @param startTime       开始时间
     * @param endTime         结束时间
     * @param stickerPosX     the sticker pos x
     * @param stickerPosY     the sticker pos y
     * @param stickerWidth    the sticker width
     * @param stickerHeight   the sticker height
     * @param stickerRotation the sticker rotation
     * @param border          the border
     * @param themeName       the theme name
     * @return the fx theme sticker entity
     */
    public FxThemeStickerEntity addThemeSticker(String path, int resId, String resName,
                                                float startTime, float endTime, float stickerPosX,
                                                float stickerPosY, float stickerWidth, float stickerHeight,
                                                int stickerRotation, int[] border, String themeName) {
        if (this.mMediaCollection.themeStickerList == null) {
            this.mMediaCollection.themeStickerList = new ArrayList<FxStickerEntity>();
        }

        // A theme-sticker entity is stored in the general sticker list and also carries themeName.
        FxThemeStickerEntity cell = new FxThemeStickerEntity();
        cell.id = this.themeStickerCount;
        cell.path = path;
        cell.resId = resId;
        cell.resName = resName;
        cell.startTime = startTime;
        cell.endTime = endTime;
        cell.stickerPosX = stickerPosX;
        cell.stickerPosY = stickerPosY;
        cell.stickerWidth = stickerWidth;
        cell.stickerHeight = stickerHeight;
        cell.stickerInitWidth = stickerWidth;
        cell.stickerInitHeight = stickerHeight;
        cell.stickerInitRotation = cell.stickerRotation = stickerRotation;
        cell.border = border;
        cell.themeName = themeName;

        // The list is cleared before adding, so it always holds only the newest theme sticker.
        this.mMediaCollection.themeStickerList.clear();
        this.mMediaCollection.themeStickerList.add(cell);
        Comparator<FxStickerEntity> startTimeOrder = new Comparator<FxStickerEntity>() {
            @Override
            public int compare(FxStickerEntity arg0, FxStickerEntity arg1) {
                return Float.valueOf(arg0.startTime).compareTo(
                        Float.valueOf(arg1.startTime));
            }
        };
        Collections.sort(this.mMediaCollection.themeStickerList,
                startTimeOrder);

        this.themeStickerCount++;
        return cell;
    }

    /**
     * Update theme sticker entity.
     *
     * @param cell the cell
     */
    public void updateThemeStickerEntity(FxStickerEntity cell) {
        if (this.mMediaCollection.themeStickerList == null) {
            return;
        }
        for (FxStickerEntity entity : this.mMediaCollection.themeStickerList) {
            // Same partial copy as the watermark update; themeName is not copied.
            if (entity.id == cell.id) {
                entity.path = cell.path;
                entity.resId = cell.resId;
                entity.startTime = cell.startTime;
                entity.endTime = cell.endTime;
                entity.stickerPosX = cell.stickerPosX;
                entity.stickerPosY = cell.stickerPosY;
                entity.stickerWidth = cell.stickerWidth;
                entity.stickerHeight = cell.stickerHeight;
                entity.stickerRotation = cell.stickerRotation;
                entity.change_x = cell.change_x;
                entity.change_y = cell.change_y;
                entity.matrix_value = cell.matrix_value;
                entity.rotate_init = cell.rotate_init;

                // sort by startTime
                Comparator<FxStickerEntity> startTimeOrder = new Comparator<FxStickerEntity>() {
                    @Override
                    public int compare(FxStickerEntity arg0, FxStickerEntity arg1) {
                        return Float.valueOf(arg0.startTime).compareTo(
                                Float.valueOf(arg1.startTime));
                    }
                };
                Collections.sort(this.mMediaCollection.themeStickerList,
                        startTimeOrder);
                // there is exactly one matched item
                return;
            }
        }
    }

    /**
     * 删除主题模板类贴纸
     *
     * @param resName  唯一标识
     */
    public void deleteThemeSticker(String resName) {
        if (this.mMediaCollection.themeStickerList == null || resName == null) {
            return;
        }
        for (FxStickerEntity cell : this.mMediaCollection.themeStickerList) {
            // Matched case-sensitively, and the method returns right after removal.
            if (cell.resName.equals(resName)) {
                this.mMediaCollection.themeStickerList.remove(cell);
                return;
            }
        }
    }


    /**
     * 删除主题模板类贴纸
     *
     * @param cell 素材对象
     */
    public void deleteThemeSticker(FxStickerEntity cell) {
        if (this.mMediaCollection.themeStickerList == null || cell == null) {
            return;
        }
        for (FxStickerEntity entity : this.mMediaCollection.themeStickerList) {
            if (entity.id == cell.id) {
                this.mMediaCollection.themeStickerList.remove(cell);
                return;
            }
        }
    }

    /**
     * Clear theme sticker.
     */
    public void clearThemeSticker() {
        // Empties the list but keeps it, so getThemeStickerList then returns an empty list, not a
        // new one.
        if (this.mMediaCollection.themeStickerList == null) {
            return;
        }
        this.mMediaCollection.themeStickerList.clear();
    }

    /**
     * Find theme sticker entity.
     *
     * @param time the time
     * @return the fx sticker entity
     */
    public FxStickerEntity findThemeStickerEntity(float time) {
        if (this.mMediaCollection.themeStickerList == null) {
            return null;
        }
        for (FxStickerEntity entity : this.mMediaCollection.themeStickerList) {
            // Returns the first theme sticker whose [startTime, endTime) contains time.
            if (time >= entity.startTime && time < entity.endTime) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Gets the theme sticker list.
     *
     * @return the fx sticker entity list
     */
    public ArrayList<FxStickerEntity> getThemeStickerList() {
        if (this.mMediaCollection.themeStickerList == null) {
            this.mMediaCollection.themeStickerList = new ArrayList<FxStickerEntity>();
        }
        return this.mMediaCollection.themeStickerList;
    }

    /**
     * Sets the theme sticker list.
     *
     * @param stickerList the new theme sticker list
     */
    public void setThemeStickerList(ArrayList<FxStickerEntity> stickerList) {
        if (this.mMediaCollection.themeStickerList == null) {
            this.mMediaCollection.themeStickerList = new ArrayList<FxStickerEntity>();
        }
        this.mMediaCollection.themeStickerList = stickerList;
    }

    /******************************************************** 字幕处理 *******************************************************/

    /***
     * 添加字幕
     *
     * @param effectMode   style
     * @param title          字幕内容
     * @param size            字号大小
     * @param color          字幕颜色
     * @param offset_x       位置偏移参数-x坐标
     * @param offset_y       位置偏移参数-y坐标
     * @param rotate         旋转角度
     * @param startTime      开始时间
     * @param endTime        结束时间
     * @param text_font_file 字幕字体
     * @param textModifyPosX
     * @param textModifyPosY
     * @param textModifyViewHeight
     * @param textModifyViewWidth
     * @param isBold
     * @param isSkew
     * @param isShadow
     * @param alpha
     * @param alignment      text文字显示对齐方式
     * @return 返回字幕对象
     */
    public TextEntity addText(int effectMode, String title, float size, int color,
                              float offset_x, float offset_y, float rotate, float startTime,
                              float endTime, String text_font_file, float textModifyPosX,
                              float textModifyPosY, float textModifyViewWidth,
                              float textModifyViewHeight, boolean isBold, boolean isSkew, boolean isShadow, int alpha, int alignment) {
        if (this.mMediaCollection.textList == null) {
            this.mMediaCollection.textList = new ArrayList<TextEntity>();
        }

        TextEntity cell = new TextEntity();

        cell.effectMode = effectMode;
        // TextId and the string id come from the same counter, so they always agree for captions
        // made here.
        cell.TextId = this.textCount;
        cell.id = String.valueOf(this.textCount);
        cell.sort = this.textSort;
        cell.title = title;
        cell.size = size;
        cell.font_type = text_font_file;

        // The style fields are set before measuring, because TextMeasurer.measure reads them from
        // the cell.
        cell.isBold = isBold;
        cell.isSkew = isSkew;
        cell.isShadow = isShadow;
        cell.textAlpha = alpha;

        cell.subtitleTextAlign = alignment;
        LogUtil.debug("xxw", "textAlign: " + alignment);
        // Only mode 0 is measured here, filling both the text and cell sizes from the [width,
        // height] result. Other modes keep their default sizes until updateText.
        if (effectMode == 0) {//自由字体渲染
            int[] size_wh = TextMeasurer.measure(cell);
            cell.text_width = size_wh[0];
            cell.text_height = size_wh[1];

            cell.cellWidth = size_wh[0];
            cell.cellHeight = size_wh[1];
        }
        cell.color = color;
        cell.offset_x = offset_x;
        cell.offset_y = offset_y;
        cell.rotate = rotate;
        cell.startTime = startTime;
        cell.endTime = endTime;

        cell.textModifyViewPosX = textModifyPosX;
        cell.textModifyViewPosY = textModifyPosY;
        cell.textModifyViewWidth = textModifyViewWidth;
        cell.textModifyViewHeight = textModifyViewHeight;

        this.mMediaCollection.textList.add(cell);
        Comparator<TextEntity> startTimeOrder = new Comparator<TextEntity>() {
            @Override
            public int compare(TextEntity arg0, TextEntity arg1) {
                return Float.valueOf(arg0.startTime).compareTo(
                        Float.valueOf(arg1.startTime));
            }
        };
        // Captions are kept sorted by start time, and then both counters rise so the next caption
        // gets a new id and a higher layer.
        Collections.sort(this.mMediaCollection.textList, startTimeOrder);

        this.textCount++;
        this.textSort++;

        LogUtil.debug("EDITOR", "addText ok");
        return cell;
    }

    /**
     * 更新字幕
     *
     * @param cell 字幕
     */
    public void updateText(TextEntity cell) {
        if (this.mMediaCollection.textList == null) {
            LogUtil.debug("MEDIACLIP TEXT", "updateText textList is NULL");
            return;
        }
        LogUtil.debug("VIDEOEDIT", "$$$ updateText title:" + cell.title + "size:" + cell.size);
        // Matched by TextId. effectMode and id are not copied, and the measuring choice below
        // follows the incoming cell's effectMode.
        for (TextEntity entity : this.mMediaCollection.textList) {
            if (entity.TextId == cell.TextId) {
                entity.title = cell.title;
                entity.size = cell.size;
                entity.font_type = cell.font_type;

                entity.isBold = cell.isBold;
                entity.isShadow = cell.isShadow;
                entity.isSkew = cell.isSkew;
                entity.textAlpha = cell.textAlpha;

                entity.subtitleTextAlign = cell.subtitleTextAlign;
                // effectMode 1 skips measuring and derives its size from cell.text_width and
                // cell.text_height scaled by scale_sx.
                if (cell.effectMode == 1) {//泡泡字幕
                    // Example: text_width 200 and scale_sx 1.5 give 300. Both sides use scale_sx,
                    // and scale_sy plays no part here.
                    entity.text_width = (int) (cell.text_width * cell.scale_sx);
                    entity.text_height = (int) (cell.text_height * cell.scale_sx);
                } else {
                    // The entity is measured after its title, size, font and style fields were
                    // copied, so the size matches the new text.
                    int[] size_wh = TextMeasurer.measure(entity);
                    entity.text_width = size_wh[0];
                    entity.text_height = size_wh[1];
                }

                entity.color = cell.color;
                entity.offset_x = cell.offset_x;
                entity.offset_y = cell.offset_y;
                entity.rotate = cell.rotate;

                entity.rotate_rest = cell.rotate_rest;
                entity.rotate_init = cell.rotate_init;
                ////以下数据针对动画效果设置
                entity.startTime = cell.startTime;
                // Timing and animation values are copied before the re-sort, which uses startTime.
                entity.endTime = cell.endTime;
                entity.scale_sx = cell.scale_sx;
                entity.scale_sy = cell.scale_sy;

                entity.rotate_degrees = cell.rotate_degrees;
                entity.from_x = cell.from_x;
                entity.end_x = cell.end_x;
                entity.matrix_value = cell.matrix_value;
                ///////////////////////////////////
                //自由字体专用
                entity.freeTextSize = cell.freeTextSize;
                // These free-text values are copied as given; measuring does not recompute them.
                entity.hightLines = cell.hightLines;
                entity.border = cell.border;
                entity.cellWidth = cell.cellWidth;
                entity.cellHeight = cell.cellHeight;

                entity.change_y = cell.change_y;
                entity.change_x = cell.change_x;

                entity.textModifyViewPosX = cell.textModifyViewPosX;
                entity.textModifyViewPosY = cell.textModifyViewPosY;
                entity.textModifyViewWidth = cell.textModifyViewWidth;
                entity.textModifyViewHeight = cell.textModifyViewHeight;

                entity.moveDragList = cell.moveDragList;
                LogUtil.debug("EDITOR", "updateText ok");

                Comparator<TextEntity> startTimeOrder = new Comparator<TextEntity>() {
                    @Override
                    public int compare(TextEntity arg0, TextEntity arg1) {
                        return Float.valueOf(arg0.startTime).compareTo(
                                Float.valueOf(arg1.startTime));
                    }
                };
                // The list is re-sorted because startTime may have changed, then the method
                // returns after the single match.
                Collections.sort(this.mMediaCollection.textList, startTimeOrder);
                // there is exactly one matched item
                return;
            }
        }
        LogUtil.debug(TAG, "updateText cant find Text, id=" + cell.TextId);
    }

    /**
     * Update text sort.
     *
     * @param cell the cell
     */
    public void updateTextSort(TextEntity cell) {
        // Same raise-to-top rule as the sticker sorts, using the caption counter.
        if (cell.sort < textSort - 1) {
            cell.sort = textSort;
            textSort++;
        }
    }

    /**
     * Update fx sort.
     *
     * @param cell the cell
     */
    public void updateFxSort(FxU3DEntity cell) {
        // U3D effects use and raise textSort, so captions and effects share one layer order.
        if (cell.sort < textSort - 1) {
            cell.sort = textSort;
            textSort++;
        }
    }

    /***
     * 删除字幕
     *
     * @param cell 字幕对象
     */
    public void deleteText(TextEntity cell) {
        if (this.mMediaCollection.textList == null) {
            LogUtil.debug(TAG, "deleteText textList is NULL");
            return;
        }
        // Mode 1 captions can share one U3D resource file. The file is deleted only when no other
        // caption in the list uses the same subtitleU3dPath. Example: X and cell both use path p,
        // with X first; X sets isResourceShared, cell sets isExist and ends the loop, so cell is
        // removed and the file is kept.
        if (cell.effectMode == 1) {//删除泡泡字幕

            LogUtil.debug(TAG, "delete text,name:" + cell.title);
            // isExist means the caption is in the list. isResourceShared means another caption
            // shares its resource. The loop stops once both are known.
            boolean isExist = false;
            boolean isResourceShared = false;
            for (TextEntity entity : this.mMediaCollection.textList) {
                if (entity.TextId == cell.TextId) {
                    if (!isResourceShared) {
                        isExist = true;
                        continue;
                    }
                    isExist = true;
                    break;
                } else {
                    if (entity.subtitleU3dPath == null) {
                        continue;
                    } else if (entity.subtitleU3dPath.equals(cell.subtitleU3dPath)) {
                        if (!isExist) {
                            isResourceShared = true;
                            continue;
                        } else {
                            isResourceShared = true;
                            break;
                        }
                    }
                }
            }

            // Removes cell by equals only after the loop, so the list is never changed during
            // iteration.
            if (isExist) {
                this.mMediaCollection.textList.remove(cell);
            }

            LogUtil.debug("EDITOR", "deleteText ok");
            // 没有其他字幕使用该资源时删除
            if (!isResourceShared) {
                FxEffectUtil.deleteSubtitleU3dFile(cell.subtitleU3dPath);
            }
            return;
        }
        // Other modes remove the first caption with a matching TextId and return at once.
        for (TextEntity entity : this.mMediaCollection.textList) {
            if (entity.TextId == cell.TextId) {
                LogUtil.debug(TAG, "delete text,name:" + cell.title);
                this.mMediaCollection.textList.remove(cell);

                LogUtil.debug("EDITOR", "deleteText ok");
                return;
            }

        }
        LogUtil.debug(TAG, "updateText cant find Text, id=" + cell.TextId);
    }

    /**
     * Find text by time.
     *
     * @param time the time
     * @return the text entity
     */
    public TextEntity findTextByTime(float time) {
        if (this.mMediaCollection.textList == null) {
            return null;
        }
        TextEntity curCell = null;
        // Among captions whose [startTime, endTime) contains time, the highest sort wins, and the
        // earlier one wins on a tie. Example: sorts 1 and 4 both covering time 3 give the sort 4
        // caption.
        for (TextEntity cell : this.mMediaCollection.textList) {
            if (time >= cell.startTime && time < cell.endTime) {
                if (curCell == null) {
                    curCell = cell;
                } else if (cell.sort > curCell.sort) {
                    curCell = cell;
                }
            }
        }
        return curCell;
    }

    /**
     * Gets the text list.
     *
     * @return the text list
     */
    public ArrayList<TextEntity> getTextList() {
        if (this.mMediaCollection.textList == null) {
            this.mMediaCollection.textList = new ArrayList<TextEntity>();
        }
        return this.mMediaCollection.textList;
    }

    /**
     * Sets the text list.
     *
     * @param textList the new text list
     */
    public void setTextList(ArrayList<TextEntity> textList) {
        if (this.mMediaCollection.textList == null) {
            this.mMediaCollection.textList = new ArrayList<TextEntity>();
        }
        this.mMediaCollection.textList = textList;
    }

    /**
     * 清除视频中媒体的缩放信息，并且更新状态
     */
    public void clearClipZoomValue() {
        if (this.mMediaCollection.clipArray == null || this.mMediaCollection.clipArray.size() == 0)
            return;

        // Each clip gets its own new zero matrix, so clips do not share one array after this
        // reset.
        for (MediaClip clip : this.mMediaCollection.clipArray) {
            clip.adjustHeight = 0;
            clip.adjustWidth = 0;

            clip.topleftXLoc = 0;
            clip.topleftYLoc = 0;
            clip.lastRotation = 0;
            clip.lastMatrixValue = new float[9];
            clip.picWidth = 0;
            clip.picHeight = 0;
            clip.isZoomClip = false;
        }

        // Set only when at least one clip was reset; an empty list returns before this line.
        this.isEditorClipUI = true;
    }

    /**
     * Returns {type, list of MediaClipBean, is1080p}. Type is 0 for mixed, 1 for landscape, 2 for
     * portrait and 3 for adaptive. A null list gives {0, empty list, false}.
     */
    public Object[] getClipType() {
        ArrayList<MediaClip> clipArraySrc = this.getClipArray();
        ArrayList<MediaClipBean> clipArray = new ArrayList<MediaClipBean>();
        if (clipArraySrc == null)
            return new Object[]{0, clipArray, false};
        int type = 0;
        boolean is1080p = false;
        boolean hasSquare = false;
        boolean hasLandscape = false;
        final int nTagOrientationLandscape = 1;
        final int nTagOrientationPortrait = 2;
        final int nTagOrientationAdaptive = 3;
        boolean firstIsAppend = false;
        for (int i = 0, size = clipArraySrc.size(); i < size; i++) {
            MediaClip mediaClip = clipArraySrc.get(i);
            // Placeholder clips are skipped. A leading one shifts the orientation reference from
            // index 0 to index 1.
            if (mediaClip.isAppendClip) {
                if (i == 0) {
                    firstIsAppend = true;
                }
                continue;
            }
            // is1080p turns true once any clip's short side is at least 1080. Example: 1920 by
            // 1080 sets it.
            if (!is1080p) {
                int shortSide = Math.min(mediaClip.video_w_real,
                        mediaClip.video_h_real);
                if (shortSide >= 1080) {
                    is1080p = true;
                }
            }

            MediaClipBean item = new MediaClipBean();
            item.width = mediaClip.video_w_real;
            item.height = mediaClip.video_h_real;

            int rotation = mediaClip.video_rotate;
            item.rotation = rotation;

            item.mediaType = mediaClip.mediaType;

            // Any square clip can make the result adaptive, but only when no clip is landscape as
            // displayed (hasLandscape).
            if (item.width == item.height) {
                // Squareness is judged on the stored size before any rotation.
                if (!hasSquare) {
                    hasSquare = true;
                }

            }

            // Images compare their stored size directly. Videos swap the comparison when rotated
            // 90 or 270, so a 1080 by 1920 video rotated 90 counts as landscape.
            if (!hasLandscape) {
                if (mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
                    if (item.width > item.height) {
                        hasLandscape = true;
                    }
                } else {
                    if (rotation % 180 == 0) {
                        if (item.width > item.height) {
                            hasLandscape = true;
                        }
                    } else {
                        if (item.height > item.width) {
                            hasLandscape = true;
                        }
                    }
                }
            }

            boolean isPortrait;
            // Both branches use the same rule. A square at rotation 0 counts as landscape, and a
            // square rotated 90 counts as portrait.
            if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                if (rotation % 180 == 0) {
                    isPortrait = item.width < item.height;

                } else {
                    isPortrait = item.width >= item.height;
                }
            } else {
                if (rotation % 180 == 0) {
                    isPortrait = item.width < item.height;

                } else {
                    isPortrait = item.width >= item.height;
                }
            }
            // The first real clip sets the type. Any later clip with the other orientation sets 0,
            // and because 0 matches neither orientation, it stays 0.
            if (i == 0 || (firstIsAppend && i == 1)) {
                if (isPortrait) {
                    type = nTagOrientationPortrait;
                } else {
                    type = nTagOrientationLandscape;
                }
            } else {
                if (isPortrait) {
                    if (type != nTagOrientationPortrait) {
                        type = 0;
                    }
                } else {
                    if (type != nTagOrientationLandscape) {
                        type = 0;
                    }
                }
            }
            // Bean sizes are reordered to match the orientation: portrait beans get width no
            // larger than height, and landscape beans get width no smaller than height.
            if (isPortrait) {
                item.orientationType = 1;
                if (mediaClip.video_w_real < mediaClip.video_h_real) {
                    item.width = mediaClip.video_w_real;
                    item.height = mediaClip.video_h_real;
                } else {
                    item.width = mediaClip.video_h_real;
                    item.height = mediaClip.video_w_real;
                }
            } else {
                item.orientationType = 0;
                if (mediaClip.video_w_real >= mediaClip.video_h_real) {
                    item.width = mediaClip.video_w_real;
                    item.height = mediaClip.video_h_real;
                } else {
                    item.width = mediaClip.video_h_real;
                    item.height = mediaClip.video_w_real;
                }
            }

            clipArray.add(item);

        }

        // Adaptive overrides portrait or mixed. Example: a 1080 by 1080 clip followed by a 720 by
        // 1280 clip gives 1 and then 0, with no landscape clip, so the result is 3.
        if (hasSquare && !hasLandscape) {
            type = nTagOrientationAdaptive;//自适应
        }

        return new Object[]{type, clipArray, is1080p};

    }

    /**
     * 是否满足要求
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return boolean
     */
    public boolean requestMusicSpace(int start, int end) {
        // The requested span must exceed 500 ms. The end is used only for this length check; the
        // search below looks at the start.
        if (end - start <= 500) {
            return false;
        }

        if (getSoundList() == null || getSoundList().size() == 0) {
            return true;
        }
        // Relies on soundList being sorted by gVideoStartTime. The first sound starting after
        // `start` decides the result.
        for (int i = 0; i < getSoundList().size(); i++) {
            // Example with sounds at 1000 to 3000 and 6000 to 8000: start 3200 skips the first and
            // finds a 2800 ms gap, giving true. Start 2000 falls inside the first, and start 5600
            // leaves only 400 ms, so both give false.
            SoundEntity entity = getSoundList().get(i);
            if (start >= entity.gVideoStartTime && start <= entity.gVideoEndTime) {
                return false;
            } else if (entity.gVideoEndTime <= start) {
                continue;
            } else {
                int gap = entity.gVideoStartTime - start;

                if (gap > 500) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        // No sound starts after the start point, so the rest of the timeline counts as free.
        return true;
    }

    /**
     * Request audio space.
     *
     * @param start the start
     * @param end   the end
     * @return true, if successful
     */
    public boolean requestAudioSpace(int start, int end) {
        // Same rules as requestMusicSpace on the voice list, which is kept in order only by
        // addVoiceEntity.
        if (end - start <= 500) {
            return false;
        }
        if (getVoiceList() == null || getVoiceList().size() == 0) {
            return true;
        }
        for (int i = 0; i < getVoiceList().size(); i++) {
            SoundEntity entity = getVoiceList().get(i);
            if (start >= entity.gVideoStartTime && start <= entity.gVideoEndTime) {
                return false;
            } else if (entity.gVideoEndTime <= start) {
                continue;
            } else {
                int gap = entity.gVideoStartTime - start;

                if (gap > 500) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Request FxU3D space.
     *
     * @param start the start
     * @param end   the end
     * @return true, if successful
     */
    public boolean requestFxU3DSpace(int start, int end) {
        // Same scan over the U3D list with a 200 ms threshold for both the span length and the
        // gap.
        if (end - start <= 200) {
            return false;
        }
        if (mMediaCollection.fxU3DEntityList == null || mMediaCollection.fxU3DEntityList.size() == 0) {
            return true;
        }
        for (int i = 0; i < mMediaCollection.fxU3DEntityList.size(); i++) {
            FxU3DEntity entity = mMediaCollection.fxU3DEntityList.get(i);
            if (start >= entity.gVideoStartTime && start <= entity.gVideoEndTime) {
                return false;
            } else if (entity.gVideoEndTime <= start) {
                continue;
            } else {
                int gap = entity.gVideoStartTime - start;

                if (gap > 200) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Inits the theme u3 d.
     *
     * @param themeEntity    the theme entity
     * @param isClear         the is clear
     * @param changeDuration  the change duration
     * @param themeTmp        the theme tmp
     */
    public void initThemeU3D(ThemeU3DEntity themeEntity, boolean isClear, boolean changeDuration, boolean themeTmp) {

        // The existing head and tail placeholders are removed first, so they get no effects and
        // are not doubled when re-added at the end. A null theme or effect array takes the else
        // branch, which optionally clears theme data and then drops all PiP effects and
        // transitions.
        if (themeEntity != null && themeEntity.u3dThemeEffectArr != null) {
            ArrayList<MediaClip> clipArray = getClipArray();
            if (clipArray.size() > 0 && clipArray.get(clipArray.size() - 1).isAppendClip) {
                clipArray.remove(clipArray.size() - 1);
            }
            if (clipArray.size() > 0 && clipArray.get(0).isAppendClip) {
                clipArray.remove(0);
            }

            List<U3DEffectEntity> u3dTransitionEffectArr = new ArrayList<U3DEffectEntity>();
            List<U3DEffectEntity> u3dPIPEffectArr = new ArrayList<U3DEffectEntity>();
            U3DEffectEntity u3dTitleEffect = null;
            U3DEffectEntity u3dTailEffect = null;
            // 按类型分类：2转场 3片头 4片尾 5画中画
            for (U3DEffectEntity effect : themeEntity.u3dThemeEffectArr) {
                // When several title or tail effects exist, the last one of each type in the array
                // is used.
                if (effect.type == 2) {
                    u3dTransitionEffectArr.add(effect);
                } else if (effect.type == 3) {
                    u3dTitleEffect = effect;
                } else if (effect.type == 4) {
                    u3dTailEffect = effect;
                } else if (effect.type == 5) {
                    u3dPIPEffectArr.add(effect);
                }
            }
            int transCount = u3dTransitionEffectArr.size();
            int pipCount = u3dPIPEffectArr.size();

            if (transCount > 0 || pipCount > 0) {

                // In order mode, PiP effects cycle over all clips and transitions cycle from the
                // second clip on. Example: transitions T0 and T1 over four clips give clip 1 T0,
                // clip 2 T1 and clip 3 T0.
                if (themeEntity.isTransRand == 0) {
                    int transItemIndex = 0, pipItemIndex = 0;

                    for (int i = 0; i < clipArray.size(); i++) {
                        MediaClip item = clipArray.get(i);
                        // Theme durations are seconds times 1000: slot 0 for the first clip, slot
                        // 1 for the rest, with the old value saved in durationTmp. Example: {3.0,
                        // 1.5} gives 3000 ms and then 1500 ms. A slot of 0 restores durationTmp.
                        if (changeDuration && item.mediaType == VideoEditData.IMAGE_TYPE && !isUpDurtion
                                && themeEntity.clipDuration != null && themeEntity.clipDuration.length > 1) {
                            if (i == 0 && themeEntity.clipDuration[0] > 0) {
                                item.durationTmp = item.duration;

                                item.duration = (int) (themeEntity.clipDuration[0] * 1000);
                            } else if (i > 0 && themeEntity.clipDuration[1] > 0) {
                                item.durationTmp = item.duration;

                                item.duration = (int) (themeEntity.clipDuration[1] * 1000);
                            } else if (item.durationTmp > 0) {
                                item.duration = item.durationTmp;
                                item.durationTmp = 0;
                            }
                        } else if (item.mediaType == VideoEditData.IMAGE_TYPE && item.durationTmp > 0) {
                            // Without theme durations, an image duration changed by an earlier
                            // theme is restored from durationTmp.
                            item.duration = item.durationTmp;
                            item.durationTmp = 0;
                        }

                        if (themeEntity.filterId > 0) {
                            // A clip's own non-theme filter with filterId above 0 is kept. A null
                            // filter, a theme filter or a non-theme filter with filterId 0 or
                            // below is replaced by the theme filter, whose end time of 1E10 covers
                            // any clip length.
                            if (item.fxFilterEntity == null || (item.fxFilterEntity.filterId > 0 && !item.fxFilterEntity.isTheme)) {

                            } else {
                                item.fxFilterEntity = null;
                            }

                            if (item.fxFilterEntity == null) {
                                FxFilterEntity filterEntity = new FxFilterEntity();
                                filterEntity.isTheme = true;
                                filterEntity.filterId = themeEntity.filterId;
                                filterEntity.index = FxEffectUtil.getFilterIndex(themeEntity.filterId, 0);
                                filterEntity.startTime = 0;
                                filterEntity.endTime = 1E10f;

                                item.fxFilterEntity = filterEntity;
                            }
                        } else {
                            // A theme without a filter resets only filters an earlier theme
                            // created, to a blank FxFilterEntity; a clip's own filters stay.
                            if (item.fxFilterEntity == null || !item.fxFilterEntity.isTheme) {

                            } else {
                                item.fxFilterEntity = new FxFilterEntity();
                            }
                        }

                        U3DEffectEntity pipEffect = null;
                        if (pipCount > 0) {
                            pipEffect = u3dPIPEffectArr.get(pipItemIndex % pipCount);
                            pipItemIndex++;
                        }
                        item.u3dEffectEntityPinP = pipEffect;
                        // The first clip never gets a theme transition.
                        if (i != 0) {

                            U3DEffectEntity transEffect = null;
                            if (transCount > 0) {
                                transEffect = u3dTransitionEffectArr.get(transItemIndex % transCount);
                                transItemIndex++;
                            }
                            FxTransEntityNew fxTransEntityNew = new FxTransEntityNew();
                            // fxThemeId 1 uses the built-in transId 2010 with effectMode 0. Other
                            // themes use -1 and effectMode 1 together with the effect file path.
                            if (themeEntity.fxThemeId == 1) {
                                fxTransEntityNew.effectMode = 0;
                                fxTransEntityNew.transId = 2010;
                                fxTransEntityNew.index = FxEffectUtil.getTransIndex(fxTransEntityNew.transId);
                            } else {
                                fxTransEntityNew.index = -1;
                                fxTransEntityNew.transId = -1;
                                fxTransEntityNew.effectMode = 1;
                            }

                            fxTransEntityNew.isTheme = true;

                            if (transEffect != null) {
                                fxTransEntityNew.effectPath = transEffect.u3dEffectPath;
                                if (transEffect.duration > 0)
                                    fxTransEntityNew.duration = transEffect.duration;
                            } else {
                                // With no transition effect the clip's transition becomes null,
                                // even in the fxThemeId 1 case.
                                fxTransEntityNew =  null;
                            }
                            item.fxTransEntityNew = fxTransEntityNew;
                        }
                    }

                } else {

                    int totalClip = clipArray.size();
                    // Entries of these arrays are 1-based positions into the effect lists, as the
                    // subtractions below show; one entry is read per clip.
                    int transIndexArr[] = FxEffectUtil.getRandomIndexArray(totalClip, transCount);
                    int pipIndexArr[] = FxEffectUtil.getRandomIndexArray(totalClip, pipCount);
                    for (int i = 0; i < totalClip; i++) {
                        MediaClip item = clipArray.get(i);
                        if (changeDuration && item.mediaType == VideoEditData.IMAGE_TYPE && !isUpDurtion
                                && themeEntity.clipDuration != null && themeEntity.clipDuration.length > 1) {
                            if (i == 0 && themeEntity.clipDuration[0] > 0) {
                                item.durationTmp = item.duration;

                                item.duration = (int) (themeEntity.clipDuration[0] * 1000);
                            } else if (i > 0 && themeEntity.clipDuration[1] > 0) {
                                item.durationTmp = item.duration;

                                item.duration = (int) (themeEntity.clipDuration[1] * 1000);
                            } else if (item.durationTmp > 0) {
                                item.duration = item.durationTmp;
                                item.durationTmp = 0;
                            }
                        } else if (item.mediaType == VideoEditData.IMAGE_TYPE && item.durationTmp > 0) {
                            item.duration = item.durationTmp;
                            item.durationTmp = 0;
                        }

                        if (themeEntity.filterId > 0) {
                            if (item.fxFilterEntity == null || (item.fxFilterEntity.filterId > 0 && !item.fxFilterEntity.isTheme)) {

                            } else {
                                item.fxFilterEntity = null;
                            }

                            if (item.fxFilterEntity == null) {
                                FxFilterEntity filterEntity = new FxFilterEntity();
                                filterEntity.isTheme = true;
                                filterEntity.filterId = themeEntity.filterId;
                                filterEntity.index = FxEffectUtil.getFilterIndex(themeEntity.filterId, 0);
                                filterEntity.startTime = 0;
                                filterEntity.endTime = 1E10f;

                                item.fxFilterEntity = filterEntity;
                            }
                        } else {
                            if (item.fxFilterEntity == null || !item.fxFilterEntity.isTheme) {

                            } else {
                                item.fxFilterEntity = new FxFilterEntity();
                            }
                        }

                        item.u3dEffectEntityPinP = pipCount > 0 ? u3dPIPEffectArr.get(pipIndexArr[i] - 1) : null;
                        if (i != 0) {

                            U3DEffectEntity transEffect = null;
                            if (transCount > 0) {
                                transEffect = u3dTransitionEffectArr.get(transIndexArr[i] - 1);
                            }
                            FxTransEntityNew fxTransEntityNew = new FxTransEntityNew();

                            fxTransEntityNew.isTheme = true;
                            if (themeEntity.fxThemeId == 1) {
                                fxTransEntityNew.effectMode = 0;
                                fxTransEntityNew.transId = 2010;
                                fxTransEntityNew.index = FxEffectUtil.getTransIndex(fxTransEntityNew.transId);
                            } else {
                                fxTransEntityNew.index = -1;
                                fxTransEntityNew.transId = -1;
                                fxTransEntityNew.effectMode = 1;
                            }

                            if (transEffect != null) {
                                fxTransEntityNew.effectPath = transEffect.u3dEffectPath;
                                if (transEffect.duration > 0)
                                    fxTransEntityNew.duration = transEffect.duration;
                            } else {
                                fxTransEntityNew = null;
                            }
                            item.fxTransEntityNew = fxTransEntityNew;
                        }
                    }
                }
            } else {
                // A theme with neither transitions nor PiP gives every clip, the first included, a
                // built-in 2010 transition and no PiP. Durations and filters are not changed.
                for (int i = 0; i < clipArray.size(); i++) {
                    MediaClip item = clipArray.get(i);

                    FxTransEntityNew fxTransEntityNew = new FxTransEntityNew();
                    fxTransEntityNew.isTheme = true;

                    fxTransEntityNew.effectMode = 0;
                    fxTransEntityNew.transId = 2010;

                    fxTransEntityNew.index = FxEffectUtil.getTransIndex(fxTransEntityNew.transId);

                    item.u3dEffectEntityPinP = null;
                    item.fxTransEntityNew = fxTransEntityNew;
                }
            }

            if (u3dTitleEffect != null) {
                // Text is rendered only for effects with a positive textWhRatio, using themeTitle
                // or the default string.
                if (u3dTitleEffect.textWhRatio > 0) {
                    if (themeTitle == null)
                        u3dTitleEffect.textTitle = VideoEditorApplication.getInstance().getString(R.string.theme_clip_start_default_text);
                    else
                        u3dTitleEffect.textTitle = themeTitle;

                    TextTitleRenderer.renderTitle(themeEntity.u3dThemePath, u3dTitleEffect);
                }
                // A title marked isAppendClip gets a placeholder image clip at position 0, lasting
                // its duration in seconds times 1000.
                if (u3dTitleEffect.isAppendClip) {
                    int duration = (int) (u3dTitleEffect.duration * 1000);
                    addClipAppend(0, duration);
                }
            }
            if (u3dTailEffect != null) {
                if (u3dTailEffect.textWhRatio > 0) {
                    if (themeTail == null)
                        u3dTailEffect.textTitle = VideoEditorApplication.getInstance().getString(R.string.theme_clip_end_default_text);
                    else
                        u3dTailEffect.textTitle = themeTail;
                    TextTitleRenderer.renderTitle(themeEntity.u3dThemePath, u3dTailEffect);

                }
                if (u3dTailEffect.isAppendClip) {
                    int duration = (int) (u3dTailEffect.duration * 1000);
                    // clipArray is the live list, so its size already includes any title
                    // placeholder and the tail lands last.
                    addClipAppend(clipArray.size(), duration);
                }
            }
        } else {
            if (isClear) {
                // Clearing resets only transitions and filters that a theme created, restores
                // image durations and removes the placeholders.
                ArrayList<MediaClip> clipArray = getClipArray();
                for (MediaClip item : clipArray) {
                    FxTransEntityNew transEntity = item.fxTransEntityNew;
                    if (transEntity != null && transEntity.isTheme) {
                        item.fxTransEntityNew = new FxTransEntityNew();
                    }

                    FxFilterEntity filterEntity = item.fxFilterEntity;
                    if (filterEntity != null && filterEntity.isTheme) {
                        item.fxFilterEntity = new FxFilterEntity();
                    }

                    if (item.mediaType == VideoEditData.IMAGE_TYPE && item.durationTmp > 0) {
                        item.duration = item.durationTmp;
                        item.durationTmp = 0;
                    }
                }

                if (clipArray.size() > 0 && clipArray.get(clipArray.size() - 1).isAppendClip) {
                    clipArray.remove(clipArray.size() - 1);
                }
                // This reads index 0 without a size check, so the list must not be empty here.
                if (clipArray.get(0).isAppendClip) {
                    clipArray.remove(0);
                }
            }

            // This runs with or without isClear and drops every clip's PiP effect and transition,
            // including ones the user chose.
            int size = getClipArray().size();
            for (int i = 0; i < size; i++) {
                MediaClip item = getClipArray().get(i);

                item.u3dEffectEntityPinP = null;
                item.fxTransEntityNew = null;
            }
        }
    }

    /**
     * Inits the theme u3 d clip title.
     *
     * @param themeEntity the theme entity
     * @param themeTmp    the theme tmp
     */
    public void initThemeU3DClipTitle(ThemeU3DEntity themeEntity, boolean themeTmp) {
        // Re-adds only the title and tail placeholders. The list must not be empty, because index
        // 0 is read after the tail is removed.
        if (themeEntity != null && themeEntity.u3dThemeEffectArr != null) {
            ArrayList<MediaClip> clipArray = getClipArray();
            if (clipArray.size() > 0 && clipArray.get(clipArray.size() - 1).isAppendClip) {
                clipArray.remove(clipArray.size() - 1);
            }
            if (clipArray.get(0).isAppendClip) {
                clipArray.remove(0);
            }
            U3DEffectEntity u3dTitleEffect = null;
            U3DEffectEntity u3dTailEffect = null;
            for (U3DEffectEntity effect : themeEntity.u3dThemeEffectArr) {
                if (effect.type == 3) {
                    u3dTitleEffect = effect;
                } else if (effect.type == 4) {
                    u3dTailEffect = effect;
                }
                // The scan stops once both are found, so the first title and tail win here, while
                // initThemeU3D keeps the last ones.
                if (u3dTitleEffect != null && u3dTailEffect != null) {
                    break;
                }
            }

            // The placeholders are added only when the theme's start or end flag is set.
            if (themeEntity.clipStartFlag) {
                if (u3dTitleEffect != null) {
                    // With themeTmp set, the title is not re-rendered but its placeholder is
                    // still added.
                    if (u3dTitleEffect.textWhRatio > 0 && !themeTmp) {
                        TextTitleRenderer.renderTitle(themeEntity.u3dThemePath, u3dTitleEffect);
                    }
                    if (u3dTitleEffect.isAppendClip) {
                        int duration = (int) (u3dTitleEffect.duration * 1000);
                        addClipAppend(0, duration);
                    }
                }
            }
            if (themeEntity.clipEndFlag) {
                if (u3dTailEffect != null) {
                    if (u3dTailEffect.textWhRatio > 0 && !themeTmp) {
                        TextTitleRenderer.renderTitle(themeEntity.u3dThemePath, u3dTailEffect);
                    }
                    if (u3dTailEffect.isAppendClip) {
                        int duration = (int) (u3dTailEffect.duration * 1000);
                        addClipAppend(clipArray.size(), duration);
                    }
                }
            }
        }
    }

    /***
     * 添加片头片尾的占位片段到当前队列中
     *
     * @param srcIndex 下标
     * @param value    时长
     */
    private void addClipAppend(int srcIndex, int value) {
        String path = CachePathUtil.getAppendClipDir() + "1.png";
        MediaClip mediaClip = new MediaClip(outputFilePath, tempDir);
        mediaClip.path = path;
        mediaClip.fileSize = 0;
        // Placeholders point at an image file in the append-clip directory, with a fixed 4 by 6
        // size and a file size of 0.
        mediaClip.video_w_real = 4;
        mediaClip.video_h_real = 6;
        mediaClip.video_w = 4;
        mediaClip.video_h = 6;
        mediaClip.duration = value;
        mediaClip.mediaType = VideoEditData.IMAGE_TYPE;
        mediaClip.isAppendClip = true;

        // A head placeholder gets index -1 and any other gets -2. updateIndex skips both, so real
        // clips still number from 0.
        if (srcIndex == 0) {
            mediaClip.index = -1;
        } else {
            mediaClip.index = -2;
        }

        // Inserted directly at srcIndex without renumbering.
        this.getClipArray().add(srcIndex, mediaClip);
    }

    public int getClipsTotalDuration() {
        if (this.mMediaCollection.clipArray == null || this.mMediaCollection.clipArray.size() == 0) {
            return 0;
        }
        int totalDuration = 0;
        for (MediaClip clip : this.mMediaCollection.clipArray) {
            // Adds endTime minus startTime, so untrimmed clips with both at 0 add nothing to this
            // total.
            totalDuration += clip.endTime - clip.startTime;
        }
        return totalDuration;
    }

    public int getVoicesClipsTotalDuration() {
        if (this.mMediaCollection.voiceList == null || this.mMediaCollection.voiceList.size() == 0) {
            return 0;
        }
        int totalDuration = 0;
        // Sums timeline spans of voices, unlike getVoiceTotalDuration, which sums trimmed file
        // lengths.
        for (SoundEntity entity : this.mMediaCollection.voiceList) {
            totalDuration += entity.gVideoEndTime - entity.gVideoStartTime;
        }
        return totalDuration;
    }

    /**
     * Relies on getFxSoundEntityList returning null when there are no U3D entities.
     */
    public int getFxsClipsTotalDuration() {
        List<FxSoundEntity> fxSoundEntityList = getFxSoundEntityList();
        if (fxSoundEntityList == null || fxSoundEntityList.size() == 0) {
            return 0;
        }
        int totalDuration = 0;
        for (FxSoundEntity entity : fxSoundEntityList) {
            totalDuration += entity.gVideoEndTime - entity.gVideoStartTime;
        }
        return totalDuration;
    }

    /**
     * 得到指定类型的片段个数
     *
     * @param type "image/video"、"image"或"video"
     * @return 片段个数
     */
    public int getClipsSize(String type) {
        if (type == null || this.mMediaCollection.clipArray == null || this.mMediaCollection.clipArray.size() == 0) {
            return 0;
        }
        // "image/video" returns the whole list size at once, placeholders included.
        if (type.equalsIgnoreCase("image/video")) {
            return this.mMediaCollection.clipArray.size();
        }
        // Anything that is not a video counts as an image, including placeholder clips. Example:
        // two videos, one image and one placeholder give 2 for "video" and 2 for "image". Any
        // other type string returns the total.
        int videoCount = 0;
        int imageCount = 0;
        for (MediaClip clip : this.mMediaCollection.clipArray) {
            if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
                videoCount++;
            } else {
                imageCount++;
            }
        }
        if (type.equalsIgnoreCase("image")) {
            return imageCount;
        }
        if (type.equalsIgnoreCase("video")) {
            return videoCount;
        }
        return imageCount + videoCount;
    }

    /**
     * Gets the previous clips duration.
     *
     * @param index the index
     * @return the previous clips duration
     */
    public int getPreviousClipsDuration(int index) {
        int duration = 0;
        if (this.mMediaCollection.clipArray == null || this.mMediaCollection.clipArray.size() == 0) {
            return 0;
        }
        for (MediaClip clip : this.mMediaCollection.clipArray) {
            // Sums durations of clips before position index, without transitions. indexOf uses
            // equals and returns the first occurrence. An index past the end returns the sum of
            // every clip.
            if (this.mMediaCollection.clipArray.indexOf(clip) == index) {
                return duration;
            } else if (clip.startTime == 0 && clip.endTime == 0) {
                duration += clip.duration;
            } else {
                duration += clip.endTime - clip.startTime;
            }
        }
        return duration;
    }

    /**
     * Gets the convert type.
     *
     * @return the convert type
     */
    public int getConvertType() {
        // 获取裁剪类型，-1为不裁剪，0按开始点、结束点时间裁剪，1正常编码
        if (this.mMediaCollection.clipArray.size() != 1) {
            // Any list that does not hold exactly one clip is fully encoded (1). The list must be
            // non-null.
            return 1;
        }
        MediaClip videoClip = this.mMediaCollection.clipArray.get(0);
        boolean hasProjectEdit = false;
        // Any of these settings counts as a project edit, which rules out trimming only or
        // copying.
        if (this.isEditorClip
                || this.squareModeEnabled
                || (this.videoMode == 1 && videoClip.getWidthReal() != videoClip.getHeightReal())
                || (this.mMediaCollection.soundList != null && this.mMediaCollection.soundList.size() > 0)
                || (this.mMediaCollection.voiceList != null && this.mMediaCollection.voiceList.size() > 0)
                || (this.mMediaCollection.fxU3DEntityList != null && this.mMediaCollection.fxU3DEntityList
                .size() > 0)
                || (this.fxThemeU3DEntity != null && this.fxThemeU3DEntity.fxThemeId > 0)
                || (this.titleEntity != null && this.titleEntity.index > 1)) {
            hasProjectEdit = true;
        }
        // The untouched paths need an unmuted video with no project edit, no transition or filter,
        // and no sticker, GIF, drawing, caption or watermark.
        if (videoClip.mediaType == VideoEditData.VIDEO_TYPE && videoClip.isMute == false && !hasProjectEdit
                && (videoClip.fxTransEntityNew == null || (videoClip.fxTransEntityNew.transId == -1 && videoClip.fxTransEntityNew.effectPath == null)) && (videoClip.fxFilterEntity == null || videoClip.fxFilterEntity.filterId == -1)
                && (this.mMediaCollection.stickerList == null || this.mMediaCollection.stickerList.size() == 0)
                && (this.mMediaCollection.gifStickerList == null || this.mMediaCollection.gifStickerList.size() == 0)
                && (this.mMediaCollection.drawStickerList == null || this.mMediaCollection.drawStickerList.size() == 0)
                && (this.mMediaCollection.textList == null || this.mMediaCollection.textList.size() == 0)
                && (this.mMediaCollection.waterMarkStickerList == null || this.mMediaCollection.waterMarkStickerList.size() == 0)) {
            if (videoClip.startTime == 0 && videoClip.endTime == 0) {
                // Only an untrimmed clip with no global mute and no camera flag returns -1.
                if (!this.isVideosMute && !videoClip.isCameraClip) {
                    return -1; // 不裁剪
                }
                // Setting endTime to the full duration makes the clip count as trimmed from 0 to
                // its end, so this and any later call return 0.
                videoClip.endTime = videoClip.duration;
                return 0;
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }

    /**
     * Gets the output quality.
     *
     * @return the output quality
     */
    public int getOutputQuality() {
        // Read-only access to the stored quality value, 1 by default.
        return mOutputQuality;
    }

    /**
     * Sets the output quality.
     *
     * @param outputQuality the new output quality
     */
    public void setOutputQuality(int outputQuality) {
        this.mOutputQuality = outputQuality;
    }

    /**
     * 获取总时长
     *
     * @param videoAppend 是否计入转场时长
     * @return the total duration
     */

    public int getTotalDuration(boolean videoAppend) {
        if (this.mMediaCollection.clipArray == null || this.mMediaCollection.clipArray.size() == 0) {
            return 0;
        }

        // Easy mode returns its stored total and skips the walk below.
        if(isEditorModeEasy&&easyTotalDuration!=0){
            return easyTotalDuration;
        }

        // Example: head placeholder 2000, image A 3000, image B 3000 with a 0.5 s transition,
        // untrimmed video 10000, tail placeholder 2000 with a transition. A leading placeholder
        // means transitions count only from position 2, and a tail placeholder never adds one, so
        // the total is 20500.
        boolean isFirstAppend = this.mMediaCollection.clipArray.get(0).isAppendClip;
        boolean isLastAppend = this.mMediaCollection.clipArray
                .get(this.mMediaCollection.clipArray.size() - 1).isAppendClip;

        int index = -1;
        int itemTrans = 0;
        int totalDuration = 0;
        for (MediaClip item : this.mMediaCollection.clipArray) {
            index++;
            // Only image clips add transitions; a video clip's transition is not counted.
            if (item.mediaType == VideoEditData.IMAGE_TYPE) {
                totalDuration += item.duration;

                boolean afterFirstClip = (!isFirstAppend && index > 0) || (isFirstAppend && index > 1);

                boolean showTrans = !isLastAppend || index < this.mMediaCollection.clipArray
                        .size() - 1;

                LogUtil.debug(null, "BatchTimeTest clipIndex:" + index + " headRule:" + afterFirstClip + " tailRule:" + showTrans + " item.duration:" + item.duration + " totalDuration:" + totalDuration);

                if (videoAppend && afterFirstClip && showTrans && item.fxTransEntityNew != null
                        && (item.fxTransEntityNew.transId > -1 || item.fxTransEntityNew.effectPath != null)) {
                    itemTrans = (int) (item.fxTransEntityNew.duration * 1000);
                    totalDuration += itemTrans;
                    LogUtil.debug(null, "BatchTimeTest item.fxTransEntityNew.duration:" + itemTrans + " totalDuration:" + totalDuration);
                }

            } else if (item.startTime == 0 && item.endTime == 0) {
                // Untrimmed videos add their full duration, and trimmed ones add endTime minus
                // startTime.
                totalDuration += item.duration;
                LogUtil.debug(null, "BatchTimeTest clipIndex:" + index + " item.duration:" + item.duration + " totalDuration:" + totalDuration);
            } else {
                totalDuration += item.endTime - item.startTime;
                LogUtil.debug(null, "BatchTimeTest clipIndex:" + index + " item.duration:" + (item.endTime - item.startTime) + " totalDuration:" + totalDuration);
            }
        }
        return totalDuration;
    }

    /**
     * Gets the clip start time.
     *
     * @param clipIndex the clip index
     * @return the clip start time
     */
    public int getClipStartTime(int clipIndex) {
        // Lists of zero or one clip start at 0.
        if (this.mMediaCollection.clipArray == null || this.mMediaCollection.clipArray.size() <= 1) {
            return 0;
        }
        int itemTrans = 0;
        int totalDuration = 0;
        boolean isFirstAppend = this.mMediaCollection.clipArray.get(0).isAppendClip;
        for (MediaClip item : this.mMediaCollection.clipArray) {
            // Stops at the first clip whose updateIndex number equals clipIndex. An index that
            // matches no clip returns the length of the whole list. Example: A image 3000 at 0,
            // then B image 2000 at 1 with a 1 s transition; clipIndex 2 gives 3000 + 2000 + 1000 =
            // 6000.
            if (item.index == clipIndex) {
                break;
            }
            if (item.mediaType == VideoEditData.IMAGE_TYPE) {
                totalDuration += item.duration;

                // As in getTotalDuration, an image clip before the target adds its transition when
                // its index is ≥ 1, so the first real clip's transition is not counted. A leading
                // append clip (index -1) never adds one.
                if ((isFirstAppend && item.index >= 1) || (!isFirstAppend && item.index >= 1)) {
                    if (item.fxTransEntityNew != null
                            && (item.fxTransEntityNew.transId > -1 || item.fxTransEntityNew.effectPath != null)) {
                        itemTrans = (int) (item.fxTransEntityNew.duration * 1000);
                    } else {
                        itemTrans = 0;
                    }
                    totalDuration += itemTrans;
                } else {
                    itemTrans = 0;
                }
            } else if (item.startTime == 0 && item.endTime == 0) {
                // Videos follow the same untrimmed and trimmed rule as getTotalDuration.
                totalDuration += item.duration;
            } else {
                totalDuration += item.endTime - item.startTime;
            }
        }
        return totalDuration;
    }

    /**
     * 获取总时长
     * 包括转场的总时长
     *
     * @return the total duration
     */
    public int getTotalDuration() {
        return getTotalDuration(true);
    }

    /**
     * 获取转场总时长
     *
     * @return the total duration
     */
    public int getTotalTransDuration() {
        if (this.mMediaCollection.clipArray == null || this.mMediaCollection.clipArray.size() == 0) {
            return 0;
        }
        boolean isFirstAppend = this.mMediaCollection.clipArray.get(0).isAppendClip;
        boolean isLastAppend = this.mMediaCollection.clipArray
                .get(this.mMediaCollection.clipArray.size() - 1).isAppendClip;
        int index = -1;
        int itemTrans = 0;
        int totalDuration = 0;
        for (MediaClip item : this.mMediaCollection.clipArray) {
            index++;
            if (item.mediaType == VideoEditData.IMAGE_TYPE) {

                // Uses the same head and tail placeholder rules as getTotalDuration, counting only
                // image transitions.
                boolean afterFirstClip = (!isFirstAppend && index > 0) || (isFirstAppend && index > 1);

                boolean showTrans = afterFirstClip
                        && ((!isLastAppend || index < this.mMediaCollection.clipArray
                        .size() - 1));

                if (afterFirstClip && showTrans) {
                    if (item.fxTransEntityNew != null
                            && (item.fxTransEntityNew.transId > -1 || item.fxTransEntityNew.effectPath != null)) {
                        itemTrans = (int) (item.fxTransEntityNew.duration * 1000);
                    } else {
                        itemTrans = 0;
                    }
                    totalDuration += itemTrans;
                } else {
                    itemTrans = 0;
                }

            }
        }
        return totalDuration;
    }

    /**
     * Gets the clip.
     *
     * @param index the index
     * @return the clip
     */
    public MediaClip getClip(int index) {
        if (this.mMediaCollection.clipArray == null) {
            return null;
        }
        // Any index outside the list returns null rather than throwing.
        if (index >= this.mMediaCollection.clipArray.size() || index < 0) {
            return null;
        } else {
            return this.mMediaCollection.clipArray.get(index);
        }
    }

    /**
     * Gets the index.
     *
     * @param totalDuration the total duration
     * @return the index
     */
    public int getIndex(int totalDuration) {
        if (this.mMediaCollection.clipArray == null) {
            return 0;
        }

        int result = 0;
        // Finds the clip whose cumulative span strictly contains the time. Example with lengths
        // 3000 and 2000: 4000 gives clip 1's index, and a time exactly on a boundary, such as 3000
        // or 0, returns the default 0. getDuration is recomputed for each step.
        for (int i = 0; i < this.mMediaCollection.clipArray.size(); i++) {
            int sumPre = getDuration(i);
            int sumLast = getDuration(i + 1);
            if (sumPre < totalDuration && totalDuration < sumLast) {
                // Returns the clip's index field, so a placeholder clip gives -1 or -2 rather than
                // its position.
                result = this.mMediaCollection.clipArray.get(i).index;
                break;
            }
        }
        return result;
    }

    /**
     * Gets the duration.
     *
     * @param clipNum the clip num
     * @return the duration
     */
    public int getDuration(int clipNum) {
        // Sums getAvailableDuration over the first clipNum clips, with clipNum limited to the list
        // size.
        if (this.mMediaCollection.clipArray == null) {
            return 0;
        }

        int sum = 0;
        if (clipNum > this.mMediaCollection.clipArray.size()) {
            clipNum = this.mMediaCollection.clipArray.size();
        }

        for (int i = 0; i < clipNum; i++) {
            sum += this.mMediaCollection.clipArray.get(i).getAvailableDuration();
        }
        return sum;
    }


    /**
     * Plain access to the filter mode, -1 until set.
     */
    public int getmFilterMode() {
        return mFilterMode;
    }

    public void setmFilterMode(int mFilterMode) {
        this.mFilterMode = mFilterMode;
    }

    /**
     * Plain access to the transition mode, which starts at 0.
     */
    public int getMTransMode() {
        return mTransMode;
    }

    public void setMTransMode(int mTransMode) {
        this.mTransMode = mTransMode;
    }

    /**
     * 通过序列化深拷贝
     *
     * @return 拷贝对象，失败时为null
     */
    public MediaDatabase deepCopy() {
        LogUtil.debug(TAG, "deepCopy begin");
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            // Serializes the whole object graph, including mMediaCollection, so every reachable
            // object must be Serializable.
            new ObjectOutputStream(byteOut).writeObject(this);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            Object copy = new ObjectInputStream(byteIn).readObject();
            if (copy != null) {
                LogUtil.debug(TAG, "deepCopy end");
                return (MediaDatabase) copy;
            }
        } catch (Exception e) {
            // Any failure, such as a NotSerializableException, is printed and the method returns
            // null, so callers must check the result.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks only that the span is longer than 500 ms; no list is consulted.
     */
    public boolean requestMultipleSpace(int start, int end) {
        return end - start > 500;
    }

}
