// Stand-in for the Polyv SDK's base of media controllers: the view IjkVideoView.setMediaController takes; the video view hands
// itself over as the player and anchors the controller to its parent.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController.MediaPlayerControl;

public abstract class IjkBaseMediaController extends FrameLayout {

	public IjkBaseMediaController(Context context) {
		super(context);
	}

	public abstract void setMediaPlayer(MediaPlayerControl player);

	public abstract void setAnchorView(View view);

	public abstract void show();
}
