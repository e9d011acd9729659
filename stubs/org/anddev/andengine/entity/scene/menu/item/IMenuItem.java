// Stand-in for AndEngine's IMenuItem: a menu entry with an id.
package org.anddev.andengine.entity.scene.menu.item;

public interface IMenuItem {
	public int getID();
}
