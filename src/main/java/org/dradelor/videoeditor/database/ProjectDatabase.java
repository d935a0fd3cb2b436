/*
 * Holds the settings of one video edit project inside a SerializeProj and derives output, temp and
 * music trim paths from the directories given at construction. Callers set trim times, filter
 * mode, mute state, sizes, logo position and texts through it, and query derived facts such as
 * gaps between texts, the text shown at a time, the last sound as background music and the kind of
 * edit. Output size is rounded down to multiples of 8 when set. The text and sound lists live in
 * mProjdata, and every method here only reads or edits them in place.
 */
package org.dradelor.videoeditor.database;

import text.font.measure.TextMeasurer;

import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.tool.LogUtil;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ProjectDatabase implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * This count, mSoundCount and transparency_png are read only by toString in this class.
     */
    private int mTextCount = 0;
    private int mSoundCount = 0;

    private final String TAG = "ProjectDatabase";

    private String transparency_png = null;

    /**
     * project data
     */
    public SerializeProj mProjdata;

    /**
     * constructor
     *
     * @param inputfile
     * @param outdir
     * @param tempdir
     */
    public ProjectDatabase(String inputfile, String outdir, String tempdir) {
        // Starts with no filter, no trim range, project id 0 and the name "test".
        mProjdata = new SerializeProj();
        mProjdata.projectId = 0;
        mProjdata.name = "test";
        mProjdata.Fx_mode = 0;
        mProjdata.videoStartTime = 0;
        mProjdata.videoEndTime = 0;
        mProjdata.inputFilePath = inputfile;
        mProjdata.tempDir = tempdir;
        // Pattern MMddHHmmssSSS gives month, day, hour, minute, second and millisecond, so two
        // projects made in the same millisecond share a base name.
        String timestamp = (new SimpleDateFormat("MMddHHmmssSSS")).format(new Date());
        mProjdata.ProcessedPicFilePath = outdir + "vshow_" + timestamp + ".jpg";
        mProjdata.outputFilePath = outdir + "vshow_" + timestamp + ".mp4";
        int i = 0;
        // avoid overwriting an existing output file
        while (i < 20 && new File(mProjdata.outputFilePath).exists()) {
            mProjdata.outputFilePath = outdir + "vshow_" + timestamp + "_" + i
                    + ".mp4";
            i++;
        }
        // Logo, blank images and the music trim list all live in the temp directory.
        mProjdata.logoPath = tempdir + "logo.png";
        mProjdata.blankPngPath = tempdir + "blank.png";
        mProjdata.blank0PngPath = tempdir + "blank0.png";
        mProjdata.tmpBackgroundMusicInputFilePath = tempdir + "trim_inputs.txt";

    }

    /**
     * set and get data
     */
    public String getLogoPath() {
        return mProjdata.logoPath;
    }

    public String getInputFilePath() {
        return mProjdata.inputFilePath;
    }

    public String getOutputFilePath() {
        return mProjdata.outputFilePath;
    }

    public String getProcessedPicFilePath() {
        return mProjdata.ProcessedPicFilePath;
    }

    public ArrayList<TextEntity> getTextList() {
        return mProjdata.textList;
    }

    /**
     * Returns the temp directory given to the constructor, not the output directory.
     */
    public String getOutDir() {
        return mProjdata.tempDir;
    }

    /**
     * @param Fx_mode
     */
    public void setFilterMode(int Fx_mode) {
        mProjdata.Fx_mode = Fx_mode;
    }

    public int getFilterMode() {
        return mProjdata.Fx_mode;
    }

    public void setMuteMode(int MuteMode) {
        // Stored inverted: mute mode 1 gives isAudioMixing 0 and mute mode 0 gives 1, and
        // getMuteMode inverts it back.
        mProjdata.isAudioMixing = 1 - MuteMode;
    }

    public int getMuteMode() {
        return 1 - mProjdata.isAudioMixing;
    }

    public void setVideoWHForLogo(int video_w, int video_h) {
        mProjdata.video_w = video_w;
        mProjdata.video_h = video_h;
    }

    public void setVideoRotation(int rotation) {
        mProjdata.video_rotate = rotation;
    }

    public int getVideoRotation() {
        return mProjdata.video_rotate;
    }

    public int[] getVideoWH() {
        // A new array on each call, holding width then height.
        int[] res = { 0, 0 };
        res[0] = mProjdata.video_w;
        res[1] = mProjdata.video_h;
        return res;
    }

    public void setLogoPosition(int x, int y) {
        mProjdata.logoPositionX = x;
        mProjdata.logoPositionY = y;
    }

    public void setOutputDuration(int time) {
        mProjdata.videoDuration = time;
    }

    public void disableWatermark() {
        mProjdata.isOutputWithLogo = 0;
    }

    public void setBackgroundMusicParam(int backgroundMusicTrimorNot, int backgroundMusicZeroFill) {
        mProjdata.backgroundMusicTrimorNot = backgroundMusicTrimorNot;
        mProjdata.backgroundMusicZeroFill = backgroundMusicZeroFill;
    }

    /**
     * Does nothing if there is no sound or the background music path has no extension; otherwise
     * the trim input and output files take the same extension as that music file.
     */
    public void updateTrimMusicInfo() {
        SoundEntity bgm = getBGM();
        if (bgm == null) {
            return;
        }
        String extension = Tools.getFileExtension(bgm.path);
        if (extension == null) {
            return;
        }
        mProjdata.backgroundMusicTrimInputPath = mProjdata.tempDir + "trim_input" + "." + extension;
        mProjdata.backgroundMusicTrimOutputPath = mProjdata.tempDir + "trim_output" + "." + extension;
        mProjdata.tmpBackgroundMusicInputFilePath = mProjdata.tempDir + "trim_inputs.txt";
    }

    public String getBlank0Image() {
        return mProjdata.blank0PngPath;
    }

    public String getBlankImage() {
        return mProjdata.blankPngPath;
    }

    public void setBlackImage(String path) {
        transparency_png = path;
    }

    /**
     * @param trimstart
     * @param trimend
     */
    public void updateTrimDuration(int trimstart, int trimend) {
        mProjdata.videoStartTime = trimstart;
        mProjdata.videoEndTime = trimend;
    }

    public int getTrimStartTime() {
        return mProjdata.videoStartTime;
    }

    public int getTrimEndTime() {
        return mProjdata.videoEndTime;
    }

    /**
     * set output video size
     */
    public void setOutputWidthHeight(int width, int height) {
        // Rounds each side down to a multiple of 8, for example 1081 becomes 1080 while 1920 stays
        // 1920.
        width = width - width % 8;
        height = height - height % 8;
        mProjdata.outputVideoWidth = width;
        mProjdata.outputVideoHeight = height;
    }

    public int getOutputWidth() {
        return mProjdata.outputVideoWidth;
    }

    public int getOutputHeight() {
        return mProjdata.outputVideoHeight;
    }

    /**
     * Returns 0 when there is any text, any sound or a filter; with none of these it returns 1 if
     * a trim start or end is set and 2 if nothing at all is set.
     */
    public int checkEditResultType() {
        if ((mProjdata.textList == null || mProjdata.textList.size() == 0)
                && (mProjdata.soundList == null || mProjdata.soundList.size() == 0)
                && mProjdata.Fx_mode == 0) {

            if (mProjdata.videoStartTime != 0 || mProjdata.videoEndTime != 0) {
                return 1;
            } else {
                return 2;
            }
        }
        return 0;
    }

    /**
     * @return list of maps with "start" and "end" of each region without text
     */
    public ArrayList<HashMap<String, String>> getBlankRegion() {
        // Walks the texts in stored order, comparing each start only with the previous entry's
        // end, so the gaps are right only when the list is ordered by time; texts at 1000 to 3000
        // and 5000 to 6000 with duration 8000 give 0 to 1000, 3000 to 5000 and 6000 to 8000.
        printTextStatus();
        ArrayList<HashMap<String, String>> regions = new ArrayList<HashMap<String, String>>();
        if (mProjdata.textList == null || mProjdata.textList.size() == 0) {
            return regions;
        }

        // A zero-length entry at time 0 stands in for the previous text, so a first text that
        // starts after 0 yields a gap from 0.
        TextEntity lastentity = new TextEntity();
        lastentity.start_time = 0;
        lastentity.end_time = 0;
        TextEntity currentTextEntity = null;
        for (int i = 0; i < mProjdata.textList.size(); i++) {
            currentTextEntity = mProjdata.textList.get(i);
            if (currentTextEntity.start_time > lastentity.end_time) {
                HashMap<String, String> blank_start_end_hash = new HashMap<String, String>();
                blank_start_end_hash.put("start",
                        Integer.toString(lastentity.end_time));
                blank_start_end_hash.put("end",
                        Integer.toString(currentTextEntity.start_time));
                regions.add(blank_start_end_hash);
            }
            lastentity = currentTextEntity;
        }

        // Adds the tail gap after the last text only when that text ends before the output
        // duration.
        if (lastentity.end_time < mProjdata.videoDuration) {
            HashMap<String, String> blank_start_end_hash = new HashMap<String, String>();
            blank_start_end_hash.put("start", Integer.toString(lastentity.end_time));
            blank_start_end_hash.put("end", Integer.toString(mProjdata.videoDuration));
            regions.add(blank_start_end_hash);
        }

        for (HashMap<String, String> each : regions) {
            LogUtil.debug("cxs",
                    "start = " + each.get("start"));
            LogUtil.debug("cxs",
                    "end = " + each.get("end"));
        }

        return regions;
    }

    /**
     * Both ends are inclusive, so at a time where one text ends and another starts the text listed
     * first is returned.
     */
    public TextEntity findText(int curtime) {
        if (mProjdata.textList == null) {
            return null;
        }
        for (TextEntity one : mProjdata.textList) {
            if (curtime >= one.start_time && curtime <= one.end_time) {
                return one;
            }
        }
        return null;
    }

    private void printTextStatus() {
        if (mProjdata.textList == null) {
            return;
        }
        for (TextEntity one : mProjdata.textList) {
            LogUtil.debug(
                    "EDITOR",
                    "printTextStatus text ,size:" + one.size + one.title
                            + ",starttime:" + one.start_time + ","
                            + one.end_time);
        }
    }

    /**
     * Finds the stored text by TextId and copies the edited fields into it; font_type is not
     * copied, and the width and height are measured again from the new title and size with the
     * stored font.
     */
    public void updateText(TextEntity entity) {
        if (mProjdata.textList == null) {
            LogUtil.debug(TAG, "updateText textList is NULL");
            return;
        }

        LogUtil.debug("VIDEOEDIT",
                "$$$ updateText title:" + entity.title + "size:" + entity.size);
        for (TextEntity one : mProjdata.textList) {
            if (one.TextId == entity.TextId) {
                one.title = entity.title;
                one.size = entity.size;
                int[] res = TextMeasurer.measureText(one.title, one.size, one.font_type + "");
                one.text_width = res[0];
                one.text_height = res[1];
                one.color = entity.color;
                one.offset_x = entity.offset_x;
                one.offset_y = entity.offset_y;
                one.rotate = entity.rotate;
                one.start_time = entity.start_time;
                one.end_time = entity.end_time;
                LogUtil.debug("EDITOR", "updateText ok");
                printTextStatus();
                return;
            }
        }
        LogUtil.debug(TAG, "updateText cant find Text, id=" + entity.TextId);
    }

    /**
     * Matches by TextId and returns right after the removal, so the loop never continues over the
     * changed list.
     */
    public void deleteText(TextEntity entity) {
        if (mProjdata.textList == null) {
            LogUtil.debug(TAG, "deleteText textList is NULL");
            return;
        }

        for (TextEntity one : mProjdata.textList) {
            if (one.TextId == entity.TextId) {
                LogUtil.debug(TAG, "delete text,name:" + entity.title);
                mProjdata.textList.remove(entity);
                LogUtil.debug("EDITOR", "deleteText ok");
                printTextStatus();
                return;
            }
        }
        LogUtil.debug(TAG, "updateText cant find Text, id=" + entity.TextId);
    }

    public void updateFXMode(int mode) {
        mProjdata.Fx_mode = mode;
    }

    /**
     * get last BGM
     *
     * @return
     */
    public SoundEntity getBGM() {
        // Walks the whole list and keeps the last sound, so the most recently added entry counts
        // as the background music; an empty or null list gives null.
        SoundEntity res = null;

        if (mProjdata.soundList == null) {
            return null;
        }

        for (SoundEntity sound : mProjdata.soundList) {
            res = sound;
        }
        return res;
    }

    @Override
    public String toString() {
        String retStr = "\n********************Begin***************\n";
        retStr += "ProjectDatabase Object Info:\n";
        retStr += "mTextCount:" + mTextCount + "\n";
        retStr += "mSoundCount:" + mSoundCount + "\n";
        retStr += "transparency_png:" + transparency_png + "\n";
        if (mProjdata != null) {
            retStr += mProjdata.toString();
        } else {
            retStr += "mProjdata is null";
        }
        retStr += "\n*********************End**************\n";
        return retStr;
    }
}
