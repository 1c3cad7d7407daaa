// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk): the player handed to the Polyv video view's listeners. Only the type is used.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
