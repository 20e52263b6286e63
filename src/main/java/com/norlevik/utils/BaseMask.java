/*
 * Base TextWatcher that keeps an EditText formatted with a mask in which '#' marks a slot for one
 * raw character and every other character is inserted literally. Subclasses supply getMask, which
 * picks the mask for a given text, and removeMask, which strips formatting. On each change
 * onTextChanged compares the stripped new text with the stripped previous text, rebuilds the
 * display with apply and places the cursor. The watcher removes itself around its own setText so
 * that update does not re-enter onTextChanged, and previousText carries the last shown text from
 * one call to the next.
 */
package com.norlevik.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class BaseMask implements TextWatcher {

	private EditText editText;
	private String previousText = "";

	/**
	 * Registers itself as the watcher, so a subclass only has to be constructed with the field to
	 * take effect.
	 */
	public BaseMask(EditText editText) {
		if (editText == null) {
			throw new IllegalArgumentException("O argumento editText é obrigatório");
		}

		editText.addTextChangedListener(this);
		this.editText = editText;
	}

	public String getUnmaskedValue() {
		String unmaskedValue = removeMask(editText.getText().toString());
		return unmaskedValue;
	}

	/**
	 * Fills '#' slots from value in order and copies literals only while value still has
	 * characters left, so no literal trails the last filled slot. Example: mask "##/##" and value
	 * "123" give "12/3", while value "12" gives "12". Characters beyond the slot count are
	 * dropped, and an empty value gives "".
	 */
	public static String apply(String mask, String value) {
		String text = "";

		if (value.isEmpty()) {
			return text;
		}

		int i = 0;
		for (char m : mask.toCharArray()) {
			if (i == value.length()) {
				break;
			}
			if (m != '#') {
				text += m;
				continue;
			}
			text += value.charAt(i);
			i++;
		}
		return text;
	}

	public abstract String getMask(String text);

	public abstract String removeMask(String text);

	/**
	 * Returns false when the previous text over the changed range equals the mask's characters
	 * there; the range ends at start + before, capped at the mask length.
	 */
	private boolean isValidSelection(int start, int before, String mask, String text) {
	    String m, t;
	    int end;
	    
	    if (start + before < mask.length()) {
		end = start + before;
	    } else {
		end = start + (mask.length() - start);
	    }

	    m = mask.substring(start, end);
	    t = text.substring(start, end);
	    
	    return (t.equals(m)) ? false : true;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		String text = s.toString();

		if (!text.isEmpty()) {
			String msk, previousMsk, previousTextUnmask, unmask;
			int position = start;

			msk = getMask(s.toString());
			previousMsk = getMask(previousText);
			previousTextUnmask = removeMask(previousText);
			unmask = removeMask(text);

			// se não tem diferença, mantém o texto anterior
			if (unmask.equals(previousTextUnmask)) {
				// The raw content did not change, for example when only a literal was removed, so
				// the previous formatting is rebuilt and the cursor moves one place forward.
				position = position + 1;
				text = apply(previousMsk, previousTextUnmask);
			} else {
			    	// never allow changing inner mask characters
			    	if (before > 1 && !isValidSelection(start, before, msk, previousText)) {
					// For a multi-character change over a range where the previous text matches
					// the mask, the cursor stays at start.
					position = position + 0;
					text = apply(previousMsk, previousTextUnmask);
				} else if (count > 0) {
					// Typed text that still fits: the cursor skips literals from start to the next
					// slot, then steps past it. Example: "12" plus "3" with mask "##/##": position
					// 2 holds '/', so it moves to 3, then to 4, just after the 3 in "12/3".
					if (text.length() <= msk.length()) {
						while (position < msk.length() && (msk.charAt(position)) != '#')
							position++;
						position++;

					} else {
						// Text longer than the mask keeps the cursor at start.
						position = position + 0;
						text = apply(previousMsk, previousTextUnmask);
					}
				} else {
				    // Deletion: the cursor moves back over literals so it sits just after a slot.
				    // Example: deleting '3' from "12/3" leaves "12/" with start 3; the '/' at
				    // index 2 moves it to 2, and the display becomes "12".
				    while (position > 0 && (msk.charAt(position - 1)) != '#')
					position--;
				}
				// Every path through this branch ends here, rebuilding the display from the
				// current text's raw content with the mask chosen for it.
				text = apply(msk, removeMask(text));

			}

			// Detaching first keeps setText from triggering this method again.
			editText.removeTextChangedListener(this);
			editText.setText(text);
			editText.addTextChangedListener(this);
			
			// The rebuilt text can be shorter than the computed position, so the cursor is clamped
			// to the text length.
			if (position <= text.length()) {
				editText.setSelection(position);
			} else {
				editText.setSelection(text.length());
			}

		}

		// Saved even when the text is empty, so clearing the field resets the baseline for the
		// next comparison.
		previousText = text;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
