package photo.editor.bass.dusshera.utils;

public class Constant {

    /**
     * The folder under external storage where saved creations are kept.
     */
    public static final String appFolderName = "DussheraPhotoEditor";

    public static final String strShareText = "Made with Dusshera Photo Editor";
}
