package com.belsalia.parent.modle;

/**
 * Another child's finished work in an art event.
 */
public class OtherStudentWork {
    private String nickName;
    private String finishedImage;

    public String getNickName() {
        return nickName;
    }

    public String getFinishedImage() {
        return finishedImage;
    }
}
