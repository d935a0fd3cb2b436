package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * The transition into a clip: a built-in one (effectMode 0, transId and its index) or one drawn
 * from a file (effectMode 1, effectPath). A new one is empty: transId -1 and no path.
 */
public class FxTransEntityNew implements Serializable {
	private static final long serialVersionUID = 1L;

	public int transId = -1;
	public int index = -1;
	public int effectMode = 0;
	public String effectPath = null;
	/** In seconds. */
	public float duration = 1.0f;
	public boolean isTheme = false;
}
