/*
 * Contract for a video player: play a named file, pause, resume, stop, seek, and report the
 * current position and whether it is playing.
 */
package com.wb.camera;

import java.io.IOException;

public interface VideoPlayerOperation {

	public void resumePlay();

	public void pausedPlay();

	public int getCurrentPosition();

	public boolean isPlaying();

	public void stopPlay();

	public void playVideo(String fileName) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException;

	public void seekPosition(int process);
}
