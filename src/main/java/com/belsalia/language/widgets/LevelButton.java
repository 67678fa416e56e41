package com.belsalia.language.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Level on the level map. Its image is a selector: selected is the level being played, disabled a
 * level that is still locked.
 */
public class LevelButton extends ImageButton {

    public LevelButton(Context context) {
        super(context);
    }

    public LevelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Marks the level as the current one: open and selected.
     */
    public void select() {
        setEnabled(true);
        setSelected(true);
    }

    /**
     * Marks the level as locked: not selected and not tappable.
     */
    public void unSelect() {
        setEnabled(false);
        setSelected(false);
    }
}
