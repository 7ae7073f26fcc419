/*
 * Makes a set of SWT buttons mutually exclusive: when an added button turns selected, its listener
 * unchecks every grouped button, rechecks itself, then runs the subclass hook.
 */
package com.st.stm32cube.common.projectcreation.ui.utils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

public abstract class RadioButtonGroup {
	private Map<Button,SelectionAdapter> buttonMap;
	public RadioButtonGroup() {
		buttonMap = new HashMap<>();
	}

	public void addToGroup(Button b){
		SelectionAdapter listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// keep only the newly selected button checked within the group
				if(b.getSelection()){
					for(Button button : buttonMap.keySet())
						button.setSelection(false);
					// The loop above also cleared this button, so it must be checked again.
					b.setSelection(true);
				}
				// Runs on every selection event, including ones that leave the button unchecked.
				doOnSelectionUpdate();
			}
		};
		b.addSelectionListener(listener);
		// The listener is stored so clear can detach it before disposal.
		buttonMap.put(b, listener);
	}

	public void clear(){
		for(Button button : buttonMap.keySet()) {
			button.removeSelectionListener(buttonMap.get(button));
			// Buttons are disposed, not only removed from the group.
			button.dispose();
		}
		buttonMap.clear();
	}

	public abstract void doOnSelectionUpdate();

	public void setEnabled(boolean enabled){
		for(Button button : buttonMap.keySet())
			button.setEnabled(enabled);
	}
}
