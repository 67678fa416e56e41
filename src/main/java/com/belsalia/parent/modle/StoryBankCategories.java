package com.belsalia.parent.modle;

/**
 * One story category of the library configuration (its content is not read by the app).
 */
public class StoryBankCategories {
}
