package com.ixnevan.applockscreen.data;

/**
 * One lock-screen character: either a photo the user picked for a slot (TYPE_MY_PHOTO, loaded
 * from its file) or a bundled sample (TYPE_SAMPLE, loaded from its drawable).
 */
public class CharacterData {
    public static final int TYPE_SAMPLE = 1;
    public static final int TYPE_MY_PHOTO = 2;

    private final int type;
    private final int index;
    private final String defaultImagePath;
    private final int defaultImageId;
    private final int imageCount;
    private final CharacterFailData failData;
    private final String imageKey;
    private final String imageName;

    /**
     * A photo stored for slot index at imagePath.
     */
    public CharacterData(int index, String imagePath) {
        this.type = TYPE_MY_PHOTO;
        this.index = index;
        this.defaultImagePath = imagePath;
        this.defaultImageId = 0;
        this.imageCount = 0;
        this.failData = null;
        this.imageKey = "";
        this.imageName = "";
    }

    /**
     * A bundled sample shown from defaultImageId under imageName.
     */
    public CharacterData(int defaultImageId, int imageCount, CharacterFailData failData, String imageKey, String imageName) {
        this.type = TYPE_SAMPLE;
        this.index = 0;
        this.defaultImagePath = null;
        this.defaultImageId = defaultImageId;
        this.imageCount = imageCount;
        this.failData = failData;
        this.imageKey = imageKey;
        this.imageName = imageName;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public int getDefaultImageId() {
        return defaultImageId;
    }

    public String getImageName() {
        return imageName;
    }
}
