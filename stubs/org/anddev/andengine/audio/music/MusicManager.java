// Stand-in for AndEngine's MusicManager: only a type handed to MusicFactory; no sound.
package org.anddev.andengine.audio.music;

public class MusicManager {
}
