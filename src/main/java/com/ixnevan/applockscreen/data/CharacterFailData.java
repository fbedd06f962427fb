package com.ixnevan.applockscreen.data;

/**
 * The fail-state values of a sample character: its full image, image count, sound and key.
 */
public class CharacterFailData {
    private final int imageId;
    private final int imageCount;
    private final int soundId;
    private final String imageKey;

    public CharacterFailData(int imageId, int imageCount, int soundId, String imageKey) {
        this.imageId = imageId;
        this.imageCount = imageCount;
        this.soundId = soundId;
        this.imageKey = imageKey;
    }
}
