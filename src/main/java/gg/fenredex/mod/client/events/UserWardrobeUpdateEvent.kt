/*
 * Event object holding a set of BaseWardrobeItem entries as wardrobe.
 */
package gg.fenredex.mod.client.events

import gg.fenredex.mod.client.user.BaseWardrobeItem

class UserWardrobeUpdateEvent(val wardrobe: Set<BaseWardrobeItem>)
