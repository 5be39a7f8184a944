package com.cynolin.service;

/**
 * Constants shared by the service layer and the uploaders.
 */
public class CynolinConstants {

    /**
     * Avatar upload endpoint. The server answers the upload with the file name, and the avatar is
     * then reachable at URL_ATTACH_AVATAR + "/" + that name.
     */
    public static final String URL_ATTACH_AVATAR = "https://media.example/avatars";

    /**
     * Multimedia upload endpoint (multipart POST with Basic auth). It answers a JSON object whose
     * "file" and "thumbnail" fields are the URLs of the stored files.
     */
    public static final String URL_NEW_ATTACH_FILE_v2 = "https://media.example/v2/files";

    /**
     * Media folders of the old layout under external storage, each paired with the folder it is
     * moved to: {old, new}. CommonUtils.migrateFilesystem renames them when the old root exists.
     */
    public static final String[][] OLD_DIRS = {
            {"cynolin/media/cynolin_image", "Upptalk/media/Upptalk_image"},
            {"cynolin/media/cynolin_video", "Upptalk/media/Upptalk_video"},
            {"cynolin/media/cynolin_audio", "Upptalk/media/Upptalk_audio"},
            {"cynolin/media/cynolin_file", "Upptalk/media/Upptalk_file"},
            {"cynolin/media/cynolin_thumbnail", "Upptalk/media/Upptalk_thumbnail"},
    };
}
