package com.belsalia.parent.data;

/**
 * Which survey to open and at which page.
 */
public class QAData {
    private String id;
    private int currentPage;

    public String getId() {
        return id;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
