package com.zalrilio.feapp.util;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * A sound file loaded into an audio clip, for trying out an alert sound. A file that is missing,
 * not a supported sound format, or a machine without an audio line leaves the clip in error.
 */
public class SoundClip {
	private Clip clip = null;
	private boolean bError = false;

	public SoundClip(String sFilePath) {
		AudioInputStream in = null;
		try {
			in = AudioSystem.getAudioInputStream(new File(sFilePath));
			clip = AudioSystem.getClip();
			clip.open(in);
			// The line is released once the sound has played to its end.
			clip.addLineListener(new LineListener() {
				public void update(LineEvent event) {
					if (event.getType() == LineEvent.Type.STOP) {
						event.getLine().close();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			bError = true;
			// A clip that failed part way is dropped, so play() does nothing.
			clip = null;
		} finally {
			if (in != null) {
				try {
					// open has loaded the whole stream into the clip, so the stream can be closed
					// here.
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean hasError() {
		return bError;
	}

	/**
	 * Plays the sound once from its start, without waiting for it to end.
	 */
	public void play() {
		if (clip != null) {
			// Rewinds first, since a clip that has played to its end stays at its last frame.
			clip.setFramePosition(0);
			clip.start();
		}
	}
}
