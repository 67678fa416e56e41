package com.belsalia.language.util;

import android.content.Context;

import com.belsalia.language.constant.LocalConstants;
import com.belsalia.language.media.MediaController;
import com.belsalia.language.ui.StoryActivity;
import com.belsalia.parent.BelsaliaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Audio paths of the game. A theme pack unpacks to CHAPTER_CACHE_DIR + CLASSPATH + "theme_T/",
 * one folder per level inside ("theme_1/5/"), holding the page voices "2_i.mp3" (story pages) and
 * "5_i.mp3" (theme-end pages), named like their pictures (see ImageUtil), and "question.mp3".
 * The child's takes of a level are BELSALIA_RECORD + CLASSPATH + uid + "/record_level/T/L/n.m4a";
 * the take sent to the server is copied to ".../RecordsUpload/T_L.m4a", the folder that the
 * server's recordings zip also fills.
 */
public class MediaUtils {

    private static final String VOICE_EXTENSION = ".m4a";

    /**
     * Folder of a level inside its theme pack, e.g. ".../themes/heisenlin/small/theme_1/5/".
     */
    static String getLevelDir(int theme, int level) {
        return BelsaliaApplication.CHAPTER_CACHE_DIR + HSLData.CLASSPATH + "theme_" + theme + "/" + level + "/";
    }

    private static String getCurrentLevelDir() {
        int level = BelsaliaApplication.mCurrentLevel;
        return getLevelDir(LocalConstants.mHSLData.whichTheme(level), level);
    }

    private static String getUserDir() {
        return BelsaliaApplication.BELSALIA_RECORD + HSLData.CLASSPATH + BelsaliaApplication.mUserId + "/";
    }

    /**
     * Voice of story page index of the current level; storyType is StoryActivity.TYPE_STORY_1 or
     * TYPE_STORY_2 (the theme-end story).
     */
    public static String getStoryVoicePath(int index, int storyType) {
        int type = storyType == StoryActivity.TYPE_STORY_2 ? 5 : 2;
        return getCurrentLevelDir() + type + "_" + index + ".mp3";
    }

    /**
     * Plays the question of the current level.
     */
    public static void playQuestion(Context context) {
        MediaController.getsInstance(context).startPlaying(getCurrentLevelDir() + "question.mp3", null, null);
    }

    /**
     * Recording of the current level: 1 a new take (the next number), 2 the last take, 3 the last
     * take copied to RecordsUpload for sending, 5 the copy in RecordsUpload.
     */
    public static String getRecordVoicePath(int type) {
        int level = BelsaliaApplication.mCurrentLevel;
        if (type == 5) {
            return getSubmitVoicePath(level);
        }
        File dir = new File(getUserDir() + "record_level/" + LocalConstants.mHSLData.whichTheme(level) + "/" + level);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        int last = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                try {
                    last = Math.max(last, Integer.parseInt(name.substring(0, name.indexOf("."))));
                } catch (Exception e) {
                }
            }
        }
        if (type == 1) {
            return new File(dir, (last + 1) + VOICE_EXTENSION).getAbsolutePath();
        }
        String path = new File(dir, last + VOICE_EXTENSION).getAbsolutePath();
        if (type == 3) {
            String upload = getSubmitVoicePath(level);
            if (copyFile(path, upload)) {
                return upload;
            }
        }
        return path;
    }

    /**
     * The recording of level that was sent to the server.
     */
    public static String getSubmitVoicePath(int level) {
        File dir = new File(getUserDir() + "RecordsUpload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, LocalConstants.mHSLData.whichTheme(level) + "_" + level + VOICE_EXTENSION).getAbsolutePath();
    }

    /**
     * Voice recorded for egg number index.
     */
    public static String getEggRecordVoicePath(int index) {
        File dir = new File(getUserDir() + "egg");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, index + VOICE_EXTENSION).getAbsolutePath();
    }

    private static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }
}
