/*
 * Handles only the paste menu action, inserting the first clipboard item's text, run through
 * SmileUtils.getSmiledText, in place of the selection; every other menu action goes to the normal
 * handling.
 */
package com.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.easemob.chatuidemo.utils.SmileUtils;

/**
 * A message input whose paste shows the emoticon codes in the pasted text as their images.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id != android.R.id.paste) {
            return super.onTextContextMenuItem(id);
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // An empty clipboard pastes nothing and reports the action as not handled.
        if (clip == null || clip.getItemCount() == 0) {
            return false;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(getContext());
        // The selection ends may come in either order, and -1 without a cursor is clamped to 0, so
        // replace gets start no greater than end.
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        getText().replace(start, end, SmileUtils.getSmiledText(getContext(), text));
        return true;
    }
}
