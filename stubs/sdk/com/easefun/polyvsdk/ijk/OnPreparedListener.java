// Stand-in for the Polyv SDK's OnPreparedListener: told when the video view has prepared its video.
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface OnPreparedListener {
	void onPrepared(IMediaPlayer mp);
}
