// Stand-in for AndEngine's scene layer: holds entities in insertion order until sorted by z-index and updates them; no rendering.
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;
import java.util.Comparator;

import org.anddev.andengine.entity.Entity;

public class Layer extends Entity {
	private final ArrayList<Entity> mEntities = new ArrayList<Entity>();

	public void addEntity(final Entity pEntity) {
		this.mEntities.add(pEntity);
	}

	public boolean removeEntity(final Entity pEntity) {
		return this.mEntities.remove(pEntity);
	}

	public void sortEntities() {
		this.mEntities.sort(Comparator.comparingInt(Entity::getZIndex));
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for(final Entity entity : new ArrayList<Entity>(this.mEntities)) {
			entity.onUpdate(pSecondsElapsed);
		}
	}
}
