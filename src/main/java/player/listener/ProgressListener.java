/*
 * Callback contract reporting a playback position as an int.
 */
package player.listener;

public interface ProgressListener {
    public void onProgress(int position);

}
