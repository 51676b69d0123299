/*
 * A navigation-drawer entry holding an id, a title, an icon resource id where 0 means none, and a
 * flag that tells the adapter to show the row's divider view.
 */
package com.nortetra.dhammapada.e;

public class DrawerItem {

	private int id;
	private String title;
	private int icon = 0;

	private boolean divider;

	public DrawerItem(int id, String title, int icon) {
		this.id = id;
		this.title = title;
		this.icon = icon;
	}

	public DrawerItem(int id, String title, int icon, boolean divider) {
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.divider = divider;
	}

	public int getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isDivider() {
		return divider;
	}
}
