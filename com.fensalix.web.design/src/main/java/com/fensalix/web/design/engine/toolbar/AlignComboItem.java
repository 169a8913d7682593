/*
 * Binds a three-entry toolbar combo to the editor's style sheet value: update selects the entry
 * equal to getStyleSheet(), and onSelect writes the chosen entry back and returns focus to the
 * browser.
 */
package com.fensalix.web.design.engine.toolbar;

import java.util.Arrays;
import java.util.List;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class AlignComboItem extends ComboContributionItem {
	MozillaEditorPanel editor;
	
	private static final String[] alignNames = {
		decode(""), decode(""), decode("")
	};
	
	private List alignList = Arrays.asList(alignNames);
	
	public AlignComboItem(MozillaEditorPanel panel) {
		super(decode(""), alignNames, true);
		
		editor = panel;
	}
	
	public void update(String str) {
		String str1 = editor.getStyleSheet();
		int i = alignList.indexOf(str1);
		combo.select(i);
		combo.setToolTipText(decode(""));
	}
	
	protected void onSelect() {
		int i = combo.getSelectionIndex();
		
		String str = (String)alignList.get(i);
		editor.setStyleSheet(str);
		editor.focusBrowser();
	}
	
/**
 * XORs each character with a key chosen by its index modulo 5, so indices 0 and 5 both use 114;
 * XOR twice with the same key restores the input.
 */
private static String decode(String encoded) {
		
		char[] chars = encoded.toCharArray();
		
		for (int i = 0, max = chars.length; i < max; i++) {
			
			int key;
			
			switch (i % 5) {
			case 0: key = 114; break;
			case 1: key = 48; break;
			case 2: key = 77; break;
			case 3: key = 49; break;
			default:
				key = 33;
			}
			
			chars[i] ^= key;
		}
		
		return new String(chars);
	}
}
