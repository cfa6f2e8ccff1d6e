// Stand-in for the mabeijianxi small-video recorder (not served by any registry): a video view that plays
// nothing. A set path counts as prepared at once; start/pause/release only change and report its state.
package mabeijianxi.camera.views;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceView;

public class SurfaceVideoView extends SurfaceView {

    public interface OnPlayStateListener {
        void onStateChanged(boolean isPlaying);
    }

    private String path;
    private boolean playing;
    private boolean released = true;
    private float volume;
    private MediaPlayer.OnPreparedListener onPrepared;
    /**
     * The error, info and completion listeners are only stored and never called, while the library
     * fires them from its player.
     */
    private MediaPlayer.OnErrorListener onError;
    private MediaPlayer.OnInfoListener onInfo;
    private MediaPlayer.OnCompletionListener onCompletion;
    private OnPlayStateListener onPlayState;

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfo = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnPlayStateListener(OnPlayStateListener l) {
        onPlayState = l;
    }

    public void setVideoPath(String path) {
        this.path = path;
        reOpen();
    }

    public void reOpen() {
        released = false;
        playing = false;
        if (onPrepared != null) {
            // The prepared listener is handed null, not the MediaPlayer the library passes.
            onPrepared.onPrepared(null);
        }
    }

    public boolean isRelease() {
        return released;
    }

    public void release() {
        playing = false;
        released = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        setPlaying(!released && path != null);
    }

    public void pause() {
        setPlaying(false);
    }

    private void setPlaying(boolean p) {
        playing = p;
        if (onPlayState != null) {
            onPlayState.onStateChanged(p);
        }
    }

    public void setVolume(float v) {
        volume = v;
    }

    public static float getSystemVolumn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void dispatchKeyEvent(Context context, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                    ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            volume = getSystemVolumn(context);
        }
    }
}
