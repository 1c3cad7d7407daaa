/*
 * Serializable root class for model objects such as VideoDownloadMo.
 */
package com.telbetro.xueyi.modle.mo;

import java.io.Serializable;

public class BaseMo implements Serializable {

	private static final long serialVersionUID = 1L;

	public BaseMo() {

	}

}
