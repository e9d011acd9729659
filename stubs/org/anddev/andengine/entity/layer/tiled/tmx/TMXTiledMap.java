// Stand-in for AndEngine's TMXTiledMap: only the type of a field the game never fills; no rendering.
package org.anddev.andengine.entity.layer.tiled.tmx;

public class TMXTiledMap {
}
