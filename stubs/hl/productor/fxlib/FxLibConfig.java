/*
 * Stand-in for the settings of the video engine library (hl.productor.fxlib), which is not
 * served by any package registry. Only the settings that this app reads, with plain values.
 */
package hl.productor.fxlib;

public class FxLibConfig {
	/** Hardware encoding. */
	public static final int VIDEO_ENCODE_TYPE = 1;
	public static int videoEncodeType = VIDEO_ENCODE_TYPE;

	/** The largest video (by its pixel area) that the engine takes. */
	public static int maxVideoWidth = 3840;
	public static int maxVideoHeight = 2160;
	/** The largest video that every device decodes; larger ones need a decoder check. */
	public static int supportMaxWidth = 1920;
	public static int supportMaxHeight = 1080;
	public static int minVideoResolution = 240;

	/** False: music and voice share one level for the video's own sound. */
	public static boolean independentVolume = false;
	/** True: the decoder check runs only for videos past supportMaxWidth x supportMaxHeight. */
	public static boolean lazyVideoSupportCheck = true;

	public static int outputLongSide = 1280;
	public static int outputShortSide = 720;

	/** The output video's long or short side. */
	public static int getOutputSize(boolean longSide) {
		return longSide ? outputLongSide : outputShortSide;
	}
}
