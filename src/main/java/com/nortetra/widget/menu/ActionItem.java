package com.nortetra.widget.menu;

import com.nortetra.dhammapada.e.DrawerItem;

/**
 * One entry of an {@link ActionPopup}: a menu id, its title and an icon drawable resource id, as
 * a drawer entry holds them.
 */
public class ActionItem extends DrawerItem {

	public ActionItem(int id, String title, int icon) {
		super(id, title, icon);
	}
}
