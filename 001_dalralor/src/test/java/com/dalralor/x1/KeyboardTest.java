/*
 * Drives the keyboard chat bar through JniHelp and an InputConnection taken from its EditText,
 * then checks the engine log and Lua. Text set by the game and text typed by the IME are mixed,
 * and the send action is taken. The bar must then be empty and log one edit line, and it must be
 * gone once the keyboard closes.
 */
package com.dalralor.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.dalralor.views.KeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    @Test
    public void chatBarSendsTypingAndEnterButNotWhatTheGameSets() {
        X1 x1 = Harness.startX1();
        JniHelp.openKeyboardChat();
        ShadowLooper.idleMainLooper();
        KeyboardView bar = chatBar(x1);
        // The bar's second child is the EditText, and the connection is made the way an input
        // method would get it.
        EditText edit = (EditText) bar.getChildAt(1);
        InputConnection ime = edit.onCreateInputConnection(new EditorInfo());

        JniHelp.setKeyboardText("abc");
        ime.commitText("d", 1);
        ime.performEditorAction(EditorInfo.IME_ACTION_SEND);
        JniHelp.clearKeyboardText();
        assertEquals("", edit.getText().toString());
        Harness.awaitLua("EVENT_KEYBOARD_ENTER, )");
        List<String> edits = new ArrayList<String>();
        for (String line : Harness.engine()) {
            if (line.startsWith("[engine] edit text:")) {
                edits.add(line);
            }
        }
        // Only one edit line is expected: the game setting abc logs none, while the typed d logs
        // the whole text, abcd.
        assertEquals("[[engine] edit text: abcd]", edits.toString());

        JniHelp.closeKeyboard();
        ShadowLooper.idleMainLooper();
        assertNull(chatBar(x1));
    }

    /**
     * Returns the first KeyboardView among the children of the content view's first child, or null
     * once the bar has been removed.
     */
    private static KeyboardView chatBar(X1 x1) {
        ViewGroup frame = (ViewGroup) ((ViewGroup) x1.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof KeyboardView) {
                return (KeyboardView) child;
            }
        }
        return null;
    }
}
