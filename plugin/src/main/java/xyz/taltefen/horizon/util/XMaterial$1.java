/*
 * Builds a HashMap pairing nine XMaterial constants with related ones, such as CARROT with
 * CARROTS; every entry is added in the constructor, so each new instance is populated on creation.
 */
package xyz.taltefen.horizon.util;

import java.util.HashMap;

final class XMaterial$1 extends HashMap<XMaterial, XMaterial>
{
    XMaterial$1() {
        this.put(XMaterial.MELON, XMaterial.MELON_SLICE);
        this.put(XMaterial.CARROT, XMaterial.CARROTS);
        this.put(XMaterial.POTATO, XMaterial.POTATOES);
        this.put(XMaterial.BEETROOT, XMaterial.BEETROOTS);
        this.put(XMaterial.BROWN_MUSHROOM, XMaterial.BROWN_MUSHROOM_BLOCK);
        this.put(XMaterial.BRICK, XMaterial.BRICKS);
        this.put(XMaterial.RED_MUSHROOM, XMaterial.RED_MUSHROOM_BLOCK);
        this.put(XMaterial.MAP, XMaterial.FILLED_MAP);
        this.put(XMaterial.NETHER_BRICK, XMaterial.NETHER_BRICKS);
    }
}
