// Stand-in for Ice and Fire's IafDragonTypes: the dragon elements.
package com.iafenvoy.iceandfire.registry;

public enum IafDragonTypes {
	FIRE, ICE, LIGHTNING
}
