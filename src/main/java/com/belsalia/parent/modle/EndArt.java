/*
 * Holds the text and media shown for a finished artwork: a title, praise words, a finished image
 * and a finished video source, with getters and setters only.
 */
package com.belsalia.parent.modle;

public class EndArt {
   /**
    * All four fields are strings that stay null until their setter runs; nothing here checks or
    * formats them.
    */
   private String title;
   private String praiseWords;
   private String finishedImage;   //成品播放图片
   private String finishedVedio;

    public String getFinishedImage() {
        return finishedImage;
    }

    public void setFinishedImage(String finishedImage) {
        this.finishedImage = finishedImage;
    }

    public String getFinishedVedio() {
        return finishedVedio;
    }

    public void setFinishedVedio(String finishedVedio) {
        this.finishedVedio = finishedVedio;
    }

    public String getPraiseWords() {
        return praiseWords;
    }

    public void setPraiseWords(String praiseWords) {
        this.praiseWords = praiseWords;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
