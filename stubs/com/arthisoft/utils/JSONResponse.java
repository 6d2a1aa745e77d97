package com.arthisoft.utils;

/**
 * The models of the items placed on the editing canvas, with their default values.
 */
public class JSONResponse {

    /** A sticker: the image it shows, as an image URI ("assets://folder/file.png", file:// or content://). */
    public static class ClipArtEntity {
        public String imageUri;
    }

    /** A text item: its text (null = the "double tap to edit" placeholder) and its font file name. */
    public static class TextArtEntity {
        public String text;
        public String fontFileName;
    }

    /** A sticker showing the image at imageUri, placed at the centre of the canvas in its default size. */
    public static ClipArtEntity getDefaultClipArt(String imageUri) {
        ClipArtEntity entity = new ClipArtEntity();
        entity.imageUri = imageUri;
        return entity;
    }

    /** A text item with the placeholder text in the font fontFileName, a bare name from the font folder. */
    public static TextArtEntity getDefaultTextArt(String fontFileName) {
        TextArtEntity entity = new TextArtEntity();
        entity.fontFileName = fontFileName;
        return entity;
    }
}
