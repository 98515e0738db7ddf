/*
 * Plain holder for one menu entry: its ID, description, normal and selected icon strings, a
 * sub-menu flag, a view ID and name, and a sort order. The ID is set only through the constructor
 * and has no setter; every other field starts as null or 0 until set.
 */
package com.gartador.stocktrader.ui.quote;

public final class MenuItem2 {
	
	private String menuID;
	

	private String description;
	
	private String menuIcon;
	

	private int hasSubMenu;
	private String menuIconSelected;
	private String abstractViewID;
	private String abstractViewName;
	private int menuOrder;

	public MenuItem2(String menuID) {
		this.menuID = menuID;
	}

	public final String getMenuID() {
		return menuID;
	}
	public final String getDescription() {
		return description;
	}
	public final void setDescription(String description) {
		this.description = description;
	}
	public final String getMenuIcon() {
		return menuIcon;
	}
	public final void setMenuIcon(String menuIcon) {
		this.menuIcon = menuIcon;
	}
	public final int getHasSubMenu() {
		return hasSubMenu;
	}
	public final void setHasSubMenu(int hasSubMenu) {
		this.hasSubMenu = hasSubMenu;
	}
	/**
	 * getMenuIcon_Selected and setMenuIcon_Selected read and write menuIconSelected despite the
	 * different spelling.
	 */
	public final String getMenuIcon_Selected() {
		return menuIconSelected;
	}
	public final void setMenuIcon_Selected(String menuIconSelected) {
		this.menuIconSelected = menuIconSelected;
	}
	public final String getAbstractViewID() {
		return abstractViewID;
	}
	public final void setAbstractViewID(String abstractViewID) {
		this.abstractViewID = abstractViewID;
	}
	public final String getAbstractViewName() {
		return abstractViewName;
	}
	public final void setAbstractViewName(String abstractViewName) {
		this.abstractViewName = abstractViewName;
	}
	public final int getMenuOrder() {
		return menuOrder;
	}
	public final void setMenuOrder(int menuOrder) {
		this.menuOrder = menuOrder;
	}
	

	
}
