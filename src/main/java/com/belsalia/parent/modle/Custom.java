/*
 * Holds a story list's id and name. Unlike most models here, both fields have setters, so
 * instances can be built or changed in code.
 */
package com.belsalia.parent.modle;

/**
 * One of the user's own story lists.
 */
public class Custom {
    private String customId;
    private String name;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
