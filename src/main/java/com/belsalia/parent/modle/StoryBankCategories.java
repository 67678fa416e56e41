package com.belsalia.parent.modle;

/**
 * One story category of the library configuration: what StoryBankActivity's library mode asks the
 * server for (category, categoryType, classType), and the name it shows.
 */
public class StoryBankCategories {
    private String category;
    private String categoryType;
    private String categoryName;
    private int classType;

    public String getCategory() {
        return category;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getClassType() {
        return classType;
    }
}
