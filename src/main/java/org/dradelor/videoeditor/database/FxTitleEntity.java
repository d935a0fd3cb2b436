package org.dradelor.videoeditor.database;

import java.io.Serializable;

/** The project's title effect; index 0 and 1 are the plain ones. */
public class FxTitleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int index;
}
